/*
 * Holds one user comment on a shop, along with the shop's reply. The JSON constructor fills it
 * from the server's short keys. writeToParcel and the private Parcel constructor move it between
 * Android components through CREATOR. Those two methods must keep the same field order: mobile,
 * four strings, isNewComment, id, rate, icoPath, speed, cus_comment_number, consume_price,
 * mobileName, nickName.
 */
package com.dradevik.user.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Comment implements Parcelable {
	public String mobile;
	/***手机代表名称/昵称*/
	public String mobileName;
	public String userComment;
	public String userCreateTime;
	public String shopReplyContext;
	public String shopReplyTime;
	public int isNewComment;
	public long id;
	public int rate;
	public int speed;
	public float consume_price;
	/** 点评者头像 */
	public String icoPath;
	/** 点评者昵称 */
	public String nickName;
	/** 点评者累计点评数量 */
	public int cus_comment_number;

	/**
	 * The order is string, string, string, string, string, int, long, int, string, int, int,
	 * float, string, string, matching writeToParcel exactly; any reorder shifts every later value.
	 */
	private Comment(Parcel in) {
		mobile = in.readString();
		userComment = in.readString();
		userCreateTime = in.readString();
		shopReplyContext = in.readString();
		shopReplyTime = in.readString();
		isNewComment = in.readInt();
		id = in.readLong();
		rate = in.readInt();
		icoPath = in.readString();
		speed = in.readInt();
		cus_comment_number = in.readInt();
		consume_price = in.readFloat();
		mobileName = in.readString();
		nickName = in.readString();
	}

	public Comment() {
	}

	/**
	 * Uses one-letter keys: m for mobileName, c for the comment text, t for its time, sr and st
	 * for the shop reply and reply time. isNewComment is not read here and stays 0.
	 */
	public Comment(JSONObject jsonObject) {
		mobile = jsonObject.optString("mobile");
		mobileName = jsonObject.optString("m");
		userComment = jsonObject.optString("c");
		userCreateTime = jsonObject.optString("t");
		id = jsonObject.optLong("id");
		shopReplyContext = jsonObject.optString("sr");
		shopReplyTime = jsonObject.optString("st");
		rate = jsonObject.optInt("rate");
		icoPath = jsonObject.optString("avatar");
		nickName = jsonObject.optString("nickname");
		speed = jsonObject.optInt("speed");
		cus_comment_number = jsonObject.optInt("cus_comment_number");
		// The price arrives as text. optString gives "" for a missing key, and that case is
		// skipped, so consume_price stays 0. For example, "12.5" parses to 12.5f, while "abc"
		// prints a stack trace and also leaves 0.
		String consumePrice = jsonObject.optString("consume_price");
		if (!consumePrice.isEmpty()) {
			try {
				consume_price = Float.parseFloat(consumePrice);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mobile);
		dest.writeString(userComment);
		dest.writeString(userCreateTime);
		dest.writeString(shopReplyContext);
		dest.writeString(shopReplyTime);
		dest.writeInt(isNewComment);
		dest.writeLong(id);
		dest.writeInt(rate);
		dest.writeString(icoPath);
		dest.writeInt(speed);
		dest.writeInt(cus_comment_number);
		dest.writeFloat(consume_price);
		dest.writeString(mobileName);
		dest.writeString(nickName);
	}

	/**
	 * Android looks up this static CREATOR to unparcel comments; it goes through the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}

		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}
	};
}
