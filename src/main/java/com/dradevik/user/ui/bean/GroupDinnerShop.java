/*
 * Parses one shop of a group meal from JSON, keeping most prices and counts as strings while
 * shop_price and group_min_price are doubles. The nested users array becomes GdMember objects,
 * each filled by its own toGroupDinnerShopApi, and the rebates array becomes GroupRebate objects.
 * GroupDinnerShopApiBean calls this once per shop.
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.bean.groupdinner.GdMember;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 团餐商家实体类
 */
public class GroupDinnerShop implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String month_sales;
	public String min_price;
	public String delivery_price;
	public String lunchbox_price;
	public String activity;
	public String shopname;
	public String order_number;
	public double shop_price;
	public String my_order_number;
	public String isOpen;
	public int pay_support;//是否支持支付
	public double group_min_price;//成团最低价
	public int rebate_support; //是否有返利 0 无 1 有
	public String pic_url;
	/**
	 * Null unless the parse saw a non-empty users array; mGroupRebates likewise stays null without
	 * rebates.
	 */
	public  ArrayList<GdMember> members;
	public ArrayList<GroupRebate> mGroupRebates = null;

	public GroupDinnerShop() {

	}

	/**
	 * obj must be non-null. Several JSON keys differ from the field names: is_open feeds isOpen,
	 * group_mini_price feeds group_min_price, and rebate_account feeds rebate_acount. optDouble
	 * gives NaN for a missing price key.
	 */
	public void toGroupDinnerShopApi(JSONObject obj) {
		id = obj.optString("id");
		month_sales = obj.optString("month_sales");
		pic_url = obj.optString("pic_url");
		min_price = obj.optString("min_price");
		delivery_price = obj.optString("delivery_price");
		lunchbox_price = obj.optString("lunchbox_price");
		activity = obj.optString("activity");
		shopname = obj.optString("shopname");
		order_number = obj.optString("order_number");
		shop_price = obj.optDouble("shop_price");
		my_order_number = obj.optString("my_order_number");
		isOpen = obj.optString("is_open");
		pay_support = obj.optInt("pay_support");
		group_min_price = obj.optDouble("group_mini_price");
		rebate_support = obj.optInt("rebate_support");
		JSONArray mArray = obj.optJSONArray("users");
		if(mArray != null && mArray.length() > 0){
			members = new ArrayList<GdMember>();
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject mUserObj = mArray.optJSONObject(i);
				GdMember member = new GdMember();
				member.toGroupDinnerShopApi(mUserObj);
				members.add(member);
			}
		}

		// Each rebates entry must be an object, because its fields are read without a null check.
		JSONArray mJsonArray = obj.optJSONArray("rebates");
		if(mJsonArray != null && mJsonArray.length() > 0){
			mGroupRebates = new ArrayList<GroupRebate>();
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject mUserObj = mJsonArray.optJSONObject(i);
				GroupRebate temp = new GroupRebate();
				temp.shopId = mUserObj.optLong("shop_id");
				temp.account = mUserObj.optDouble("account");
				temp.rebate_acount = mUserObj.optDouble("rebate_account");
				temp.msg = mUserObj.optString("msg");
				mGroupRebates.add(temp);
			}
		}
	}

}
