/*
 * Fills a group-meal member from a JSON object, storing every value, even ids and prices, as a
 * string.
 */
package com.dradevik.user.ui.bean;

import org.json.JSONObject;

/*
 * 团餐成员类
 */
public class GroupDinnerMember {
	public String avatar;
	public String isCreater;
	public String mobile;
	public String consume_price;
	public String uId;
	public String nickName;
	public String state;
	public String isNew;
	public String avatar_ios_s;
	public String avatar_android_s;
	
	public GroupDinnerMember(){
		
	}
	
	/**
	 * obj must be non-null. The isCreator key lands in isCreater, and state and isNew are left
	 * untouched here.
	 */
	public void toGroupDinnerShopApi(JSONObject obj) {
		uId = obj.optString("id");
		nickName = obj.optString("nickName");
		mobile = obj.optString("mobile");
		isCreater = obj.optString("isCreator");
		avatar = obj.optString("avatar");
		consume_price = obj.optString("consume_price");
		avatar_ios_s = obj.optString("avatar_ios_s");
		avatar_android_s = obj.optString("avatar_android_s");
	}
}
