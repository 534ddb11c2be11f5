/*
 * Collects the outcome of a vehicle check: a score, a fault flag, an upgrade flag, per-part error
 * flags, a power flag and a list of reason strings. Every flag starts false and the score starts
 * at 0, so a fresh instance reads as no fault. addScore adds to the running score while setScore
 * overwrites it, so the order in which callers use them decides the result.
 */
package com.qihoo.esv.sdk.huawei.bean;

import java.util.ArrayList;
import java.util.List;

public class EsvDetectionResultBean {

    /**
     * 车辆评分
     */
    private int score = 0;

    /**
     * 是否存在故障
     */
    private boolean breakdown = false;

    /**
     * 是否有升级
     */
    private boolean otaUpgrade = false;

    /**
     * 故障原因
     */
    private List<String> reason = new ArrayList<>();

    /**
     * 主板故障
     */
    private boolean mainBoardError = false;

    /**
     * 电池故障
     */
    private boolean batteryError = false;

    /**
     * 电机故障
     */
    private boolean motorError = false;

    /**
     * 脚踏系统故障
     */
    private boolean pedalsError = false;

    /**
     * 传感器故障
     */
    private boolean sensorError = false;

    /**
     * 版本
     */
    private boolean versionError = false;

    /**
     * 电量
     */
    private boolean power = false;

    /**
     * Adds to the running total with no bounds check; e.g. from 0, addScore(60) then addScore(-10)
     * leaves 50, and a later setScore discards that sum.
     */
    public void addScore(int score) {
        this.score += score;
    }

    /**
     * Returns the live list, so callers can add reasons to it directly; it starts as an empty
     * ArrayList.
     */
    public List<String> getReason() {
        return reason;
    }

    public int getScore() {
        return score;
    }

    public boolean isBatteryError() {
        return batteryError;
    }

    public boolean isBreakdown() {
        return breakdown;
    }

    public boolean isMainBoardError() {
        return mainBoardError;
    }

    public boolean isMotorError() {
        return motorError;
    }

    public boolean isOtaUpgrade() {
        return otaUpgrade;
    }

    public boolean isPedalsError() {
        return pedalsError;
    }

    public boolean isPower() {
        return power;
    }

    public boolean isSensorError() {
        return sensorError;
    }

    public boolean isVersionError() {
        return versionError;
    }

    public void setBatteryError(boolean batteryError) {
        this.batteryError = batteryError;
    }

    /**
     * Not derived from the individual error flags; callers set it and keep it consistent with
     * them.
     */
    public void setBreakdown(boolean breakdown) {
        this.breakdown = breakdown;
    }

    public void setMainBoardError(boolean mainBoardError) {
        this.mainBoardError = mainBoardError;
    }

    public void setMotorError(boolean motorError) {
        this.motorError = motorError;
    }

    public void setOtaUpgrade(boolean otaUpgrade) {
        this.otaUpgrade = otaUpgrade;
    }

    public void setPedalsError(boolean pedalsError) {
        this.pedalsError = pedalsError;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    /**
     * Replaces the list reference; lists obtained earlier from getReason no longer reflect this
     * object.
     */
    public void setReason(List<String> reason) {
        this.reason = reason;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSensorError(boolean sensorError) {
        this.sensorError = sensorError;
    }

    public void setVersionError(boolean versionError) {
        this.versionError = versionError;
    }
}
