/*
 * Holds a device byte plus application and bootloader version strings and carries them through a
 * Parcel. The Parcel constructor reads the fields in the order writeToParcel writes them, so both
 * must change together.
 */
package com.bralatix.android.sdk.protocol.frame.payload.info;

import android.os.Parcel;
import android.os.Parcelable;

public final class VersionInfo implements Parcelable {
    public byte device;
    public String appVersion;
    public String bootloaderVersion;

    public VersionInfo() {
    }

    @Override
    public String toString() {
        // A null version string prints as null inside the quotes.
        return "Version{" +
                "device=" + device +
                ", appVersion='" + appVersion + '\'' +
                ", bootloaderVersion='" + bootloaderVersion + '\'' +
                '}';
    }

    protected VersionInfo(Parcel in) {
        device = in.readByte();
        appVersion = in.readString();
        bootloaderVersion = in.readString();
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel in) {
            return new VersionInfo(in);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(device);
        // Parcel writeString accepts null and readString returns it, so unset versions survive a
        // round trip.
        dest.writeString(appVersion);
        dest.writeString(bootloaderVersion);
    }
}
