/*
 * Groups a search keyword with shop and product lists, both of which stay null until assigned.
 */
package com.dradevik.user.ui.bean;

import java.util.ArrayList;

public class SearchResult {
	/**
	 * 提示词
	 */
	public String keyword = "";
	public ArrayList<Shop> mShops = null;
	public ArrayList<Product> mProducts = null;
}
