/*
 * Holds raw integer readings from the device (mode, speed, mileage, battery, ride time,
 * temperature, error and warning) and returns some of them as one-decimal strings. Setters store
 * the raw ints. The getters for speed, mileage, max speed and the two ride times pass them through
 * division, while battery, temp, error, warning and workMode are returned unchanged. toString
 * prints the raw values, not the formatted ones.
 */
package com.qihoo.esv.sdk.huawei.bean;

import java.text.DecimalFormat;

public class EsvDeviceInfoBean {

    /**
     * 当前工作模式
     */
    private int workMode;

    /**
     * 实时速度
     */
    private int speed;

    /**
     * 当前里程
     */
    private int mileage;

    /**
     * 总里程
     */
    private int totalMileage;

    /**
     * 剩余电量
     */
    private int battery;

    /**
     * 骑行的最大速度
     */
    private int dynamicMaxSpeed;

    /**
     * 骑行的时间
     */
    private int rideTime;

    /**
     * 总骑行的时间
     */
    private int totalRideTime;

    /**
     * 车辆的当前温度
     */
    private int temp;

    /**
     * 错误
     */
    private int error;

    /**
     * 警告
     */
    private int warning;

    /**
     * Float division, then DecimalFormat("0.0") for one fractional digit and at least one integer
     * digit; e.g. 12345 / 1000 = 12.345 gives "12.3", and 500 / 1000 gives "0.5". DecimalFormat
     * rounds half-even and uses the default locale, so the separator may be a comma.
     */
    private String division(int mileage, int proportion) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format((float) mileage / proportion);
    }

    public int getBattery() {
        return battery;
    }

    public String getDynamicMaxSpeed() {
        return division(dynamicMaxSpeed, 1000);
    }

    public int getError() {
        return error;
    }

    public String getMileage() {
        return division(mileage, 1000);
    }

    /**
     * Divides by 3600; e.g. 5400 gives "1.5".
     */
    public String getRideTime() {
        return division(rideTime, 3600);

    }

    /**
     * Takes the absolute value first, so a negative reading such as -2500 shows as "2.5".
     */
    public String getSpeed() {
        return division(Math.abs(speed), 1000);
    }

    public int getTemp() {
        return temp;
    }

    public String getTotalMileage() {
        return division(totalMileage, 1000);
    }

    /**
     * Same 3600 divisor as getRideTime, applied to the total.
     */
    public String getTotalRideTime() {
        return division(totalRideTime, 3600);
    }

    public int getWarning() {
        return warning;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setDynamicMaxSpeed(int dynamicMaxSpeed) {
        this.dynamicMaxSpeed = dynamicMaxSpeed;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public void setRideTime(int rideTime) {
        this.rideTime = rideTime;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setTotalMileage(int totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setTotalRideTime(int totalRideTime) {
        this.totalRideTime = totalRideTime;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    @Override
    public String toString() {
        return "EsvDeviceInfoBean{" +
                "workMode=" + workMode +
                ", speed=" + speed +
                ", mileage=" + mileage +
                ", totalMileage=" + totalMileage +
                ", battery=" + battery +
                ", dynamicMaxSpeed=" + dynamicMaxSpeed +
                ", rideTime=" + rideTime +
                ", totalRideTime=" + totalRideTime +
                ", temp=" + temp +
                ", error=" + error +
                ", warning=" + warning +
                '}';
    }
}
