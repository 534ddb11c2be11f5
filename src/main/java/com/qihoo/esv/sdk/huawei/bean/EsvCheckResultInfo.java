/*
 * Parcelable pair of version check results, mcuVersion and bleVersion. writeToParcel writes
 * mcuVersion and then bleVersion, and the Parcel constructor reads them back in that same order.
 * hasNewVersion combines the upgrade flags from both parts.
 */
package com.qihoo.esv.sdk.huawei.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EsvCheckResultInfo implements Parcelable {
    private EsvCheckVersionInfo mcuVersion;
    private EsvCheckVersionInfo bleVersion;

    /**
     * Reads in the order writeToParcel writes; changing one order without the other swaps or
     * corrupts the two fields.
     */
    protected EsvCheckResultInfo(Parcel in) {
        mcuVersion = in.readParcelable(EsvCheckVersionInfo.class.getClassLoader());
        bleVersion = in.readParcelable(EsvCheckVersionInfo.class.getClassLoader());
    }

    public EsvCheckResultInfo(EsvCheckVersionInfo mcuVersion, EsvCheckVersionInfo bleVersion) {
        this.mcuVersion = mcuVersion;
        this.bleVersion = bleVersion;
    }

    public static final Creator<EsvCheckResultInfo> CREATOR = new Creator<EsvCheckResultInfo>() {
        @Override
        public EsvCheckResultInfo createFromParcel(Parcel in) {
            return new EsvCheckResultInfo(in);
        }

        @Override
        public EsvCheckResultInfo[] newArray(int size) {
            return new EsvCheckResultInfo[size];
        }
    };

    public EsvCheckVersionInfo getBleVersion() {
        return bleVersion;
    }

    public EsvCheckVersionInfo getMcuVersion() {
        return mcuVersion;
    }

    /**
     * True when either part reports upgrade == 1 or is_upgrading == 1; e.g. mcuVersion with
     * upgrade 0 and bleVersion with is_upgrading 1 gives true. Both parts must be non-null, or a
     * NullPointerException is thrown.
     */
    public boolean hasNewVersion() {
        return mcuVersion.getUpgrade() == 1
                || mcuVersion.getIs_upgrading() == 1
                || bleVersion.getUpgrade() == 1
                || bleVersion.getIs_upgrading() == 1;
    }

    public void setBleVersion(EsvCheckVersionInfo bleVersion) {
        this.bleVersion = bleVersion;
    }

    public void setMcuVersion(EsvCheckVersionInfo mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    @Override
    public String toString() {
        return "EsvCheckResultInfo{" +
                "mcuVersion=" + mcuVersion +
                ", bleVersion=" + bleVersion +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written through its own writeToParcel; a null field is written as
        // null and read back as null.
        dest.writeParcelable(mcuVersion, flags);
        dest.writeParcelable(bleVersion, flags);
    }
}
