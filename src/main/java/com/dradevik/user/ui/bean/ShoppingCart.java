/*
 * Keeps three carts as TreeMaps keyed by product id: takeaway, dine-in, and other members'
 * takeaway items. Most methods treat type 1 as dine-in and any other value as takeaway. update is
 * the exception: there 0 means takeaway and everything else means dine-in. Quantities go up by one
 * to a cap of 99 and down by one, and an entry is dropped when it reaches zero. Totals sum
 * curr_price times count; takeaway totals also add shop fees and are rounded through
 * MenuUtils.priceFormat. The map getters return the live maps, so caller edits change the cart.
 * clearAll also resets coupon fields on the shared UserDataUtils.mUserData.
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.adapter.ShoppingProduct;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.TreeMap;

/**购物车类*/
public class ShoppingCart {

	/** 外卖购物车 */
	private TreeMap<Long, ShoppingProduct> selectedWaiMaiProductInfos = null;

	/** 堂食购物车 */
	private TreeMap<Long, ShoppingProduct> selectedTangShiProductInfos = null;

	/**
	 * Filled only through addOtherMebmerProduct and read by the two lookups below. The quantity
	 * helpers never touch it.
	 */
	public TreeMap<Long, ShoppingProduct> selectedOtherMemberWaiMaiProductInfos = null;/**其他用户的外卖菜单*/

	/**
	 * All three maps are created here, so the other methods can dereference them without null
	 * checks.
	 */
	public ShoppingCart() {
		selectedTangShiProductInfos = new TreeMap<Long, ShoppingProduct>();
		selectedWaiMaiProductInfos = new TreeMap<Long, ShoppingProduct>();
		selectedOtherMemberWaiMaiProductInfos = new TreeMap<Long, ShoppingProduct>();
	}

	/**
	 * 添加一个数量（最多99个），type 为 1 时为堂食，否则为外卖
	 */
	public void addProduct(int type, Product product) {

		// An entry at 99 stays at 99, so the hundredth add is silently ignored.
		if (type == 1) {
			ShoppingProduct shoppingProduct;
			if (!selectedTangShiProductInfos.containsKey(product.pId)) {
				shoppingProduct = new ShoppingProduct();
				shoppingProduct.setCount(1);
				shoppingProduct.setProduct(product);

			} else {
				shoppingProduct = selectedTangShiProductInfos.get(product.pId);
				if (shoppingProduct.getCount() < 99) {
					shoppingProduct.setCount(shoppingProduct.getCount() + 1);
				}

			}
			// For an existing entry the object was already changed in place; the put matters only
			// for a new entry.
			selectedTangShiProductInfos.put(product.pId, shoppingProduct);
		} else {
			DLog.d(" 添加一个数量......");
			ShoppingProduct shoppingProduct;
			if (!selectedWaiMaiProductInfos.containsKey(product.pId)) {
				shoppingProduct = new ShoppingProduct();
				shoppingProduct.setCount(1);
				shoppingProduct.setProduct(product);

			} else {
				shoppingProduct = selectedWaiMaiProductInfos.get(product.pId);
				if (shoppingProduct.getCount() < 99) {
					shoppingProduct.setCount(shoppingProduct.getCount() + 1);
				}

			}
			selectedWaiMaiProductInfos.put(product.pId, shoppingProduct);
		}

	}

	/**
	 * 设置外卖商品的数量，堂食不处理
	 */
	public void addProduct(int type, Product product, int number) {

		// The number is stored as given, with no 99 cap. A zero or negative number keeps the entry
		// in the map.
		if (type != 1) {
			ShoppingProduct shoppingProduct;
			if (!selectedWaiMaiProductInfos.containsKey(product.pId)) {
				shoppingProduct = new ShoppingProduct();
				shoppingProduct.setCount(number);
				shoppingProduct.setProduct(product);

			} else {
				shoppingProduct = selectedWaiMaiProductInfos.get(product.pId);

				shoppingProduct.setCount(number);

			}
			selectedWaiMaiProductInfos.put(product.pId, shoppingProduct);
		}

	}

	public void update(int type, ShoppingProduct p) {

		// The type test is inverted from the other methods. Only 0 reaches takeaway, so passing 2
		// here writes to dine-in.
		if (type == 0) {
			selectedWaiMaiProductInfos.put(p.getProduct().pId, p);
		} else {
			selectedTangShiProductInfos.put(p.getProduct().pId, p);
		}

	}

	public void addWaiMaiProduct(Product product) {
		addProduct(0, product);
	}

	public void addWaiMaiProduct(Product product, int number) {
		addProduct(0, product, number);
	}

	public void addTangShiProduct(Product product) {
		addProduct(1, product);
	}

	public void removeWaiMaiProduct(Long pId) {
		removeProduct(0, pId);
	}

	public void removeTangShiProduct(Long pId) {
		removeProduct(1, pId);
	}

