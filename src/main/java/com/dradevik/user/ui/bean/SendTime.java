/*
 * Parcelable time option holding time text, a message and an int selection flag.
 */
package com.dradevik.user.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SendTime implements Parcelable {
    public String time;
    public String msg;
    public int isSelected;

    public SendTime() {

    }

    /**
     * Reads msg before time, matching writeToParcel. Both are strings, so swapping the order on
     * one side would swap the values without any error.
     */
    private SendTime(Parcel in) {
        msg = in.readString();
        time = in.readString();
        isSelected = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeString(time);
        dest.writeInt(isSelected);
    }

    /**
     * Rebuilds SendTime objects from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<SendTime> CREATOR = new Parcelable.Creator<SendTime>() {

        @Override
        public SendTime[] newArray(int size) {
            return new SendTime[size];
        }

        @Override
        public SendTime createFromParcel(Parcel source) {
            return new SendTime(source);
        }
    };
}
