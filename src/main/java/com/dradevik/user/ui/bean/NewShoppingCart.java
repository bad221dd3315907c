/*
 * Keeps the delivery cart as two insertion-ordered maps keyed by each product's shopping-cart key,
 * one for the user's items and one for items chosen by other members. Counts, prices and the shop
 * id come from the user's map only. The other-member map is read only by the two other-member
 * lookups.
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;

import java.util.LinkedHashMap;

public class NewShoppingCart {
	public LinkedHashMap<String, Product> mAllWaiMaiShoppings = null;
	public LinkedHashMap<String,Product> selectedOtherMemberWaiMaiProductInfos= null;
	public NewShoppingCart(){
		mAllWaiMaiShoppings = new LinkedHashMap<String, Product>();
		selectedOtherMemberWaiMaiProductInfos= new LinkedHashMap<String, Product>();
	}
	/**
	 * Replaces whatever is stored under the key with this very object, first raising a count of 0
	 * or less to 1.
	 */
	public void addNewProduct(Product mProduct){
		mProduct.mBuyCounts = mProduct.mBuyCounts <= 0 ? 1 : mProduct.mBuyCounts;
		mAllWaiMaiShoppings.put(mProduct.getShoppingCartKey(), mProduct);
	}
	/**
	 * The count increments only when the key already exists: the stored product with count 3
	 * becomes 4.
	 */
	public void addProduct(Product mProduct) {
		// Raising a non-positive count to 1 changes the caller's object. When the key is new, that
		// object itself is stored with its own count, so a count of 2 stays 2.
		mProduct.mBuyCounts = mProduct.mBuyCounts <= 0 ? 1 : mProduct.mBuyCounts;
		if (mAllWaiMaiShoppings.containsKey(mProduct.getShoppingCartKey())) {
			mProduct = mAllWaiMaiShoppings.get(mProduct.getShoppingCartKey());
			mProduct.mBuyCounts = mProduct.mBuyCounts + 1;
		}
		mAllWaiMaiShoppings.put(mProduct.getShoppingCartKey(), mProduct);
	}

	public Product getProduct(String pKey) {
		return mAllWaiMaiShoppings.get(pKey);
	}

	/**
	 * 清除所有数据
	 */
	public void clearAll() {
		if (mAllWaiMaiShoppings != null) {
			mAllWaiMaiShoppings.clear();
		}
		if (selectedOtherMemberWaiMaiProductInfos != null) {
			selectedOtherMemberWaiMaiProductInfos.clear();
		}
	}

	/**
	 * Returns -1 for an absent key, whereas getOtherMemberWaiMaiByProductId returns 0.
	 */
	public int findProductSizeByKey(String pKey) {
		if (mAllWaiMaiShoppings.get(pKey) == null) {
			return -1;
		} else {
			return mAllWaiMaiShoppings.get(pKey).mBuyCounts;
		}
	}

	/**
	 * Sums the buy counts, not the entries: two of one product and three of another give 5.
	 */
	public int getProductSize() {
		int count = 0;
		if (mAllWaiMaiShoppings != null && mAllWaiMaiShoppings.size() > 0) {
			for (Product product : mAllWaiMaiShoppings.values()) {
				count = count + product.mBuyCounts;
			}
		} else {
			return 0;
		}
		return count;
	}

	/**
	 * 购物车中第一个商品所属商家的id，购物车为空时返回 -1
	 */
	public long getShoppingCartShopId() {
		long l = -1;
		if (mAllWaiMaiShoppings != null && mAllWaiMaiShoppings.size() > 0) {
			// Returns inside the first iteration, so only the earliest-inserted product still in
			// the map is checked.
			for (Product mProduct : mAllWaiMaiShoppings.values()) {
				return l = mProduct.shopId;
			}
		} else {
			return l;
		}
		return l;
	}

	public double getCurrentNoTatolPrice() {
		double totalPrice = 0;
		for (Product product : mAllWaiMaiShoppings.values()) {
			totalPrice = totalPrice + product.curr_price * product.mBuyCounts;
		}
		return Double.parseDouble(MenuUtils.priceFormat(totalPrice));
	}

	/**
	 * Adds the shop's delivery price once and its lunchbox price once per item. For example, items
	 * at 10×2 and 5×1 give 25; delivery of 3 and a lunchbox price of 1 over 3 items give 31. The
	 * total is then formatted by MenuUtils.priceFormat and parsed back. currentShop must be
	 * non-null.
	 */
	public double getCurrentTotalPrice(Shop currentShop) {
		double totalPrice = 0;
		for (Product product : mAllWaiMaiShoppings.values()) {
			totalPrice = totalPrice + product.curr_price * product.mBuyCounts;
		}
		int totalCount = getProductSize();
		totalPrice = totalPrice + currentShop.delivery_price + (currentShop.lunchbox_price * totalCount);
		DLog.d("格式化 ------> totalPrice ----------------> " + totalPrice);
		return Double.parseDouble(MenuUtils.priceFormat(totalPrice));
	}

	public LinkedHashMap<String, Product> getAllProductDatas() {
		return mAllWaiMaiShoppings;
	}

	/**
	 * When the map is non-empty the key must be present, because the product is read without a
	 * null check. Putting back an entry whose count is still positive keeps it in its original
	 * position.
	 */
	public void removeProduct(String key) {
		if (mAllWaiMaiShoppings != null && mAllWaiMaiShoppings.size() > 0) {
			Product mProduct = mAllWaiMaiShoppings.get(key);
			mProduct.mBuyCounts = mProduct.mBuyCounts - 1;
			if (mProduct.mBuyCounts <= 0) {
				mAllWaiMaiShoppings.remove(key);
			} else {
				addNewProduct(mProduct);
			}
		}
	}

	public int findWaiMaiByFoodItemIdCount(int itemId) {
		int count = 0;
		for (Product product : mAllWaiMaiShoppings.values()) {
			if (itemId == product.itemid) {
				count = count + product.mBuyCounts;
			}
		}
		return count;
	}

	public int findOtherMemberWaiMaiByFoodItemIdCount(int itemId) {
		int count = 0;
		for (Product product : selectedOtherMemberWaiMaiProductInfos.values()) {
			if (itemId == product.itemid) {
				count = count + product.mBuyCounts;
			}
		}
		return count;
	}

	public int getOtherMemberWaiMaiByProductId(String pId) {
		if (!selectedOtherMemberWaiMaiProductInfos.containsKey(pId)) {
			return 0;
		}
		return selectedOtherMemberWaiMaiProductInfos.get(pId).mBuyCounts;
	}

	public void addOtherMebmerProduct(Product value) {
		selectedOtherMemberWaiMaiProductInfos.put(value.getShoppingCartKey(), value);;
	}
}
