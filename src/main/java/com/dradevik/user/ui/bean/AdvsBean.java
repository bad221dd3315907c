/*
 * Builds one home-carousel advert from a JSON object, mapping short server keys onto named fields.
 * The constructor copies scalar values with opt lookups, so a missing key leaves 0 or an empty
 * string instead of throwing. The "shop" array becomes a list of AdvsShopBean, filled through that
 * class's key constants. Instances are Serializable, so every field type, including the shop list,
 * must stay serializable.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页轮播详情
 */
public class AdvsBean implements Serializable {
	/** 广告id */
	public int aId;
	/** 广告类型值*/
	public int advType;
	/** 广告信息展示图片展示方式*/
	public int advShowImageMode;
	/** 点开信息时是否使用浏览器显示*/
	public int isHtml;
	/** 广告信息热度*/
	public int popularity;
	/** 广告信息类型名称*/
	public String advTypeName;
	/** 广告信息名称*/
	public String advName;
	/** 广告开始时间*/
	public String beginTime;
	/** 广告结束时间*/
	public String endTime;
	/** 广告信息类型图标*/
	public String advTypeImg;
	/** 广告图片*/
	public String advImage;
	/** 商家信息*/
	public ArrayList<AdvsShopBean> shopbeans;
	/** 广告详情简述*/
	public String summary ;
	/** 活动组织者*/
	public String organizer ;
	/** 广告链接*/
	public String clickUrl;
	
	
	
	/**
	 * The JSON constructor does not set md5sum, so it keeps this empty default unless set
	 * elsewhere.
	 */
	public String md5sum = "";


	public AdvsBean() {
	}
	/**
	 * Maps id to aId, c_code to advType, show_type to advShowImageMode, and hit_no to popularity;
	 * the other keys match their field names more closely.
	 */
	public AdvsBean(JSONObject json) {
		aId = json.optInt("id");
		advType = json.optInt("c_code");
		advShowImageMode = json.optInt("show_type");
		isHtml = json.optInt("is_html");
		popularity = json.optInt("hit_no");
		advName = json.optString("name");
		beginTime = json.optString("begin_time");
		endTime = json.optString("end_time");
		advTypeName = json.optString("c_name");
		advTypeImg = json.optString("c_icon_url");
		advImage = json.optString("pic_url");
		summary = json.optString("summary");
		organizer = json.optString("organizer");
		clickUrl = json.optString("click_url");
		// Each region's id and name are read into locals only, so no region data ends up on the
		// bean.
		JSONArray regionArray = json.optJSONArray("region");
		if (regionArray != null && regionArray.length() > 0) {
			for (int i = 0; i < regionArray.length(); i++) {
				JSONObject regionObj = regionArray.optJSONObject(i);
				int id = regionObj.optInt("id");
				String name = regionObj.optString("name");
			}
		}
		
		// shopbeans stays null when "shop" is absent or empty, so readers must check for null
		// before iterating.
		JSONArray shopArray = json.optJSONArray("shop");
		if (shopArray != null && shopArray.length() > 0) {
			shopbeans = new ArrayList<AdvsShopBean>();
			for (int i = 0; i < shopArray.length(); i++) {
				AdvsShopBean shopbean = new AdvsShopBean();
				JSONObject shopJson = shopArray.optJSONObject(i);
				// sid is a boxed Long filled from optLong, so a missing id gives 0L rather than
				// null.
				shopbean.sid=shopJson.optLong(AdvsShopBean.SID_KEY);
				shopbean.sName=shopJson.optString(AdvsShopBean.SNAME_KEY);
				shopbeans.add(shopbean);
			}
		}
	}
}
