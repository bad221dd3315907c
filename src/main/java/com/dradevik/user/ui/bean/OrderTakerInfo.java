/*
 * Parcelable carrier of an order's delivery contact details, status and track values, one location
 * and a list of locations. writeToParcel and the private Parcel constructor handle the fields in
 * the same order, which lets CREATOR rebuild the same values on the other side.
 */
package com.dradevik.user.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderTakerInfo implements Parcelable {
    public int orderId;
    public String ex_mobile;
    public String ex_name;
    public String ex_btel;
    public int status;
    public int track;
    private OrderLocation orderLocation;
    public ArrayList<OrderLocation> list = new ArrayList<OrderLocation>();

    public OrderTakerInfo() {
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeString(ex_mobile);
        dest.writeString(ex_name);
        dest.writeString(ex_btel);
        dest.writeInt(status);
        dest.writeInt(track);
        dest.writeParcelable(orderLocation, flags);
        // writeList tags each element with its type, so reading it back needs a class loader that
        // can find OrderLocation.
        dest.writeList(list);
    }

    public static final Parcelable.Creator<OrderTakerInfo> CREATOR = new Parcelable.Creator<OrderTakerInfo>() {
        @Override
        public OrderTakerInfo createFromParcel(Parcel in) {
            return new OrderTakerInfo(in);
        }

        @Override
        public OrderTakerInfo[] newArray(int size) {
            return new OrderTakerInfo[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel wrote. Swapping two reads of the same type
     * would silently mix up the values.
     */
    private OrderTakerInfo(Parcel in) {
        orderId = in.readInt();
        ex_mobile = in.readString();
        ex_name = in.readString();
        ex_btel = in.readString();
        status = in.readInt();
        track = in.readInt();
        orderLocation = in.readParcelable(OrderLocation.class.getClassLoader());
        list = in.readArrayList(OrderLocation.class.getClassLoader());
    }
}
