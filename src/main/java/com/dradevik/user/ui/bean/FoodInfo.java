/*
 * Parses a takeaway menu into two parallel structures: a list of categories (FoodItem) and one
 * flat list of all products. Each category records its position (sortIndex) and the index of its
 * first product in the flat list (productBeginIndex), so a category's products are the run from
 * that index to the next category's. A "sales" array, if present, becomes a first category with
 * itemId -1. The "items" categories follow in order.
 */
package com.dradevik.user.ui.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodInfo {

	public ArrayList<FoodItem> foodItems;
	public ArrayList<Product> products;
	public String md5;
	public long shopId;
	public int closed;

	/** 解析外卖接口 */
	public void toWaimaiApi(JSONObject jsonObject) {
		shopId = jsonObject.optLong("shopid");
		closed = jsonObject.optInt("closed");
		md5 = jsonObject.optString("md5sum");
		foodItems = new ArrayList<FoodItem>();
		products = new ArrayList<Product>();
		// itemindex counts the categories added so far, and productindex counts the products added
		// so far.
		int itemindex = 0;
		int productindex = 0;
		// 销量
		JSONArray salesArray = jsonObject.optJSONArray("sales");
		// The sales category is added only when the array is non-empty, so it takes sortIndex 0
		// and begins at product 0.
		if (salesArray != null && salesArray.length() > 0) {
			FoodItem foodItem = new FoodItem();
			foodItem.itemId = -1;
			foodItem.itemName = "销量排行";
			foodItem.sortIndex = itemindex;
			foodItem.productBeginIndex = productindex;
			for (int j = 0; j < salesArray.length(); j++) {
				JSONObject jsonObject2 = salesArray.optJSONObject(j);
				Product product = new Product();
				product.shopId = shopId;
				product.item_index = foodItem.sortIndex;
				product.itemid = foodItem.itemId;
				product.itemName = foodItem.itemName;
				product.pId = jsonObject2.optInt("id");
				product.pName = jsonObject2.optString("name");
				product.price = jsonObject2.optDouble("price");
				product.curr_price = jsonObject2.optDouble("curr_price");
				product.sales = jsonObject2.optInt("sales");
				product.hotlevel = jsonObject2.optInt("hotlevel");
				product.flag = jsonObject2.optInt("flag");
				product.stop = jsonObject2.optInt("stop");
				product.showcase = jsonObject2.optInt("showcase");
				product.praise_number = jsonObject2.optInt("praise_number");
				products.add(product);
				productindex++;
			}
			foodItems.add(foodItem);
			itemindex++;
		}
		// Suppose sales has 3 products, category A has 2, B has 0, and C has 4. Then A gets
		// sortIndex 1 and begin 3, B is dropped, and C gets sortIndex 2 and begin 5. That makes 9
		// products in all.
		JSONArray itemsarray = jsonObject.optJSONArray("items");
		if (itemsarray != null && itemsarray.length() > 0) {
			for (int i = 0; i < itemsarray.length(); i++) {
				JSONObject itemJson = itemsarray.optJSONObject(i);
				FoodItem foodItem = new FoodItem();
				foodItem.itemId = itemJson.optInt("id");
				foodItem.itemName = itemJson.optString("itemname");
				foodItem.sortIndex = itemindex;
				foodItem.productBeginIndex = productindex;
				JSONArray productarray = itemJson.optJSONArray("products");
				if (productarray != null && productarray.length() > 0) {
					for (int j = 0; j < productarray.length(); j++) {
						JSONObject jsonObject2 = productarray.optJSONObject(j);
						Product product = new Product();
						product.shopId = shopId;
						product.item_index = foodItem.sortIndex;
						product.itemid = foodItem.itemId;
						product.itemName = foodItem.itemName;
						product.pId = jsonObject2.optInt("id");
						product.pName = jsonObject2.optString("name");
						product.price = jsonObject2.optDouble("price");
						product.curr_price = jsonObject2.optDouble("curr_price");
						product.sales = jsonObject2.optInt("sales");
						product.hotlevel = jsonObject2.optInt("hotlevel");
						product.flag = jsonObject2.optInt("flag");
						product.stop = jsonObject2.optInt("stop");
						product.showcase = jsonObject2.optInt("showcase");
						product.praise_number = jsonObject2.optInt("praise_number");
						products.add(product);
						productindex++;
					}
					foodItems.add(foodItem);
					itemindex++;
				}
			}
		}

	}

}