	/**
	 * 移除一个数量，数量为0时移除该商品
	 */
	public void removeProduct(int type, Long pId) {

		ShoppingProduct product;
		if (type == 1) {
			if (selectedTangShiProductInfos.containsKey(pId)) {
				product = selectedTangShiProductInfos.get(pId);
				// A count of 1 drops to 0 and the entry is removed. Ids not in the map are
				// ignored.
				product.setCount(product.getCount() - 1);
				if (product.getCount() <= 0) { // 移除商品
					selectedTangShiProductInfos.remove(pId);
				} else {
					selectedTangShiProductInfos.put(pId, product);
				}
			}
		} else {
			if (selectedWaiMaiProductInfos.containsKey(pId)) {
				product = selectedWaiMaiProductInfos.get(pId);
				product.setCount(product.getCount() - 1);
				if (product.getCount() <= 0) { // 移除商品
					selectedWaiMaiProductInfos.remove(pId);
				} else {
					selectedWaiMaiProductInfos.put(pId, product);
				}
			}
		}

	}

	/**
	 * 清空外卖购物车（包含该商品时）
	 */
	public void clearWaiMaiProduct(Long pId) {
		clearProduct(0, pId);
	}

	/**
	 * 清空堂食购物车（包含该商品时）
	 */
	public void clearTangShiProduct(Long pId) {
		clearProduct(1, pId);
	}

	/**
	 * 购物车包含该商品时，清空整个购物车
	 */
	public void clearProduct(int type, Long pId) {

		// Clears the entire chosen cart, not just one product, and only if pId is present.
		if (type == 1) {
			if (selectedTangShiProductInfos.containsKey(pId)) {
				selectedTangShiProductInfos.clear();
			}
		} else {
			if (selectedWaiMaiProductInfos.containsKey(pId)) {
				selectedWaiMaiProductInfos.clear();
			}
		}
	}

	/**
	 * 获取堂食某种商品
	 */
	public ShoppingProduct getTangShiProduct(Long pId) {

		return getProduct(1, pId);
	}

	/**
	 * 获取外卖某种商品
	 */
	public ShoppingProduct getWaiMaiProduct(Long pId) {

		return getProduct(0, pId);
	}

	/**
	 * 获取单个商品信息
	 */
	public ShoppingProduct getProduct(int type, Long pId) {
		// Returns null when the id is absent from the chosen cart.
		ShoppingProduct product = null;
		if (type == 1) {
			if (selectedTangShiProductInfos.get(pId) != null) {
				product = selectedTangShiProductInfos.get(pId);
			}
		} else {

			if (selectedWaiMaiProductInfos.get(pId) != null) {
				product = selectedWaiMaiProductInfos.get(pId);
			}
		}

		return product;

	}

	/**
	 * 外卖购物车的所有商品
	 */
	public TreeMap<Long, ShoppingProduct> getWaiMaiShopingProducts() {
		return selectedWaiMaiProductInfos;
	}

	/**
	 * 堂食购物车的所有商品
	 */
	public TreeMap<Long, ShoppingProduct> getTangShiShopingProducts() {
		return selectedTangShiProductInfos;
	}

	/**
	 * 获取所有购物车的商品
	 */
	public TreeMap<Long, ShoppingProduct> getShopingProducts(int type) {
		if (type == 1) {
			return selectedTangShiProductInfos;
		} else {
			return selectedWaiMaiProductInfos;
		}

	}

	/**
	 * 获取外卖购物车某种商品的个数
	 */
	public int getWaiMaiProductCount(Long pId) {
		return getProductCount(0, pId);
	}

	/**
	 * 获取堂食购物车某种商品的个数
	 */
	public int getTangShiProductCount(Long pId) {

		return getProductCount(1, pId);
	}

	/**
	 * 获取某种商品的个数，不存在时返回 -1
	 */
	public int getProductCount(int type, Long pId) {
		// -1 marks an absent product, separate from an entry stored with count 0 via the
		// three-argument addProduct.
		int count = -1;
		if (type == 1) {
			if (selectedTangShiProductInfos.get(pId) != null) {
				count = selectedTangShiProductInfos.get(pId).getCount();
			}
		} else {
			if (selectedWaiMaiProductInfos.get(pId) != null) {
				count = selectedWaiMaiProductInfos.get(pId).getCount();
			}
		}
		return count;

	}

	/**
	 * 获取外卖购物车总个数
	 */
	public int getWaiMaiProductsSize() {
		return getProductsSize(0);
	}

	/**
	 * 获取堂食购物车总个数
	 */
	public int getTangShiProductsSize() {
		return getProductsSize(1);
	}

	/**
	 * 获取购物车总个数
	 */
	public int getProductsSize(int type) {
		// Sums quantities, not distinct products: 2 of A plus 3 of B gives 5.
		int count = 0;

		if (type == 1) {
			for (ShoppingProduct product : selectedTangShiProductInfos.values()) {
				count += product.getCount();
			}
		} else {
			for (ShoppingProduct product : selectedWaiMaiProductInfos.values()) {
				count += product.getCount();
			}
		}

		return count;
	}

	/**
	 * 获取堂食当前总价格
	 */
	public double getTangShiCurrentTatolPrice(Shop currentShop) {

		return getCurrentTatolPrice(1, currentShop);
	}

