/*
 * Declares Shop list storage: get all, add returning int, update by int id returning a list, and
 * remove by id.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.Shop;

import java.util.ArrayList;

public interface UserLikeShopDao {
	public ArrayList<Shop> getAllShop();

	public int addLikeShop(Shop shop);

	public ArrayList<Shop> updateLikeShop(int id, Shop shop);

	public int removerLikeShop(int id);
}
