/*
 * Turns one menu category from a JSON object into a FoodItem, building a Product for each object
 * in its products array and copying price, stop, sales, comment and hot-level fields onto it. A
 * null object leaves every field at its default. products stays null unless the array has at least
 * one entry, and ishasProduct checks for that before callers read the list.
 */
package com.dradevik.user.ui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点餐信息类目 有属于类目的商家，下面对应商品对象数组.
 */
public class FoodItem {
	public int _id;
	/**
	 * 类别对应的Id
	 */
	public int itemId;
	/**
	 * 类别的名称
	 */
	public String itemName;
	/**
	 * 此类别所对应的商家的id
	 */
	public Long shopId;
	/**
	 * 菜单对应商品的MD5值，主要用来判断本地存储的商品是否有更新
	 */
	public String md5;

	public int modleType = 0;
	public int productBeginIndex = 0; //在所有的Food里面 item对应开始的产品位置
	/**
	 * 对应的排序
	 * */
	public int sortIndex;
	/**
	 * Null until the JSON constructor finds a non-empty products array; entries that are not
	 * objects are skipped, so the list can be shorter than the array.
	 */
	public ArrayList<Product> products;

	public FoodItem() {
	}

	public FoodItem(JSONObject json) {
		if (json == null) {
			return;
		}
		itemId = json.optInt("id");
		itemName = json.optString("itemname");
		shopId = json.optLong("sid");
		md5 = json.optString("md5");
		JSONArray pros = json.optJSONArray("products");
		if (pros == null || pros.length() < 1) {

		} else {
			products = new ArrayList<Product>();
			for (int j = 0; j < pros.length(); j++) {
				JSONObject mObject = pros.optJSONObject(j);
				if (mObject != null) {
					Product product = new Product();
					product.pId = mObject.optInt("id");
					product.pName = mObject.optString("name");
					product.price = mObject.optDouble("price");
					product.stop = mObject.optInt("stop");
					product.curr_price = mObject.optDouble("curr_price");
					// 没有现价时使用原价
					if (product.curr_price == 0) {
						product.curr_price = product.price;
					}
					product.flag = mObject.optInt("flag");
					product.showcase = mObject.optInt("showcase");
					product.eaten_count = mObject.optInt("sales");
					product.commentCount = mObject.optInt("cs");
					product.hotlevel = mObject.optInt("hotlevel");
					products.add(product);
				}
			}
		}

	}

	public boolean ishasProduct() {
		return products!= null && products.size() >=1; 
	}
}
