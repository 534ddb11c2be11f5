/*
 * Selectable list entry for an ambient light style, holding the option, a selection flag and a
 * color value. The constructor sets only the option and the selection, so color reads 0 until
 * setColor is called. getDesc uses the same style-to-label mapping as EsvAmbientLightBean, through
 * the application context.
 */
package com.qihoo.esv.sdk.huawei.bean;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.bean.options.EsvAmbientLightStyleOptions;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

/**
 * Defines no equals or hashCode, so two items with the same option and state are still distinct in
 * collections.
 */
public class EsvAmbientLightItem {
    private EsvAmbientLightStyleOptions options;
    private boolean isSelected;
    /**
     * Plain int with no range check; it stays 0 until setColor runs.
     */
    private int color;

    public EsvAmbientLightItem(EsvAmbientLightStyleOptions options, boolean isSelected) {
        this.options = options;
        this.isSelected = isSelected;
    }


    public int getColor() {
        return color;
    }

    /**
     * A null option throws NullPointerException at the switch; a constant not listed returns the
     * empty string.
     */
    public String getDesc() {
        String desc = "";
        switch (options) {
            case pureColor:
                desc = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_ambient_pure);
                break;
            case dynamicColor:
                desc = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_ambient_dynamic);
                break;
            case doubleColor:
                desc = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_ambient_double);
                break;
            case riderColor:
                desc = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_ambient_rider);
                break;
            case starColor:
                desc = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_ambient_star);
                break;
            case rainbowColor:
                desc = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_ambient_rainbow);
                break;
            case remindColor:
                desc = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_ambient_remind);
                break;
        }
        return desc;
    }

    public EsvAmbientLightStyleOptions getOptions() {
        return options;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOptions(EsvAmbientLightStyleOptions options) {
        this.options = options;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
