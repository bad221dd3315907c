/*
 * Describes one diner in a group order. GdOrder sets some of these fields directly while parsing,
 * and toGroupDinnerShopApi fills a different set from another JSON shape.
 */
package com.dradevik.user.ui.bean.groupdinner;

import java.io.Serializable;

import org.json.JSONObject;

public class GdMember implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 用户id
	 */
	public String uId;
	/**
	 * 用户昵称
	 */
	public String nickName;
	
	public int payStatus;
	/**
	 * 用户电话号码
	 */
	public String mobile;
	/**
	 * 是否是创建者
	 */
	public String isCreater;
	/**
	 * 是否是新用户
	 */
	public String isNew;
	/**
	 * 是否确认订单
	 */
	public String state;
	/**
	 * 用户头像
	 */
	public String avatar;
	/**
	 * 用户头像
	 */
	public String avatar_ios_s;
	/**
	 * 用户头像
	 */
	public String avatar_android_s;
	/**
	 * 消费金额
	 */
	public String consume_price;
	
	/**
	 * Copies eight string fields from item, reading "id" into uId and "isCreator" into isCreater.
	 * It leaves payStatus, isNew and state as they were, and a missing key becomes "".
	 */
	public void toGroupDinnerShopApi(JSONObject item) {
		
		this.uId= item.optString("id");
		this.nickName =  item.optString("nickName");
		this.mobile = item.optString("mobile");
		this.isCreater = item.optString("isCreator");
		this.avatar = item.optString("avatar");
		this.consume_price = item.optString("consume_price");
		this.avatar_ios_s = item.optString("avatar_ios_s");
		this.avatar_android_s = item.optString("avatar_android_s");
		
	}
}
