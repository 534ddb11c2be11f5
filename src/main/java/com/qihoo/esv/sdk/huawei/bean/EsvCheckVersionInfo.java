/*
 * Parcelable record of one version check result: the upgrade and is_upgrading flags, current and
 * target version strings, size, descriptions and ota_type. The only constructor reads from a
 * Parcel; after that, fields change only through the setters.
 */
package com.qihoo.esv.sdk.huawei.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EsvCheckVersionInfo implements Parcelable {
    /**
     * EsvCheckResultInfo.hasNewVersion compares this with 1; any other value counts as no upgrade
     * there.
     */
    private int upgrade;
    private String current_version;
    /**
     * Same rule as upgrade: only the value 1 counts in hasNewVersion.
     */
    private int is_upgrading;
    private String version;
    /**
     * A long, so it is written with writeLong and read with readLong rather than the int calls.
     */
    private long size;
    private String descriptions;
    private int ota_type;

    /**
     * Reads int, String, int, String, long, String, int. This must match writeToParcel exactly,
     * because Parcel values are positional and carry no names.
     */
    protected EsvCheckVersionInfo(Parcel in) {
        upgrade = in.readInt();
        current_version = in.readString();
        is_upgrading = in.readInt();
        version = in.readString();
        size = in.readLong();
        descriptions = in.readString();
        ota_type = in.readInt();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single instances and typed arrays on the
     * receiving side.
     */
    public static final Creator<EsvCheckVersionInfo> CREATOR = new Creator<EsvCheckVersionInfo>() {
        @Override
        public EsvCheckVersionInfo createFromParcel(Parcel in) {
            return new EsvCheckVersionInfo(in);
        }

        @Override
        public EsvCheckVersionInfo[] newArray(int size) {
            return new EsvCheckVersionInfo[size];
        }
    };

    public String getCurrent_version() {
        return current_version;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public int getIs_upgrading() {
        return is_upgrading;
    }

    public int getOta_type() {
        return ota_type;
    }

    public long getSize() {
        return size;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public String getVersion() {
        return version;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public void setIs_upgrading(int is_upgrading) {
        this.is_upgrading = is_upgrading;
    }

    public void setOta_type(int ota_type) {
        this.ota_type = ota_type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "EsvCheckVersionInfo{" +
                "upgrade=" + upgrade +
                ", current_version='" + current_version + '\'' +
                ", is_upgrading=" + is_upgrading +
                ", version='" + version + '\'' +
                ", size=" + size +
                ", descriptions='" + descriptions + '\'' +
                ", ota_type=" + ota_type +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(upgrade);
        dest.writeString(current_version);
        dest.writeInt(is_upgrading);
        dest.writeString(version);
        dest.writeLong(size);
        dest.writeString(descriptions);
        dest.writeInt(ota_type);
    }
}
