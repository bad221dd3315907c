/*
 * Declares per-user Shop collection storage: list, bulk add, single add and remove returning long,
 * lookup by a long id, and clear. Every method takes userId first.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.Shop;

import java.util.ArrayList;

public interface UserCellectDao {
	public ArrayList<Shop> getCellectShops(String userId);
	public boolean addCellectShops(String userId,ArrayList<Shop> mCellectShops);
	public long addCellectShop(String userId,Shop mCellectShop);
	public long removerCellectShop(String userId,Shop mShop);
	public Shop getCellectShopById(String userId,long cellectShopId);
	public boolean claerCellectShops(String userId);
}
