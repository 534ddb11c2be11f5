/*
 * Describes one row of a settings list: a name, a tips text, an option text and whether the row is
 * a switch. All four values are passed to the constructor and can each be replaced by a setter.
 */
package com.qihoo.esv.sdk.huawei.bean;

public class EsvSettingItemBean {

    private boolean isSwitch;

    private String name;
    private String tips;
    private String option;

    public EsvSettingItemBean(String name, String tips, String option, boolean isSwitch) {
        this.name = name;
        this.tips = tips;
        this.option = option;
        this.isSwitch = isSwitch;
    }

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
    }

    public String getTips() {
        return tips;
    }

    /**
     * Follows boolean bean naming: the flag is read with isSwitch() and written with setSwitch().
     */
    public boolean isSwitch() {
        return isSwitch;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

}
