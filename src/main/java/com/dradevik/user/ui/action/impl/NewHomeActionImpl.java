/*
 * Drives the home screen by loading shop categories, the shop list with its banners, closed-shop
 * ids and the user's followed shops, and reporting each result through mCallback, which every
 * listener null-checks before use. Categories and the shop list are shown from local cache files
 * first, then fetched again over the network, and successful responses overwrite the cache. A
 * DianPoint location object carries the state shared between the cache step and the later network
 * callback: isNeedCache, isCacheShops and isShowCacheShops. That last flag decides whether a
 * failed network load is still reported as an error.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.cache.UserCollectCache;
import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.action.BaseAction;
import com.dradevik.user.ui.action.NewHomeAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianHttpResponse;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.HomeBannerBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.ShopType;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.JsonUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeActionImpl extends BaseHttpActionImpl<NewHomeAction.OnNewHomeActionImplListener> implements NewHomeAction {
	private final static String TAG = "NewHomeActionImpl";
	/**
	 * The ACTION_ codes passed to getHomeShops select which listener method gets the result:
	 * ACTION_INIT alone may show cached shops and report load errors, ACTION_REFRESH reports a
	 * partial update and ACTION_PULL_REFRESH reports a pull-down refresh.
	 */
	private final int ACTION_INIT = -1;
	private final int ACTION_REFRESH = 2;
	private final int ACTION_PULL_REFRESH = 3;
	private DradeVikApp mDradeVikApp = null;
	/**
	 * Set from UserDataUtils.mUserData in initHomeAction and reused by the refresh methods, so
	 * initHomeAction must run before refreshShopData, reLoadShopData or pullRefreshShopData.
	 */
	private UserData data=null;
	/**
	 * Holds the last successful shop-list response, written in getHomeShops and read back for an
	 * ACTION_INIT load when the location says a cached list exists.
	 */
	final String cacheFileName = "homeCahe.txt";
	/**
	 * Holds the last successful category response, read at the start of getHomeShopTypes before
	 * the network request.
	 */
	final String cacheShopTypesFileName = "shopTypes.txt";

	public NewHomeActionImpl(Context context,DradeVikApp mDradeVikApp) {
		super(context);
		this.mDradeVikApp=mDradeVikApp;
	}

	/**
	 * Starts the category load before any location work, so ShopCacheManager may already hold
	 * cached categories when the first shop list arrives.
	 */
	@Override
	public void initHomeAction() {
		data = UserDataUtils.mUserData;
		// 获取支付方式
		AccountActionImpl.onGetPayModesAction(getContext(), null);
		// 取商家类别
		getHomeShopTypes();
		// The first-login request is sent only when both the mobile and the pwd are non-empty, and
		// its listener reports the returned credits only when a response came back.
		if (data != null && !SystemUtils.isEmpty(data.mobile) && !SystemUtils.isEmpty(data.pwd)) {
			DLog.d("已经登录了账号 --- 是否首次登录");
			DianNetWorkCallbackListener callback = new DianNetWorkCallbackListener() {
				@Override
				public void onCallbackListener(
						DianHttpAction mDianHttpAction) {
					if (!DianHttpAction.isNull(mDianHttpAction)) {
						if (mCallback != null) {
							// 首次登录送金币
							mCallback.onFirstLogin(mDianHttpAction.mDianHttpResponse.credits);
						}
					}

				}
			};
			DianRequest mDianRequest = DianNetWorkApiUtils.getStartAppDianRequest(data);
			DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
			mDianNetWorkClient.doGet(mDianRequest, callback);
		}
		// A cached location reaches onCacheLoactionListener and shows cached shops without a
		// network call. A later fix reaches onLocationSuccess, which either does a full load or a
		// refresh, depending on whether a cached point was seen first.
		reCacheLocation(mDradeVikApp,new BaseAction.LocationCallBackListener() {
			// Stays null until onCacheLoactionListener runs, and that is how onLocationSuccess
			// tells a first fix apart from an update to a cached position.
			DianPoint mCacheDianPoint = null;

			@Override
			public void onLocationSuccess(DianPoint mDianPoint) {
				super.onLocationSuccess(mDianPoint);
				// 在此处判断 mCacheDianPoint 如果为空 则认为是替换当前的位置信息
				// 如果不为空则 说明当前之前已经有了位置信息、重新获得了位置信息怎需要进行比较更新或重新读取网络数据
				mDianPoint.isNeedCache = true;
				// With no cached point, the fix is reported and checkLoaction runs a full
				// ACTION_INIT load.
				if(mCacheDianPoint==null){
					if(mCallback!=null){
						mCallback.onLocationSuccess(mDianPoint);
					}
					checkLoaction(mDianPoint);
				}else{
					mCacheDianPoint = mDianPoint;
					setCurrentUserLocationDianPoint(mDianPoint);
					refreshShopData();
				}
			}

			@Override
			public void onLocationError() {
				super.onLocationError();
				if (mCallback != null) {
					mCallback.onLoacionError();
				}
			}

			@Override
			public void onCacheLoactionListener(DianPoint mDianPoint) {
				if (mCallback!=null) {
					mCallback.onLocationSuccess(mDianPoint);
				}
				mCacheDianPoint = mDianPoint;
				// ACTION_INIT lets getChacheShopInfos read the cache file, but only when this
				// cached point has isCacheShops set.
				getChacheShopInfos(ACTION_INIT,mCacheDianPoint, data);
			}
		});
	// 获取已经收藏的商家信息
		onGetAllFollowShopsAction(data);
	}

	@Override
	public void refreshShopData() {
		// Uses the point stored by setCurrentUserLocationDianPoint, so a location must have been
		// set first, as checkLoaction or the location listener does.
		getHomeShops(ACTION_REFRESH,data,getCurrentUseLocationDianPint());
	}
	@Override
	public void reLoadShopData() {
		getHomeShops(ACTION_INIT,data,getCurrentUseLocationDianPint());
	}

	@Override
	public void pullRefreshShopData() {
		getHomeShops(ACTION_PULL_REFRESH,data,getCurrentUseLocationDianPint());
	}

	@Override
	public void checkLoaction(DianPoint mDianPoint) {
		// The point is stored as current before loading, so later refresh calls reuse this same
		// position.
		setCurrentUserLocationDianPoint(mDianPoint);
		getHomeShops(ACTION_INIT, data,mDianPoint);
	}

	/**
	 * 获得商家类别
	 */
	private synchronized void getHomeShopTypes() {
		// Cached categories are applied first so they are available at once, and the network
		// response below replaces them when it arrives.
		String shopTypesCaches=JsonUtils.readCache(getContext(), cacheShopTypesFileName);
		if(!SystemUtils.isEmpty(shopTypesCaches)){
			DLog.d("读取缓存中的商家类别列表");
			JSONArray dataJson=null;
			try {
				dataJson = new JSONObject(shopTypesCaches).optJSONArray("data");
				// ShopCacheManager is cleared only when the array has entries, so an empty or
				// missing "data" keeps the categories already held. A parse failure is caught and
				// the network request still runs.
				if(dataJson!=null&&dataJson.length()>0){
					ShopCacheManager.clearShopTypeCaches();
					for (int i = 0; i < dataJson.length(); i++) {
						JSONObject itemJson=dataJson.optJSONObject(i);
						ShopType shopType = new ShopType();
						shopType.imageNormalPath = itemJson.optString("icon_url");
						shopType.imagePressedPath=itemJson.optString("select_icon_url");
						shopType.typeName = itemJson.optString("name");
						shopType.typeId = itemJson.optLong("code");
						ShopCacheManager.putCacheShopType(shopType.typeId, shopType);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		DianNetWorkCallbackListener callback = new DianNetWorkCallbackListener() {
			// The 7 is the only value a failed request leaves in errorCode, and this listener does
			// not report it anywhere.
			int errorCode=7;
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				if (!DianHttpAction.isNull(mDianHttpAction)) {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						JSONArray dataJson = mDianHttpAction.mDianHttpResponse.mData.optJSONArray("data");
						// Same rule as the cache path: an empty list does not clear existing
						// categories.
						if(dataJson!=null&&dataJson.length()>0){
							ShopCacheManager.clearShopTypeCaches();
							for (int i = 0; i < dataJson.length(); i++) {
								JSONObject itemJson=dataJson.optJSONObject(i);
								ShopType shopType = new ShopType();
								shopType.imageNormalPath = itemJson.optString("icon_url");
								shopType.imagePressedPath=itemJson.optString("select_icon_url");
								shopType.typeName = itemJson.optString("name");
								shopType.typeId = itemJson.optLong("code");
								ShopCacheManager.putCacheShopType(shopType.typeId, shopType);
							}
						}
						// The whole response is saved even when "data" was empty, so the next
						// start reads this response from the cache.
						JsonUtils.saveCache(cacheShopTypesFileName, mDianHttpAction.mDianHttpResponse.mData.toString(), getContext());
						break;
					default:// 错误
						break;
					}
				}

			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getAllShopTypeDianRequest();
		DianNetWorkClient mDianNetWorkClient = DianNetWorkClient
				.getDianNetWorkClientInstance();
		mDianNetWorkClient.doGet(mDianRequest, callback);

	}

	/**
	 * Shows the cached shop list for a cached location without any network request, and sets
	 * mDianPoint.isShowCacheShops to record whether anything was shown.
	 */
	private void getChacheShopInfos(final int action, DianPoint mDianPoint,
			UserData mData) {
		if(mDianPoint.isNeedCache){
			DLog.d("保存本次地址-- ");
			setCacheLocationDianPonit(mDianPoint);
		}
		// Reset first so the flag is true only if this call actually delivered cached shops.
		mDianPoint.isShowCacheShops = false;
		// Both conditions are needed: the point must say a list was cached for it, and only
		// ACTION_INIT may show cached data.
		if(mDianPoint.isCacheShops&&action==ACTION_INIT){//有缓存文件则加载缓存列表
			String cacheShops=JsonUtils.readCache(getContext(),cacheFileName);
			DLog.d("home---> 读取缓存中的内容  ");
			if(!SystemUtils.isEmpty(cacheShops)){
				DLog.d("cacheShops ---> " + cacheShops);
				DianHttpAction mDianHttpAction = new DianHttpAction();
				mDianHttpAction.mDianHttpResponse = new DianHttpResponse(cacheShops);
				ArrayList<Shop> mHomeShops = new ArrayList<Shop>();
				List<HomeBannerBean> bannerBeans=null;
				try {
					// lat and log are passed with the data so the shop list is built for this
					// position.
					mHomeShops = JsonUtils.turnToSimpleListShop(mDianHttpAction.mDianHttpResponse.mData,
							mDianPoint.lat, mDianPoint.log);
				} catch (Exception e) {
					e.printStackTrace();
					// Returns early when the shop list cannot be parsed, leaving isShowCacheShops
					// false and sending no callback, while banners are skipped.
					return;
				}
				try {
					// Banners are parsed from the raw cache text under "new_advert". If parsing
					// fails, bannerBeans stays null or partly filled and the shop list is still
					// delivered.
					JSONArray mAdvsArry = new JSONObject(cacheShops).optJSONArray("new_advert");
					if(mAdvsArry!=null){
						int size = mAdvsArry.length();
						bannerBeans = new ArrayList<HomeBannerBean>(size);
						for (int i = 0; i < size; i++) {
							HomeBannerBean bean = new HomeBannerBean(mAdvsArry.optJSONObject(i));
							if(bean!=null)
								bannerBeans.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if(mCallback!=null){
					mCallback.onLoadShopListSuccess(mHomeShops, bannerBeans);
				}
				mDianPoint.isShowCacheShops = true;
			}
		}
	}

	/**
	 * Loads the home shop list for a location, showing the cached list first for ACTION_INIT and
	 * then always sending a network request whose callback sends the result to the listener method
	 * that matches action.
	 */
	private void getHomeShops( final int action,UserData mData, DianPoint mDianPoint) {
		DLog.d("isCacheShops 含有列表 --->"+mDianPoint.isCacheShops);
		DLog.d("isNeedCache  是否缓存 --->"+mDianPoint.isNeedCache);
		DLog.d("log--->"+mDianPoint.log);
		DLog.d("lat--->"+ mDianPoint.lat);
		// Saving the point here, before the request, keeps the stored location in step with the
		// request even if it fails.
		if(mDianPoint.isNeedCache){
			setCacheLocationDianPonit(mDianPoint);
		}
		mDianPoint.isShowCacheShops = false;
		// Same cache step as getChacheShopInfos, except that a shop parse failure sets the list to
		// null here rather than returning, so the network request still goes out.
		if(mDianPoint.isCacheShops&&action==ACTION_INIT){//有缓存文件则加载缓存列表
			String cacheShops=JsonUtils.readCache(getContext(),cacheFileName);
			if(!SystemUtils.isEmpty(cacheShops)){
				DLog.d("cacheShops ---> "+cacheShops);
				DianHttpAction mDianHttpAction = new DianHttpAction();
				mDianHttpAction.mDianHttpResponse = new DianHttpResponse(cacheShops);
				ArrayList<Shop> mHomeShops = new ArrayList<Shop>();
				List<HomeBannerBean> bannerBeans=null;
				try {
					mHomeShops =JsonUtils.turnToSimpleListShop(mDianHttpAction.mDianHttpResponse.mData,
							mDianPoint.lat, mDianPoint.log);
				} catch (Exception e) {
					e.printStackTrace();
					mHomeShops = null;
				}
				try {
					JSONObject obj = new JSONObject(cacheShops);
					JSONArray mAdvsArry = obj.optJSONArray("new_advert");
					if(mAdvsArry!=null){
						int size = mAdvsArry.length();
						bannerBeans = new ArrayList<HomeBannerBean>(size);
						for (int i = 0; i < size; i++) {
							HomeBannerBean bean = new HomeBannerBean(mAdvsArry.optJSONObject(i));
							if(bean!=null)bannerBeans.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A null list means the cache could not be parsed, so nothing is shown and
				// isShowCacheShops stays false, which lets a later network error be reported.
				if(mCallback!=null&&mHomeShops!=null){
					mCallback.onLoadShopListSuccess(mHomeShops, bannerBeans);
				}
				mDianPoint.isShowCacheShops = mHomeShops!=null;
			}
		}
		DLog.d("home---> 读取网络中的内容  --- 是否已经显示了列表 "+mDianPoint.isShowCacheShops);
		// The callback reads mDianPoint.isShowCacheShops when the response arrives, not when the
		// request is sent.
		DianNetWorkCallbackListener callback = new DianNetWorkCallbackListener() {
			int errorCode=7;
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// Runs before any result check so the pull-down indicator is always ended, even
				// when the request failed.
				if(action==ACTION_PULL_REFRESH&&mCallback!=null){
					mCallback.onPullRefreshShopDataOver();
				}
				// Errors are reported only for ACTION_INIT and only when no cached list is on
				// screen, so refreshes and cache-backed loads fail silently.
				if (DianHttpAction.isNull(mDianHttpAction)) { // 完全失败
					// 下拉刷新以后 不调用mCallback.onLoadShopListError
					if (action == ACTION_INIT && !mDianPoint.isShowCacheShops&& mCallback != null) {
						mCallback.onLoadShopListError(errorCode,"操作失败,未知错误");
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						// Only points marked isNeedCache are cached. Setting isCacheShops and
						// time, then saving the point again, is what lets the next start find this
						// list through a cached location.
						if(mDianPoint.isNeedCache){
							mDianPoint.isCacheShops = true;
							mDianPoint.time = System.currentTimeMillis();
							JsonUtils.saveCache(cacheFileName,mDianHttpAction.mDianHttpResponse.mData.toString(),getContext());
							setCacheLocationDianPonit(mDianPoint);
							DLog.d("home---> 保存当前位置与列表  ");
						}
						ArrayList<Shop> mHomeShops = new ArrayList<Shop>();
						try {
							mHomeShops = JsonUtils.turnToSimpleListShop(mDianHttpAction.mDianHttpResponse.mData,
									mDianPoint.lat, mDianPoint.log);
						} catch (Exception e) {
							// A parse failure is reported under the same ACTION_INIT and no-cache
							// rule. The break leaves the outer switch, so no success callback
							// follows.
							if (action == ACTION_INIT && !mDianPoint.isShowCacheShops&& mCallback != null) {
								mCallback.onLoadShopListError(errorCode,"操作失败,数据解析错误");
							}
							e.printStackTrace();
							break;
						}
						switch (action) {
						case ACTION_INIT: // 包含数据更新或者读取缓存
							ArrayList<String> iamges = new ArrayList<String>();
							try {
								JSONArray mAdvsArry = mDianHttpAction.mDianHttpResponse.mData
										.optJSONArray("advert");
								for (int i = 0; i < mAdvsArry.length(); i++) {
									String url = mAdvsArry.optJSONObject(i).optString("pic_url");
									if(!SystemUtils.isEmpty(url))
									iamges.add(url);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							List<HomeBannerBean> bannerBeans = null;
							// A missing "new_advert" leaves bannerBeans null, and
							// onLoadShopListSuccess still receives that null.
							JSONArray mAdvsArry = mDianHttpAction.mDianHttpResponse.mData.optJSONArray("new_advert");
							if(mAdvsArry!=null){
								int size = mAdvsArry.length();
								bannerBeans = new ArrayList<HomeBannerBean>(size);
								for (int i = 0; i < size; i++) {
									HomeBannerBean bean = new HomeBannerBean(mAdvsArry.optJSONObject(i));
									if(bean!=null)bannerBeans.add(bean);
								}
							}
							if(mCallback!=null){
								mCallback.onLoadShopListSuccess(mHomeShops,bannerBeans);
							}
							break;
						case ACTION_REFRESH: // 仅仅是局部更新
							// When both flags are set the new data has already been written to the
							// cache file above, and only a log line is written. Otherwise the
							// fresh list goes to onRefreshShopDataSuccess.
							if(mDianPoint.isNeedCache && mDianPoint.isShowCacheShops){
								DLog.d("不及时更新数据,更新本地缓存数据."+ mDianPoint.isShowCacheShops);
							}else{
								if(mCallback!=null){
									mCallback.onRefreshShopDataSuccess(mHomeShops);
								}
							}
							break;
						case ACTION_PULL_REFRESH: // 下拉刷新
							if(mCallback!=null){
								mCallback.onPullRefreshShopData(mHomeShops);
							}
							break;
						}
						
						break;
					// A non-zero errorCode from the server follows the same reporting rule as a
					// failed request.
					default://错误
						if (action == ACTION_INIT && !mDianPoint.isShowCacheShops&& mCallback != null) {
							mCallback.onLoadShopListError(errorCode,"操作失败,未知错误");
						}
						break;
					}
				}

			}
		};
		// The request needs mData non-null, since it reads uid and mobile from it without a check.
		DianRequest mDianRequest = DianNetWorkApiUtils.getHomeShopsDianRequest(
				mData.uid, mData.mobile, mDianPoint.lat,
				mDianPoint.log);
		DianNetWorkClient.getDianNetWorkClientInstance().doGet(mDianRequest,
				callback);
	}

	/**
	 * 检查商铺是否已经关闭
	 */
	@Override
	public void inspectShopCloseds() {
		// Sends the ids of all shops held by ShopCacheManager.getCacheHomeShops as one
		// comma-separated parameter. No request is made when that map is null or empty.
		String sid="";
		HashMap<Long,Shop> mHomeShops = ShopCacheManager.getCacheHomeShops();
		if(mHomeShops!=null&&mHomeShops.size()>0){
			Iterator<Shop> mShops=mHomeShops.values().iterator();
			Shop mShop=null;
			while(mShops.hasNext()){
				mShop=mShops.next();
				sid+=mShop.sId+",";
			}
			// This drops the trailing comma, so ids 5 and 9 become "5,9," and then "5,9". With one
			// id, "5," (length 2) becomes "5".
			if(sid.length()>1){
				sid=sid.substring(0,sid.length()-1);
			}
			DianNetWorkCallbackListener callback = new DianNetWorkCallbackListener() {
				int errorCode=7;
				@Override
				public void onCallbackListener(DianHttpAction mDianHttpAction) {
					if (!DianHttpAction.isNull(mDianHttpAction)) {
						errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
						switch (errorCode) {
						case 0:
							// The closed-shop map is cleared on any errorCode 0 response, so a
							// non-zero ret_code leaves it empty rather than keeping old entries.
							ShopCacheManager.cacheCloseShops.clear();
							try {
								JSONObject object=mDianHttpAction.mDianHttpResponse.mData;
								int code=object.optInt("ret_code");
								if(code ==0){
									// getJSONArray throws when "sid" is missing. The catch below
									// then skips onRefreshShopSata, and the closed-shop map stays
									// empty.
									JSONArray jsonArray=object.getJSONArray("sid");
									if(jsonArray!=null&&jsonArray.length()>0){
										Long sid=0L;
										for(int i =0;i<jsonArray.length();i++){
											sid=jsonArray.getLong(i);
											// Each closed id is stored with value 1, and a listed
											// id appears only once in the map even if repeated.
											ShopCacheManager.cacheCloseShops.put(sid, 1);
										}
									}
								}
								if(mCallback!=null){
									mCallback.onRefreshShopSata();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default: break;
						}
					}
				}
			};
			DianRequest mDianRequest = DianNetWorkApiUtils.getClosedShopsDianRequest(sid);
			DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
			mDianNetWorkClient.doGet(mDianRequest, callback);
		}
	}
	/**
	 * 收藏商家
	 */
	@Override
	public void onAddFollowshopAction(UserData mUserData, final Shop mShop) {
		// The listener is called on success and failure alike. errorCode 0 means the follow
		// succeeded, and mShop is passed back so the caller knows which shop it was.
		DianNetWorkCallbackListener callback = new DianNetWorkCallbackListener() {
			int errorCode=7;
			String errorMsg="关注商家失败,未知错误";
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				if (DianHttpAction.isNull(mDianHttpAction)) { // 完全失败
					if (mCallback != null) {
						mCallback.onAddFollowShopActionCallBack(errorCode,errorMsg,mShop);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					errorMsg=mDianHttpAction.mDianHttpResponse.errorMsg;
					switch (errorCode) {
					case 0:
						break;
						// 10115 falls through into default. Since the message is now non-empty,
						// default keeps it, while other codes fall back to the generic text only
						// when the server sent none.
						case 10115:
							errorMsg="关注商家失败,账号密码错误,请重新登录!";
						default: if(SystemUtils.isEmpty(errorMsg))errorMsg="关注商家失败,未知错误";
						break;
					}
						if (mCallback != null) {
							mCallback.onAddFollowShopActionCallBack(errorCode,errorMsg,mShop);
						}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getAddFollowShopDianRequest(mUserData,mShop.sId);
		DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
		mDianNetWorkClient.doGet(mDianRequest, callback);
	}

	/**
	 * 取消收藏商家
	 */
	@Override
	public void onRemoverFollowShopAction(UserData mUserData, final Shop mShop) {
		// Mirrors onAddFollowshopAction with the remove request, using the same errorCode 10115
		// fall-through and reporting both outcomes.
		DianNetWorkCallbackListener callback = new DianNetWorkCallbackListener() {
			int errorCode=7;
			String errorMsg="取消关注商家失败,未知错误";
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				if (DianHttpAction.isNull(mDianHttpAction)) { // 完全失败
					if (mCallback != null) {
						mCallback.onRemoverFollowShopActionCallBack(errorCode,errorMsg,mShop);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					errorMsg=mDianHttpAction.mDianHttpResponse.errorMsg;
					switch (errorCode) {
					case 0:
						break;
						case 10115:
							errorMsg="取消关注商家失败,账号密码错误,请重新登录!";
						default: if(SystemUtils.isEmpty(errorMsg))errorMsg="关注商家失败,未知错误";
						break;
					}
						if (mCallback != null) {
							mCallback.onRemoverFollowShopActionCallBack(errorCode,errorMsg,mShop);
						}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getRemoveFollowShopDianRequest(mUserData,mShop.sId);
		DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
		mDianNetWorkClient.doGet(mDianRequest, callback);
	}
	/**
	 * 获取所有已经收藏的商家信息
	 */
	@Override
	public void onGetAllFollowShopsAction(UserData mUserData) {
		// No request is sent without both mobile and pwd, only a log line, and in that case the
		// listener is not called.
		if(!SystemUtils.isEmpty(mUserData.mobile)&&!SystemUtils.isEmpty(mUserData.pwd)){
		DianNetWorkCallbackListener callback = new DianNetWorkCallbackListener() {
			int errorCode=7;
			String errorMsg="";
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				if (DianHttpAction.isNull(mDianHttpAction)) { // 完全失败
					if (mCallback != null) {
						// On a failed request the listener gets errorCode 7 and whatever
						// UserCollectCache already held.
						mCallback.onGetAllFollowShopsActionCallBack(errorCode, errorMsg,UserCollectCache.getCoolectCache());
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					errorMsg=mDianHttpAction.mDianHttpResponse.errorMsg;
					switch (errorCode) {
					case 0:
						try {
							// The cache is cleared before parsing, so a failure part way through
							// leaves only the shops parsed so far.
							UserCollectCache.clear();
							JSONObject jsonObject=mDianHttpAction.mDianHttpResponse.mData;
							int ret_code=jsonObject.getInt("ret_code");
							if(ret_code==0){
								JSONArray jsonArray=jsonObject.getJSONArray("shop");
								JSONObject shopObject=null;
								for(int i =0;i<jsonArray.length();i++){
									shopObject=jsonArray.getJSONObject(i);
									// The id is read as an int and widened to long, and getInt or
									// getString throws if a field is missing.
									long shopid=shopObject.getInt("id");
									String sName=shopObject.getString("name");
									Shop shop=new Shop();
									shop.sId=shopid;
									shop.sName=sName;
									UserCollectCache.addCollect(shopid, shop);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse failure is reported as errorCode 7 with a generic message,
							// even though the server returned 0.
							errorCode=7;errorMsg="未知错误";
						}
						break;
						// Same 10115 fall-through as the follow actions: the specific message
						// survives the default branch because it is no longer empty.
						case 10115:
							errorMsg="取消关注商家失败,账号密码错误,请重新登录!";
						default: if(SystemUtils.isEmpty(errorMsg))errorMsg="关注商家失败,未知错误";
						break;
					}
						// Reached for every non-null response, so the listener always gets the
						// current collect cache along with the code.
						if (mCallback != null) {
							mCallback.onGetAllFollowShopsActionCallBack(errorCode,errorMsg,UserCollectCache.getCoolectCache());
						}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getUserFollowShopsDianRequest(mUserData);
		DianNetWorkClient mDianNetWorkClient = DianNetWorkClient.getDianNetWorkClientInstance();
		mDianNetWorkClient.doGet(mDianRequest, callback);
		}else{
			DLog.d(TAG, " error -- 未登录无访问,getCollectshops");
		}
	}

	@Override
	public void onGetUserInfoAction(final UserData m) {
		DianNetWorkCallbackListener mLoginCallbackListener = new DianNetWorkCallbackListener() {

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// Both locals are set per response, so each call starts from code 7 and a null
				// user.
				int errorCode=7;UserData mUserData=null;
				if (DianHttpAction.isNull(mDianHttpAction)) { // 完全失败
					if (mCallback != null) {
						mCallback.onGetUserInfoActionCallback(errorCode,mUserData);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						// A new UserData is built instead of changing m. The login fields are
						// copied from m, and the rest is passed from the response data to toJson.
						mUserData=new UserData();
						mUserData.tokenid=m.tokenid;
						mUserData.pwd=m.pwd;
						mUserData.mobile=m.mobile;
						mUserData.shortPhone=m.shortPhone;
						mUserData.toJson(mDianHttpAction.mDianHttpResponse.mData);
						break;
					default: break;
					}
					// Called for every non-null response. mUserData is non-null only when
					// errorCode is 0.
					if (mCallback != null) {
						mCallback.onGetUserInfoActionCallback(errorCode,mUserData);
					}
				}
			}
		};
		DianRequest mLoginRequest = DianNetWorkApiUtils.getUserDetailsDianRequest(
						"" + m.uid, m.mobile, m.tokenid, m.pwd);
		mDianNetWorkClient.doGet(mLoginRequest, mLoginCallbackListener);
	}
}