	/**
	 * 获取外卖当前总价格（含外送费、餐盒费）
	 */
	public double getWaiMaiCurrentTatolPrice(Shop currentShop) {
		return getCurrentTatolPrice(0, currentShop);
	}

	/**
	 * 获取当前总价格（外卖含外送费、餐盒费）
	 */
	public double getCurrentTatolPrice(int type, Shop currentShop) {
		double totalPrice = 0.00;
		if (type == 1) {
			for (ShoppingProduct product : selectedTangShiProductInfos.values()) {
				totalPrice += product.getProduct().curr_price
						* product.getCount();
			}
		} else {
			for (ShoppingProduct product : selectedWaiMaiProductInfos.values()) {
				totalPrice += product.getProduct().curr_price
						* product.getCount();
			}

			// The lunchbox fee is charged per unit. Example: items worth 30, delivery 5, lunchbox
			// 1 and 3 units gives 30 + 5 + 1 × 3 = 38.
			int totalCount = getWaiMaiProductsSize();
			/** 外卖需要加上外送费、餐盒费 */
			totalPrice += currentShop.delivery_price
					+ (currentShop.lunchbox_price * totalCount);// 加上外送费、餐盒费

			DLog.d(" totalPrice ----------------> " + totalPrice);
			DLog.d("格式化 ------> totalPrice ----------------> " + totalPrice);
			// priceFormat returns a string, which is parsed back to double. Its output must
			// therefore stay parseable by Double.parseDouble.
			totalPrice = Double.parseDouble(MenuUtils
					.priceFormat(totalPrice));

		}

		return totalPrice;
	}

	/**
	 * 获取当前总价格不含外送费、餐盒费
	 */
	public double getCurrentNoTatolPrice(int type, Shop currentShop) {
		// Same item sum as getCurrentTatolPrice but without delivery or lunchbox fees. Only the
		// takeaway branch is rounded.
		double totalPrice = 0.00;
		if (type == 1) {
			for (ShoppingProduct product : selectedTangShiProductInfos.values()) {
				totalPrice += product.getProduct().curr_price
						* product.getCount();
			}
		} else {
			for (ShoppingProduct product : selectedWaiMaiProductInfos.values()) {
				totalPrice += product.getProduct().curr_price
						* product.getCount();
			}
		
			totalPrice = Double.parseDouble(MenuUtils
					.priceFormat(totalPrice));

		}

		return totalPrice;
	}

	/**
	 * 从外卖购物车中，查询菜单项的数量
	 * 
	 * @param itemid
	 *            菜单项id
	 * @return
	 */
	public int findWaiMaiByFoodItemIdCount(int itemid) {

		// Several products can share one itemid, so their counts are added together.
		int count = 0;

		for (ShoppingProduct product : selectedWaiMaiProductInfos.values()) {
			if (itemid == product.getProduct().itemid) {
				count += product.getCount();

			}

		}

		return count;
	}

	/**
	 * 从其他用户的外卖购物车中，查询菜单项的数量
	 * 
	 * @param itemid
	 *            菜单项id
	 * @return
	 */
	public int findOtherMemberWaiMaiByFoodItemIdCount(int itemid) {

		int count = 0;

		for (ShoppingProduct product : selectedOtherMemberWaiMaiProductInfos
				.values()) {
			if (itemid == product.getProduct().itemid) {
				count += product.getCount();

			}

		}

		return count;
	}

	/**
	 * Unlike getProductCount, an absent product gives 0 rather than -1.
	 */
	public int getOtherMemberWaiMaiByProductId(long productId) {
		if (!selectedOtherMemberWaiMaiProductInfos.containsKey(productId)) {
			return 0;
		}

		return selectedOtherMemberWaiMaiProductInfos.get(productId).getCount();
	}

	public void addOtherMebmerProduct(long productId, ShoppingProduct s) {
		selectedOtherMemberWaiMaiProductInfos.put(productId, s);
	}

	/**
	 * Puts the shared user's coupon fields back to their defaults; -1.0 is also the initial
	 * counpon_price in UserData. Does nothing when no user data is loaded.
	 */
	private void clearCounpons() {
		if (UserDataUtils.mUserData != null) {
			UserDataUtils.mUserData.counpon_price = -1.0d;
			UserDataUtils.mUserData.ticket_num_original = "";
			UserDataUtils.mUserData.ticket_num_change = "";
			UserDataUtils.mUserData.et = "";
		}
	}

	/**
	 * 清空所有商品
	 */
	public synchronized void clearAll() {
		// Each map is emptied in place, so references handed out earlier by the getters see the
		// empty cart.
		if (selectedTangShiProductInfos != null) {
			selectedTangShiProductInfos.clear();
		}
		if (selectedWaiMaiProductInfos != null) {
			selectedWaiMaiProductInfos.clear();
		}

		if (selectedOtherMemberWaiMaiProductInfos != null) {
			selectedOtherMemberWaiMaiProductInfos.clear();
		}
		clearCounpons();
	}
}
