/*
 * Searches group-dinner shops near a latitude and longitude by keyword and uploads the chosen shop
 * for an activity; each request has its own callback.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.Shop;

import java.util.ArrayList;

public interface GroupDinnerAddShopAction extends BaseCallBackAction<GroupDinnerAddShopAction.OnGroupDinnerAddShopListener> {

	public void uploadSelectedShopId(long currentShopId,String shopName,String activity_id);

	public void onGetGroupDinnerShopDatasAction(double lat, double lon,String keyword);

	public interface OnGroupDinnerAddShopListener {

		public void onUploadSelectedShopIdCallback(int success);

		public void onGetGroupDinnerShopDatasActionCallback(int i, ArrayList<Shop> mGroupDinnerShops);

	}
}
