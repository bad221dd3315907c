/*
 * One shop search history record: shop id, two name fields, a path and the creation time.
 */
package com.dradevik.user.ui.bean;

/**
 * 搜索历史
 */
public class SearchShopHistory {
	public int _id;
	public long shopId;
	public String shopName;
	public String shopNameTemp;
	public String shopPath;
	public long createTime;
}
