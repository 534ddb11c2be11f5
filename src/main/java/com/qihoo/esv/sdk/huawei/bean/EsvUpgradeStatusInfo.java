/*
 * Carries one upgrade progress report: the percent and its unit as text, a free-form message, and
 * the stage from the UpgradeStatus enum. getUpgradeState() turns a stage into the numeric code
 * text from the list in its comment.
 */
package com.qihoo.esv.sdk.huawei.bean;

public class EsvUpgradeStatusInfo {

    /**
     * Codes 1, 2, 3 and 9 from that list have no constant here.
     */
    public enum UpgradeStatus {
        upgradeStart, downloading, installing, deviceReboot, upgradeFail, finished
    }

    public EsvUpgradeStatusInfo(String percent, String message, UpgradeStatus status, String unit) {
        this.percent = percent;
        this.message = message;
        this.status = status;
        this.unit = unit;
    }

    private String percent;
    private String message;
    private UpgradeStatus status;
    private String unit;

    public String getMessage() {
        return message;
    }

    public String getPercent() {
        return percent;
    }

    public UpgradeStatus getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Maps a stage to the numeric code as text, following the list below; any other stage gives
     * "0".
     */
    public String getUpgradeState(UpgradeStatus upgradeStatus) {
        //assist：1升级开始，2下载开始，3安装开始，4开始升级，5下载中，6安装中，7设备重启，8升级完成，9升级频繁，10升级失败；
        switch (upgradeStatus) {
            // The argument is mapped, not the stored status; a null argument makes the switch
            // throw NullPointerException.
            case upgradeStart:
                return "4";
            case downloading:
                return "5";
            case installing:
                return "6";
            case deviceReboot:
                return "7";
            case upgradeFail:
                return "10";
            case finished:
                return "8";
            // Every current constant has its own case, so none of them reaches this branch.
            default:
                return "0";
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setStatus(UpgradeStatus status) {
        this.status = status;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
