/*
 * Top of the group-meal shop response: reads the overall order count and price, then builds one
 * GroupDinnerShop per shops entry through its toGroupDinnerShopApi.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDinnerShopApiBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public int total_number;
	public double total_price;
	public ArrayList<GroupDinnerShop> mDinnerShops;
	
	public GroupDinnerShopApiBean(){
		
	}
	
	/**
	 * obj must be non-null. mDinnerShops stays null, not empty, when the shops array is missing or
	 * has no entries.
	 */
	public void toGroupDinnerShopApi(JSONObject obj) {
		total_number = obj.optInt("total_number");
		total_price = obj.optDouble("total_price");
		JSONArray mJsonArray = obj.optJSONArray("shops");
		if(mJsonArray != null && mJsonArray.length() > 0){
			mDinnerShops = new ArrayList<GroupDinnerShop>();
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject shopObj = mJsonArray.optJSONObject(i);
				GroupDinnerShop mDinnerShop = new GroupDinnerShop();
				mDinnerShop.toGroupDinnerShopApi(shopObj);
				mDinnerShops.add(mDinnerShop);
			}
		}
	}

}
