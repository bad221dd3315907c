/*
 * Issues two GET requests for a group dinner through the base class's network client. One uploads
 * the chosen shop ids and reports only the server's error code. The other fetches shops for a
 * location and parses them into Shop objects. Each call returns immediately. Its anonymous
 * listener later forwards a code, plus the list for the fetch, to the listener held by the base
 * class, and it sends 7 when DianHttpAction.isNull rejects the reply.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerAddShopAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDinnerAddShopActionImpl extends
		BaseHttpActionImpl<GroupDinnerAddShopAction.OnGroupDinnerAddShopListener> implements
		GroupDinnerAddShopAction {

	public GroupDinnerAddShopActionImpl(Context context) {
		super(context);
	}

	@Override
	public void uploadSelectedShopId(long rrid, String mobile,
			String shop_ids) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int retCode = 7;
				// A reply rejected here is reported as 7 without reading the response.
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onUploadSelectedShopIdCallback(retCode);
					}
					return;
				}
				retCode = mDianHttpAction.mDianHttpResponse.errorCode;
				if (mCallback != null) {
					mCallback.onUploadSelectedShopIdCallback(retCode);
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils
				.uploadSelectedShopIdDataRequest(rrid, mobile,
						shop_ids);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}



	@Override
	public void onGetGroupDinnerShopDatasAction(final double lat,
			final double log, String mobile) {
		DianNetWorkCallbackListener onCallbackListener = new DianNetWorkCallbackListener() {
			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int retCode = 7;
				ArrayList<Shop> shops = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback.onGetGroupDinnerShopDatasActionCallback(
								retCode, null);
					}
					return;
				}
				retCode = mDianHttpAction.mDianHttpResponse.errorCode;
				// Only code 0 is parsed. Any other code is passed through with a null list.
				switch (retCode) {
				case 0:
					try {
						shops = new ArrayList<Shop>();
						JSONArray jsonArray = mDianHttpAction.mDianHttpResponse.mData
								.optJSONArray("sl");
						// A missing or empty "sl" array with code 0 yields an empty list rather
						// than null, so callers can tell "no shops" from a failure. Null entries
						// in the array are skipped.
						if (jsonArray != null && jsonArray.length() > 0) {
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject jsonObject = jsonArray
										.optJSONObject(i);
								if (jsonObject != null) {
									Shop shop = new Shop(jsonObject);
									if (shop != null) {
										shops.add(shop);
									}
								}
							}
						}
					} catch (Exception e) {
						// A parse failure discards any partly built list and turns the result into
						// 7.
						shops = null;
						retCode = 7;
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				if (mCallback != null) {
					mCallback.onGetGroupDinnerShopDatasActionCallback(retCode,
							shops);
				}
			}
		};
		// lat and log go straight to getHomeShopsDianRequest, with a fixed first argument of 0.
		DianRequest mDianRequest = DianNetWorkApiUtils.getHomeShopsDianRequest(0, mobile,
				lat, log);
		mDianNetWorkClient.doGet(mDianRequest, onCallbackListener);
	}
}
