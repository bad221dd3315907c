/*
 * Parses a shop's dish list from JSON into FoodItem entries, but only when ret_code is 0. Each
 * item is stamped with the shop id and the response's md5. WAI_MAI_TYPE and TANG_SHI_TYPE give two
 * type values that are not used in this file.
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DishModel {
	public static final int WAI_MAI_TYPE = 0;
	public static final int TANG_SHI_TYPE = 1;
	public Long shopId;
	public int reslutCode = 0;
	public String md5sum;
	public int closed;
	public ArrayList<FoodItem> items;

	public DishModel() {
	}

	/**
	 * When ret_code is not 0, only reslutCode is set and items stays null. On success, items is an
	 * empty list if "items" is missing, and JSON entries that are not objects are skipped.
	 */
	public DishModel(JSONObject json) {
		if (!SystemUtils.isEmpty(json.toString().toString())) {
			reslutCode = json.optInt("ret_code");
			if (reslutCode == 0) {
				shopId = json.optLong("shopid");
				closed = json.optInt("closed");
				md5sum = json.optString("md5");
				JSONArray array = json.optJSONArray("items");
				items = new ArrayList<FoodItem>();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.optJSONObject(i);
						if (jsonObject != null) {
							FoodItem fooditem = new FoodItem(jsonObject);
							// Copies the list-wide md5 and shopId onto each item, so every item
							// carries them.
							fooditem.md5 = md5sum;
							fooditem.shopId = shopId;
							items.add(fooditem);
						}
					}
				}
			}
		}

	}

}
