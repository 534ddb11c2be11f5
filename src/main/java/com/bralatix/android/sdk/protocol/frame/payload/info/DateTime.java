/*
 * Value type for a date and time held as six int fields, with value equality, a zero-padded text
 * form and Parcel round-tripping. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.bralatix.android.sdk.protocol.frame.payload.info;

import android.os.Parcel;
import android.os.Parcelable;

public class DateTime implements Parcelable {

    /**
     * Built by the private constructor: year 2020 and every other field 0, printed as 2020-00-00
     * 00:00:00.
     */
    public static final DateTime DEFAULT = new DateTime((byte) 0);

    /**
     * Year
     */
    public int year;
    /**
     * Month
     */
    public int month;
    /**
     * Day of the month
     */
    public int day;
    /**
     * Hour of the day
     */
    public int hour;
    /**
     * Minute of the hour
     */
    public int minute;
    /**
     * Seconds
     */
    public int second;

    public DateTime() {
    }

    // Builds the default value; the parameter only distinguishes this constructor.
    private DateTime(byte defaultMarker) {
        year = 2020;
        month = 0;
        day = 0;
        hour = 0;
        minute = 0;
        second = 0;
    }

    /**
     * hashCode uses the same fields, so equal instances hash alike in hash-based collections.
     */
    @Override
    public boolean equals(Object other) {
        // instanceof also admits subclasses, which compare on these six fields alone.
        if (other == null || !(other instanceof DateTime)) {
            return false;
        }

        final DateTime that = (DateTime) other;
        return this.year == that.year
                && this.month == that.month
                && this.day == that.day
                && this.hour == that.hour
                && this.minute == that.minute
                && this.second == that.second;
    }

    @Override
    public int hashCode() {
        // Horner fold with multiplier 31, year through second; int overflow just wraps.
        return ((((year * 31 + month) * 31 + day) * 31 + hour) * 31 + minute) * 31 + second;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Pads month to second below 10 with one zero but leaves year as is; e.g. 2021, 3, 5, 9,
        // 7, 0 prints 2021-03-05 09:07:00.
        sb.append(year).append("-").append(month < 10 ? "0" + month : month).append("-").append(day < 10 ? "0" + day : day).append(" ").append(hour < 10 ? "0" + hour : hour).append(":")
                .append(minute < 10 ? "0" + minute : minute).append(":").append(second < 10 ? "0" + second : second);
        return sb.toString();
    }


    protected DateTime(Parcel in) {
        // Reads in exactly the order writeToParcel writes; changing one alone shifts every field.
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        second = in.readInt();
    }

    public static final Creator<DateTime> CREATOR = new Creator<DateTime>() {
        @Override
        public DateTime createFromParcel(Parcel in) {
            return new DateTime(in);
        }

        @Override
        public DateTime[] newArray(int size) {
            return new DateTime[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(year);
        out.writeInt(month);
        out.writeInt(day);
        out.writeInt(hour);
        out.writeInt(minute);
        out.writeInt(second);
    }
}
