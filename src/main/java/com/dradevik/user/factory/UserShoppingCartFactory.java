/*
 * Holds cart objects in public static fields. getNewShoppingCartInstance creates a NewShoppingCart
 * on the first call and returns the same one after that; mShoppingCart is not assigned here.
 */
package com.dradevik.user.factory;

import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.ShoppingCart;

/**
 * 用户购物车的一个对象
 *
 */
public class UserShoppingCartFactory {
	/**
	 * 当前的购物车对象实例
	 */
	public static ShoppingCart mShoppingCart;
	/**
	 * 购物车实例
	 */
	public static  NewShoppingCart mNewShoppingCart;
	/**
	 * 返回购买的对象
	 * @return
	 */
	public static NewShoppingCart getNewShoppingCartInstance(){
		if(mNewShoppingCart == null){
			mNewShoppingCart = new NewShoppingCart();
		}
		return mNewShoppingCart;
	}
}
