/*
 * Serializable pairing of an ambient light style option with an on/off flag, plus a localized
 * label for the style. equals and hashCode both use the flag and the option, so two beans with the
 * same style and state are interchangeable in sets and map keys. getDesc reads its strings through
 * the context returned by EsvApplication.getAppContext().
 */
package com.qihoo.esv.sdk.huawei.bean;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.bean.options.EsvAmbientLightStyleOptions;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

import java.io.Serializable;
import java.util.Objects;

public class EsvAmbientLightBean implements Serializable {

    private EsvAmbientLightStyleOptions item;

    private boolean isOpen;

    public EsvAmbientLightBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EsvAmbientLightBean)) return false;
        EsvAmbientLightBean that = (EsvAmbientLightBean) o;
        // Enum constants are singletons, so == compares the style correctly, and two null styles
        // also count as equal.
        return isOpen() == that.isOpen() && getItem() == that.getItem();
    }

    /**
     * Maps the style to a string resource; a constant not listed here leaves the empty string, and
     * a null item throws NullPointerException when the switch runs.
     */
    public String getDesc() {
        String desc = "";
        switch (item) {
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

    public EsvAmbientLightStyleOptions getItem() {
        return item;
    }

    @Override
    public int hashCode() {
        // Uses the same two values as equals, so equal beans always land in the same hash bucket.
        return Objects.hash(isOpen(), getItem());
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setItem(EsvAmbientLightStyleOptions item) {
        this.item = item;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
