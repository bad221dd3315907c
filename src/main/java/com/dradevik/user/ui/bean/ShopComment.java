/*
 * Holds a shop's comment summary: three speed tallies, a total count and a list of Comment
 * entries. It can be built from a JSON object or restored from a Parcel. writeToParcel writes the
 * four ints and then the typed list. The Parcel constructor reads them back in that same order, so
 * the two must change together.
 */
package com.dradevik.user.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopComment implements Parcelable{
	
	/** 快 */
    public int speed_fast_number;
    
    /**慢 */
    public int speed_slow_number;
    
    /**中 */
    public int speed_ok_number;
    
    /** 总数 */
    public int comment_number;

	public List<Comment> cms; // 评论信息

	@Override
	public int describeContents() {
		
		return 0;
	}
	
	public ShopComment(){};
	
	public ShopComment(JSONObject object) {
		// optInt yields 0 for a missing or non-numeric key, so absent tallies read as zero rather
		// than failing.
		this. speed_fast_number = object.optInt("speed_fast_number");//快
		this. speed_slow_number = object.optInt("speed_slow_number");//慢
		this. speed_ok_number = object.optInt("speed_ok_number");//中
		this.comment_number = object.optInt("comment_number");
	
		// cms stays null when "cms" is missing or empty. A missing key makes getJSONArray throw,
		// which the catch below absorbs after the counts are already set.
		this.cms = null;
		try {
			JSONArray jsonArr = object.getJSONArray("cms");
			int size = jsonArr.length();
			if (size > 0) {
				// Presized to the array length because exactly that many Comment objects are
				// appended.
				cms = new ArrayList<Comment>(size);
				for (int i = 0; i < size; i++) {
					Comment comment = new Comment(jsonArr.getJSONObject(i));
					cms.add(comment);
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	public ShopComment(Parcel in) {
		
		this.speed_fast_number = in.readInt();
		this.speed_slow_number = in.readInt();
		this.speed_ok_number = in.readInt();
		this.comment_number = in.readInt();

		// readTypedList appends into the list it is given, so a fresh list must exist before the
		// call.
		cms  = new ArrayList<Comment>();
		in.readTypedList(cms, Comment.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(speed_fast_number);
		dest.writeInt(speed_slow_number);
		dest.writeInt(speed_ok_number);
		dest.writeInt(comment_number);

		dest.writeTypedList(cms);

	}
	
	 /**
     * 重写Parcelable的CREATOR
     */
    public static final Parcelable.Creator<ShopComment> CREATOR = new Parcelable.Creator<ShopComment>() {

        @Override
        public ShopComment[] newArray(int size) {
            return new ShopComment[size];
        }

        @Override
        public ShopComment createFromParcel(Parcel in) {
            return new ShopComment(in);
        }
    };
	

	
}
