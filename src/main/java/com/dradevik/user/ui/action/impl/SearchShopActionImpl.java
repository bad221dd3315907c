/*
 * Runs the two lookups of the shop search screen, the hot keyword list and a keyword search. Each
 * is a GET built from the current location and answered through the OnSearchShopActionListener
 * that the constructor takes from the Context. A successful response is parsed into a keyword list
 * or into a SearchResult holding shops and products. Both paths report the error code, message and
 * result exactly once per response.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.SearchShopAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.SearchResult;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchShopActionImpl extends BaseActionImpl implements
		SearchShopAction {
	/**
	 * Must be implemented by the Context that creates this action; results are delivered only
	 * through it.
	 */
	public interface OnSearchShopActionListener {
		void onGetHotGroupsCallback(int errorCode, String errorMsg,
				ArrayList<String> keywords);

		void onGetSearchDatasCallback(int errorCode, String errorMsg,
				SearchResult searchResult);
	}

	DianNetWorkClient mDianNetWorkClient = null;
	OnSearchShopActionListener mListener;

	/**
	 * The context must implement OnSearchShopActionListener, or the cast throws ClassCastException
	 * when the object is constructed.
	 */
	public SearchShopActionImpl(Context context) {
		super(context);
		mDianNetWorkClient = new DianNetWorkClient();
		mListener = (OnSearchShopActionListener) context;
	}

	@Override
	public void onGetHotGroups() {
		DianNetWorkCallbackListener mOnGetHotGroupsListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				String errorMsg = "";
				ArrayList<String> mKeywords = null;
				// A null response gives code 7, an empty message and no keyword list.
				if (DianHttpAction.isNull(mDianHttpAction)) {
					mListener.onGetHotGroupsCallback(errorCode, errorMsg, null);
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONObject obj = mDianHttpAction.mDianHttpResponse.mData;
						JSONArray mArray = obj.optJSONArray("hot_keywords");
						// The list is created once the array has elements, and blank entries are
						// then skipped by SystemUtils.isEmpty. An array of only blanks gives an
						// empty, non-null list, while a missing array gives null.
						if (mArray != null && mArray.length() > 0) {
							mKeywords = new ArrayList<String>();
							for (int i = 0; i < mArray.length(); i++) {
								String keyword = mArray.optString(i);
								if (!SystemUtils.isEmpty(keyword)) {
									mKeywords.add(keyword);
								}
							}
						}
						break;
					default:
						errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					mListener.onGetHotGroupsCallback(errorCode, errorMsg,
							mKeywords);
				}
			}
		};
		// The location comes from getCurrentUseLocationDianPint in the base class; longitude is
		// passed before latitude.
		DianPoint mDianPoint = getCurrentUseLocationDianPint();
		DianRequest mDianRequest = DianNetWorkApiUtils.getHotKeywordRequest(
				mDianPoint.log, mDianPoint.lat);
		mDianNetWorkClient.doGet(mDianRequest, mOnGetHotGroupsListener);
	}

	@Override
	public void onGetSearchDatas(String search) {
		DianNetWorkCallbackListener mOnGetHotGroupsListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				String errorMsg = "";
				// The result is created up front with the searched keyword, so every callback
				// carries the search term, failures included.
				SearchResult mSearchResult = new SearchResult();
				mSearchResult.keyword = search;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					mListener.onGetSearchDatasCallback(errorCode, errorMsg,
							mSearchResult);
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONObject obj = mDianHttpAction.mDianHttpResponse.mData;
						JSONArray mShopArray = obj.optJSONArray("shops");
						JSONArray mProductArray = obj.optJSONArray("products");
						// Shops and products are filled independently. An absent or empty array
						// leaves that field as SearchResult initialises it.
						if (mShopArray != null && mShopArray.length() > 0) {
							mSearchResult.mShops = new ArrayList<Shop>();
							for (int i = 0; i < mShopArray.length(); i++) {
								JSONObject shopItem = mShopArray
										.optJSONObject(i);
								Shop mShop = new Shop();
								mShop.sId = shopItem.optInt("sid");
								mShop.sName = shopItem.optString("sname");
								mShop.ontimeRatio = shopItem
										.optInt("ontime_ratio");
								// Shop min_price is read as an int into minPice, while the product
								// min_price below is read as a double into beginPrice.
								mShop.minPice = shopItem.optInt("min_price");
								mShop.imagePath = shopItem.optString("logo_pic");
								mShop.capacityNumber = shopItem
										.optInt("order_queue");
								mShop.monthSales = shopItem
										.optInt("month_sales");
								mSearchResult.mShops.add(mShop);
							}
						}

						if (mProductArray != null && mProductArray.length() > 0) {
							mSearchResult.mProducts = new ArrayList<Product>();
							for (int i = 0; i < mProductArray.length(); i++) {
								JSONObject productItem = mProductArray
										.optJSONObject(i);
								Product mProduct = new Product();
								mProduct.pId = productItem.optInt("pid");
								mProduct.itemid = productItem.optInt("item_id");
								mProduct.pName = productItem.optString("pname");
								mProduct.curr_price = productItem
										.optDouble("curr_price");
								mProduct.shopId = productItem.optInt("sid");
								mProduct.shopName = productItem
										.optString("sname");
								mProduct.beginPrice = productItem
										.optDouble("min_price");
								mProduct.sales = productItem.optInt("sales");
								mSearchResult.mProducts.add(mProduct);
							}
						}
						break;
					default:
						// On a server error the result holds only the keyword, and the server
						// message is passed on.
						errorMsg = mDianHttpAction.mDianHttpResponse.errorMsg;
						break;
					}
					mListener.onGetSearchDatasCallback(errorCode, errorMsg,
							mSearchResult);
				}
			}
		};
		DianPoint mDianPoint = getCurrentUseLocationDianPint();
		// The search term is sent together with longitude and latitude.
		DianRequest mDianRequest = DianNetWorkApiUtils.getSearchDatasRequest(
				mDianPoint.log, mDianPoint.lat, search);
		mDianNetWorkClient.doGet(mDianRequest, mOnGetHotGroupsListener);
	}
}
