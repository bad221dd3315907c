/*
 * Describes one group-buy location, built from a server JSON object and carried between Android
 * components as a Parcelable. The list factories turn a JSON array into beans and can also hand
 * each one to GroupDinnerUtils, keyed by its id as text. getMyGroupBuyBeans also marks each bean
 * as the user's own. pwd and requestCode are never read from JSON, so they only hold values set by
 * callers, and they survive a parcel round trip.
 */
package com.dradevik.user.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBuyBean implements Parcelable {
	public int isMyGroupBuy; //1.我的团  0.附近的团
	public long id;
	public String pic_url;
	public String name;
	public String addr;
	public String mobile;
	public String notice;
	public int userCount;
	public int shopCount;
	public int isHasPassword;

	public int is_near;
	public int is_dine;//是否可用餐
	public int is_beckon;//是否要跳转到小区点
	public int isCreator;//1.创建者  0.非创建者
	public int pic_num; //共多少张图片

	public String morning_time;
	public String afternoon_time;

	public String pwd; //密码
	public double lat;
	public double lng;
	public String requestCode;


	/**
	 * A null object leaves all fields at their defaults; optDouble yields NaN rather than 0 for a
	 * missing coordinate key.
	 */
	public GroupBuyBean(JSONObject jsonObj){
		if(jsonObj != null){
			id = jsonObj.optLong("id");
			pic_url = jsonObj.optString("picture");
			name = jsonObj.optString("name");
			addr = jsonObj.optString("address");
			mobile = jsonObj.optString("mobile");
			notice = jsonObj.optString("infoq");
			userCount = jsonObj.optInt("user_number");
			shopCount = jsonObj.optInt("shop_number");
			isHasPassword = jsonObj.optInt("isHasPassword");

			is_near = jsonObj.optInt("is_near");
			is_dine = jsonObj.optInt("is_dine");
			is_beckon = jsonObj.optInt("is_beckon");
			isCreator = jsonObj.optInt("isCreator");
			pic_num = jsonObj.optInt("pic_num");

			morning_time = jsonObj.optString("morning_time");
			afternoon_time = jsonObj.optString("afternoon_time");
			lat = jsonObj.optDouble("b_latitude");
			lng = jsonObj.optDouble("b_longitude");
		}
	}
	
	public GroupBuyBean(){
		
	}
	
	/**
	 * Same as the two-argument form with caching off.
	 */
	public static List<GroupBuyBean> getGroupBuyBeans(JSONArray jsonArr){
		return getGroupBuyBeans(jsonArr,false);
	}
	
	/**
	 * Returns null for a null array. Each position yields a bean even when it holds no object,
	 * because the constructor accepts null, so the list length equals the array length. With
	 * caching on, each bean is handed to GroupDinnerUtils.addGroupBuyBean under its id as a
	 * string, for example "42".
	 */
	public static List<GroupBuyBean> getGroupBuyBeans(JSONArray jsonArr, boolean isCacheGroupBuyBean){
		if(jsonArr == null) return null;
		int size = jsonArr.length();
		List<GroupBuyBean> list = new ArrayList<GroupBuyBean>(size);
		for(int i = 0 ; i < size ; i++){
			GroupBuyBean bean = new GroupBuyBean(jsonArr.optJSONObject(i));
			DLog.d("bean.id   ----- >"+bean.id);
			list.add(bean);
			if (isCacheGroupBuyBean) {
				GroupDinnerUtils.addGroupBuyBean(bean.id + "",bean);
			}
		}
		return list;
	}
	
	/**
	 * Works like getGroupBuyBeans but sets isMyGroupBuy to 1 on every bean before it is listed or
	 * cached, which sets the user's own groups apart from nearby ones.
	 */
	public static List<GroupBuyBean> getMyGroupBuyBeans(JSONArray jsonArr, boolean isCacheGroupBuyBean){
		if(jsonArr == null) return null;
		int size = jsonArr.length();
		List<GroupBuyBean> list = new ArrayList<GroupBuyBean>(size);
		for(int i = 0 ; i < size ; i++){
			GroupBuyBean bean = new GroupBuyBean(jsonArr.optJSONObject(i));
			bean.isMyGroupBuy = 1;
			list.add(bean);
			DLog.d("getMyGroupBuyBeans bean.id   ----- >"+bean.id);
			if (isCacheGroupBuyBean) {
				GroupDinnerUtils.addGroupBuyBean(bean.id + "",bean);
			}
		}
		return list;
	}

	public static final Parcelable.Creator<GroupBuyBean> CREATOR = new Parcelable.Creator<GroupBuyBean>() {

		@Override
		public GroupBuyBean[] newArray(int size) {
			return new GroupBuyBean[size];
		}

		@Override
		public GroupBuyBean createFromParcel(Parcel source) {
			return new GroupBuyBean(source);
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on one
	 * side without the other shifts every later read and yields wrong values or a read of the
	 * wrong type.
	 */
	public GroupBuyBean(Parcel in){
		id = in.readLong();
		pic_url = in.readString();
		name = in.readString();
		addr = in.readString();
		mobile = in.readString();
		notice = in.readString();
		userCount = in.readInt();
		shopCount = in.readInt();
		isHasPassword = in.readInt();
		is_near = in.readInt();
		is_dine = in.readInt();
		is_beckon = in.readInt();
		isCreator = in.readInt();
		pic_num = in.readInt();
		isMyGroupBuy = in.readInt();
		pwd = in.readString();
		morning_time = in.readString();
		afternoon_time = in.readString();
		lat = in.readDouble();
		lng = in.readDouble();
		requestCode = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(pic_url);
		dest.writeString(name);
		dest.writeString(addr);
		dest.writeString(mobile);
		dest.writeString(notice);
		dest.writeInt(userCount);
		dest.writeInt(shopCount);
		dest.writeInt(isHasPassword);
		dest.writeInt(is_near);
		dest.writeInt(is_dine);
		dest.writeInt(is_beckon);
		dest.writeInt(isCreator);
		dest.writeInt(pic_num);
		dest.writeInt(isMyGroupBuy);
		dest.writeString(pwd);
		dest.writeString(morning_time);
		dest.writeString(afternoon_time);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeString(requestCode);
	}
}
