/*
 * Loads ads for a location, first handing back any text cached on disk for that location and then
 * asking the network for fresh data, which overwrites the cache on success. The three entry points
 * (initialize, reload and pull) all lead into getCurrentAdvs with an ActionCode, and onCallback
 * later uses that code to choose which listener method gets the result. mLastDianPoint keeps the
 * location used for the last initialize or reload request, so a reload can skip the request when
 * the location has not changed.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.action.AdvsAction;
import com.dradevik.user.ui.action.BaseAction;
import com.dradevik.user.ui.bean.Cache;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.FileUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.io.File;
import java.io.IOException;

/**
 * 广告
 * @ClassName AdvsActionImpl 
 *
 */
public class AdvsActionImpl extends BaseHttpActionImpl<AdvsAction.OnAdvsActionListener>  implements AdvsAction{
	
	/**
	 * Folder under the app's files directory that holds one cache file per location.
	 */
	private  static final String CACHE_DIR_NAME = "advsFiles";
	
	/**
	 * Set by initialize and reload before they request ads; a pull never changes it.
	 */
	private DianPoint mLastDianPoint = null;
	
	private enum ActionCode{
		/**初始化*/
		initialize,
		/**重新加载*/
		reload,
		/**下拉刷新*/
		pull;
	}
	
	public DianPoint getLastDianPoint(){
		return mLastDianPoint;
	}
	
	public  AdvsActionImpl (Context mContext) {
		super(mContext);
	}

	@Override
	public void onInitLoadAdvsAction(DradeVikApp mDradeVikApp) {
		// With no stored location, the location client is started if it is idle and the ad request
		// waits for a fix. Only the success callback sends the request, so a location error
		// produces no ad callback at all.
		DianPoint mDianPoint = getCurrentUseLocationDianPint();
		if(mDianPoint == null){
			if(mDradeVikApp.mLocationClient != null && !mDradeVikApp.mLocationClient.isStarted()){
				mDradeVikApp.mLocationClient.start();
			}
			reCacheLocation(mDradeVikApp,new BaseAction.LocationCallBackListener(){

				@Override
				public void onLocationSuccess(DianPoint mDianPoint) {
					super.onLocationSuccess(mDianPoint);
					mLastDianPoint = mDianPoint;
					setCurrentUserLocationDianPoint(mDianPoint);
					getCurrentAdvs(ActionCode.initialize,mLastDianPoint);
				}
				
				@Override
				public void onLocationError() {
					super.onLocationError();
				}
			});
		}else{
			mLastDianPoint = mDianPoint;
			getCurrentAdvs(ActionCode.initialize,mLastDianPoint);
		}
	}
	
	@Override
	public void onReLoadAdvsAction(DradeVikApp mDradeVikApp) {
		final DianPoint mDianPoint = getCurrentUseLocationDianPint();
		// If either point is missing, this falls back to a full initialization, which may start
		// locating.
		if(mLastDianPoint == null || mDianPoint == null){
			onInitLoadAdvsAction(mDradeVikApp);
		}else{
			// Coordinates are compared exactly; if the same point comes twice in a row, only a log
			// line is written and no request or callback follows.
			if(mLastDianPoint.lat == mDianPoint.lat && mLastDianPoint.log== mDianPoint.log){
				DLog.d("活动位置与上次位置相同.....");
			}else{
				mLastDianPoint = mDianPoint;
				setCurrentUserLocationDianPoint(mDianPoint);
				getCurrentAdvs(ActionCode.reload,mLastDianPoint);
			}
		}
	}
	
	@Override
	public void onPullLoadAdvsAction(DianPoint mDianPoint) {
		// A pull uses the given point as it is and does not touch mLastDianPoint or the stored
		// location.
		getCurrentAdvs(ActionCode.pull,mDianPoint);
	}

	/**
	 * 根据所在位置获取广告，先回调缓存数据再请求网络...
	 */
	private void getCurrentAdvs(ActionCode mActionCode,DianPoint mDianPoint) {
		
		String result = "";
		File dir = new File(mContext.getFilesDir().getPath() + File.separator + CACHE_DIR_NAME);
		
		if (dir == null || !dir.exists()) {
			dir.mkdirs();
		}
		
		// The cache name is lat~log.txt, so lat 30.5 and log 114.3 give "30.5~114.3.txt", and any
		// change in coordinates uses a new file.
		File cacheFile = new File(dir.getPath()+File.separator+mDianPoint.lat+"~"+mDianPoint.log+".txt");
		// An empty file is created so the read below has a file to open; creation errors are only
		// printed.
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			result = FileUtils.readFile(mContext,cacheFile.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The cache is reported only when it is non-empty, and the network request is always sent
		// afterwards. The listener can therefore be called twice: first with Cache.YES and code 0,
		// then with Cache.NO.
		if(!SystemUtils.isEmpty(result)){
			onCallback(mActionCode, Cache.YES,0, result);
		}
		
		onLoadingCurrentAdvsData(mActionCode,mDianPoint,cacheFile);
	}

	/**
	 * 请求网络数据
	 * @param mActionCode
	 * @param mDianPoint
	 * @param cacheFile
	 */
	private void onLoadingCurrentAdvsData(final ActionCode mActionCode,DianPoint mDianPoint,final File cacheFile) {
		final DianNetWorkCallbackListener mAdvsDataCallbackListener = new DianNetWorkCallbackListener(){

			@Override
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				// 7 is reported when no usable response came back, and in that case result is
				// passed as null.
				int errorCode = 7;
				String result = "";
				if(DianHttpAction.isNull(mDianHttpAction)){
					onCallback(mActionCode, Cache.NO, errorCode,null);
				}else{
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch(errorCode){
					case 0:
						result = mDianHttpAction.mDianHttpResponse.mData.toString();
						if (!cacheFile.exists()) {
							try {
								cacheFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Only non-empty data from a successful response overwrites the cache, so
						// a failed request keeps the earlier content.
						if(!SystemUtils.isEmpty(result)){
							DLog.d("保存缓存...");
							try {
								FileUtils.saveFile(mContext,result, cacheFile.getPath());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					default:
						break;
					}
					// For any non-zero code, result is still the empty string set above.
					onCallback(mActionCode, Cache.NO, errorCode,result);
				}
			}
		};
		
		DianRequest mDianRequest = DianNetWorkApiUtils.getAdvsDataRequest(mDianPoint.lat,mDianPoint.log);
		mDianNetWorkClient.doGet(mDianRequest, mAdvsDataCallbackListener);
		
	}
	
	 /**
	  * 回调
	  * @param action
	  * @param isCache
	  * @param errorCode
	  * @param result
	  */
	 private void onCallback(ActionCode action , Cache isCache , int errorCode , String result) {
		// Reload goes to the reload callback, while pull and initialize both go to the init
		// callback. With no listener set, results are dropped.
		switch(action){
		 	case reload:
		 		if(mCallback != null){
	 			mCallback.onReLoadAdvsDataCallback(errorCode,isCache,result);
	 		}
		 		break;
			case pull:
				if(mCallback != null){
					mCallback.onInitLoadAdvsDataCallback(errorCode,isCache, result);
				}
				break;
		 	default:
		 		if(mCallback != null){
		 			mCallback.onInitLoadAdvsDataCallback(errorCode,isCache, result);
				}
		 		break;
		}
	}
	
	
}
