/*
 * Holds one activity entry and carries it between Android components as a Parcelable.
 * writeToParcel writes the eight fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. CREATOR rebuilds instances from a Parcel through that constructor. A
 * field added to one side must be added at the same position on the other, or every later read
 * gets the wrong value.
 */
package com.dradevik.user.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Activitys implements Parcelable {

	public long id;
	public String name;
	public String begin_time;
	public String organizer;
	public String pic_url;
	public String click_url = "";// 点击后的请求URL
	public String shop_name = "";
	public int shop_id;

	public Activitys() {
	};

	/**
	 * The reads must match writeToParcel one for one: long, six strings, then int.
	 */
	public Activitys(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.begin_time = in.readString();
		this.organizer = in.readString();
		this.pic_url = in.readString();
		this.click_url = in.readString();
		this.shop_name = in.readString();
		this.shop_id = in.readInt();
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(begin_time);
		dest.writeString(organizer);
		dest.writeString(pic_url);
		dest.writeString(click_url);
		dest.writeString(shop_name);
		dest.writeInt(shop_id);
	};

	/**
	 * Parcelable requires a static field named CREATOR that builds the object and its arrays when
	 * unparcelling.
	 */
	public static final Parcelable.Creator<Activitys> CREATOR = new Parcelable.Creator<Activitys>() {

		@Override
		public Activitys[] newArray(int size) {
			return new Activitys[size];
		}

		@Override
		public Activitys createFromParcel(Parcel source) {
			return new Activitys(source);
		}
	};
}
