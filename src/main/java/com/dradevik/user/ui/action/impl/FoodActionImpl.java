/*
 * Loads food data for a shop and a cached eaten-count table. onLoadingProducts and
 * onLoadingShopDeatilsAction each send one GET and pass the parsed FoodInfo or Shop to the
 * listener, or null with the error code. onGetUserEatenFoodCountToCache makes no listener
 * callback. It only refills the shared static Constant.eatenCountList, and only when the user is
 * logged in.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.FoodAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.FoodInfo;
import com.dradevik.user.ui.bean.FoodItem;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.Constant;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.JsonUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodActionImpl extends BaseHttpActionImpl<FoodAction.FoodActionCallBackListener> implements
        FoodAction {
    /**
     * Product lists keyed by an integer and kept in sorted key order; getAllFoodItemProducts
     * clears this map before each full load.
     */
    private TreeMap<Integer, List<Product>> mFoodProducts = new TreeMap<Integer, List<Product>>();

    public FoodActionImpl(Context context) {
        super(context);
    }

    @Override
    public void onLoadFoodItems(long shopId, int type) {
    }

    @Override
    public void getFoodItemProducts(long shopId, FoodItem mFoodItem) {
    	
    }

    /**
     * Starts a full load from index 0 after clearing mFoodProducts, so products left from an
     * earlier load are dropped.
     */
    public void getAllFoodItemProducts(long shopId, List<FoodItem> items) {
    	DLog.d("加载所有菜品类型对应的菜品");
        mFoodProducts.clear();
        getAllFoodItemProducts(shopId, items, 0);
    }
    @Override
	public void getAllFoodItemProducts(long shopId, List<FoodItem> items,
			int currentIndex) {

	}
    
    @Override
    public void onGetUserEatenFoodCountToCache(UserData mUserData) {
    	// Skips the request when the user data, phone or password is missing, leaving any existing
    	// count table untouched.
    	if(mUserData==null || SystemUtils.isEmpty(mUserData.mobile) || SystemUtils.isEmpty(mUserData.pwd)){
    		DLog.d(" 未登录,不能访问 getFoodEatenCountDianRequest()");
    		return;
    	}
    	DLog.d("拉取已吃过的数量");
		DianNetWorkCallbackListener mCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				if (!DianHttpAction.isNull(mDianHttpAction)) {
					int errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONArray mArray = mDianHttpAction.mDianHttpResponse.mData
								.optJSONArray("eaten");
						if (mArray != null) {
							// The table is created on first use and emptied before each refill, so
							// it holds only the latest reply. A failed request, or a reply without
							// an eaten array, leaves the previous contents in place.
							if (Constant.eatenCountList == null) {
								Constant.eatenCountList = new TreeMap<>();
							}
							if (Constant.eatenCountList.size() > 0) {
								Constant.eatenCountList.clear();
							}
							int size=mArray.length();
							for (int i = 0; i < size; i++) {
								try {
									// Each element is a pair array holding a long key and then an
									// int count; for example, [1024, 3] stores 3 under 1024. A
									// repeated key keeps the later count. A malformed pair is
									// logged and skipped, and the remaining pairs are still read.
									JSONArray mItemArry = mArray.getJSONArray(i);
									Constant.eatenCountList.put(
											mItemArry.getLong(0),
											mItemArry.getInt(1));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getFoodEatenCountDianRequest(mUserData);
		mDianNetWorkClient.doGet(mDianRequest, mCallbackListener);
	}		
    @Override
    public void onLoadingProducts(long shopId, int type) {
    	DLog.d("拉取所有菜品的信息");
		DianNetWorkCallbackListener mCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				// The listener receives an empty message in every case, so only the code tells
				// outcomes apart.
				String errorMsg = "";
				FoodInfo mFoodInfo = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onLoadFoodProductsCallback(errorCode,
								errorMsg, mFoodInfo);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
					     JSONObject obj=mDianHttpAction.mDianHttpResponse.mData;
					    mFoodInfo=new FoodInfo();
					     // The whole data object goes to FoodInfo.toWaimaiApi for parsing; a
					     // FoodInfo exists only for code 0.
					     mFoodInfo.toWaimaiApi(obj);
						break;
					default:
						break;
					}
					if (mCallback != null) {
						mCallback.onLoadFoodProductsCallback(errorCode,
								errorMsg, mFoodInfo);
					}
				}
			}

		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getWaimaiPrductsDatasRequest(shopId);
		mDianNetWorkClient.doGet(mDianRequest, mCallbackListener);
    }

	@Override
	public void onLoadingShopDeatilsAction(Long shopId) {
		DLog.d("拉取商家信息");
		DianNetWorkCallbackListener onCallbackListener=new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode=7;
				Shop mShop=null;
				if(DianHttpAction.isNull(mDianHttpAction)){
					if(mCallback!=null){
						mCallback.onLoadingShopDeatilsActionCallback(errorCode, mShop);
					}
				}else{
					errorCode=mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						// JsonUtils builds the Shop from the data object. Any other code leaves it
						// null.
						mShop=JsonUtils.turnToNewShomDetails(mDianHttpAction.mDianHttpResponse.mData);
				break;
					default:
						break;
					}
					if(mCallback!=null){
						mCallback.onLoadingShopDeatilsActionCallback(errorCode, mShop);
					}
				}
			}
		};
		DianRequest mDianRequest=DianNetWorkApiUtils.getSingleShopDetailsDianRequest(shopId);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
}
