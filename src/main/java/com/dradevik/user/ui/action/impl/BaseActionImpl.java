/*
 * Wraps the app's location store and app-data store behind one action object, and runs location
 * lookups on a worker thread. reLocation, reCacheLocation and reLocationOnChagePoint each start a
 * LocationUtils runnable. It polls the DradeVikApp until a fix arrives or 30 seconds pass. It then
 * posts a coded Message to a Handler, which invokes the matching LocationCallBackListener method.
 * The typed listener mCallback, set by setActionLisetener, is kept here for subclasses to use.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dradevik.user.factory.LocationDaoFactory;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.action.BaseAction;
import com.dradevik.user.ui.action.BaseCallBackAction;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.dao.DSCAppDao;
import com.dradevik.user.ui.dao.LocationDao;
import com.dradevik.user.ui.dao.impl.DSCAppDaoImpl;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.DistanceUtil;
import com.dradevik.user.ui.utils.SystemUtils;

/**
 *  基类操作类
 */
public class BaseActionImpl<T> implements BaseCallBackAction<T>{
	//Action回调操作接口
	protected  T mCallback;
	//当前Action作用域
	protected Context  mContext=null;
	//位置数据操作接口
	private  LocationDao mLocationDao=null;
	//应用数据管理
	protected  DSCAppDao mDscAppDao=null;
	//定位超时时间(毫秒)
	public final int MAXTIME = 30*1000;
	
	/**
	 * Both stores are created eagerly from the context. The location store comes from the factory;
	 * the app store is a new DSCAppDaoImpl. mContext is also used later to send broadcasts from
	 * worker threads.
	 */
	public BaseActionImpl(Context context) {
		super();
		this.mContext = context;
		//获取指定数据操作接口
		this.mLocationDao = LocationDaoFactory.getLocationDaoInstance(context);
		//获取应用数据管理器
		this.mDscAppDao = new DSCAppDaoImpl(context);
	}
	
	public DSCAppDao getAppDao(){
		return this.mDscAppDao;
	}

	public Context getContext(){
		return this.mContext;
	}
	
	
	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#getCurrentUseLocationDianPint()
	 */
	@Override
	public  DianPoint getCurrentUseLocationDianPint(){
		return this.mLocationDao.getCurrentDianPoint();
	}

	
	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#setCurrentUserLocationDianPoint(com.dradevik.user.ui.bean.DianPoint)
	 */
	@Override
	public  boolean setCurrentUserLocationDianPoint(DianPoint mDianPoint){
		return this.mLocationDao.saveCurrentDianPoint(mDianPoint);
	}

	
	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#getCacheLocationDianPonit()
	 */
	@Override
	public DianPoint getCacheLocationDianPonit() {
		return this.mLocationDao.getCacheDianPoint();
	}

	
	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#setCacheLocationDianPonit(com.dradevik.user.ui.bean.DianPoint)
	 */
	@Override
	public boolean setCacheLocationDianPonit(DianPoint mDianPoint) {
		return this.mLocationDao.saveCacheDianPoint(mDianPoint);
	}

	
	
	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#reLocation(com.dradevik.user.ui.DradeVikApp, com.dradevik.user.ui.action.BaseAction.LocationCallBackListener)
	 */
	@Override
	public void  reLocation(DradeVikApp mApp,BaseAction.LocationCallBackListener mLocationCallBackListener){
		// Passing false skips the cached point, so the listener gets onLocationSuccess or
		// onLocationError but never onCacheLoactionListener.
		LocationUtils locationUtils = new LocationUtils(mApp, false, mLocationCallBackListener);
		new Thread(locationUtils).start();
	}
	
	
	/**
	 * 重新定位工具类
	 *
	 */
	private class LocationUtils implements Runnable{

		private DradeVikApp mDradeVikApp;
		private BaseAction.LocationCallBackListener mLocationCallBackListener;
		//是否使用缓存 true 使用 false 不使用
		private boolean isUseCahce=false;
		
		/**
		 * The handler field is initialised while this constructor runs on the caller's thread, so
		 * new Handler() binds that thread's Looper. The caller needs a Looper, and all listener
		 * callbacks run on that thread rather than the worker.
		 */
		public LocationUtils(DradeVikApp mApp,boolean isUseCahce,BaseAction.LocationCallBackListener mLocationCallBackListener){
			this.mDradeVikApp=mApp;
			this.mLocationCallBackListener=mLocationCallBackListener;
			this.isUseCahce=isUseCahce;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() { 
			//获取当前点
			DianPoint mLastPoint=null;
			//记录开始时间
			Long begineTime = System.currentTimeMillis();
			// A cached point goes to the listener at once (what 3) only if it is non-empty, passes
			// isMaxTime, and has lat and log above zero. comeFromToCache is cleared first and set
			// true only after that send, so later branches know whether the listener already has a
			// point.
			if(isUseCahce){
				mLastPoint = mLocationDao.getCacheDianPoint(); 
				if(mLastPoint!=null){
					DLog.d("LocationUtils"," 上次缓存地址 --- lat="+mLastPoint.lat+" log="+mLastPoint.log);
					mLastPoint.comeFromToCache=false;
				}
				//判断是否使用缓存点
				if(mLastPoint!=null&&!mLastPoint.isEmpty()&&mLastPoint.isMaxTime()&&mLastPoint.lat>0&&mLastPoint.log>0){
					Message message = new Message();
					message.obj=mLastPoint;
					message.what=3;
					handler.sendMessage(message);
					DLog.e("LocationUtils","直接使用缓存地址---->"+mLastPoint.lat+" log="+mLastPoint.log);
					mLastPoint.comeFromToCache=true;
				}
			}
			
			
			// Polls once a second. The elapsed check runs before each sleep, so with MAXTIME 30000
			// a timeout is seen between 30000 and about 31000 ms. On timeout, an error (what 1) is
			// sent only if no cached point was delivered, and the thread ends. An interrupt is
			// only logged, and polling continues.
			while(!mDradeVikApp.isReceiveLocationed()){
				try {
					//如果超时则直接退出
					if((System.currentTimeMillis()-begineTime)>MAXTIME){
						DLog.e("----------------------------->定位请求超时<----------------------------------------");
						if(!isUseCahce||mLastPoint==null||!mLastPoint.comeFromToCache){
							Message message = new Message();
							message.obj=null;
							message.what=1;
							handler.sendMessage(message);
						}
						return;
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			DLog.e("----------------------------->定位结束001<----------------------------------------");
			DianPoint currentDianPoint = mDradeVikApp.getCurrentLocationDianPoint();
			if(currentDianPoint!=null&&!(currentDianPoint.lat<=0)&&!(currentDianPoint.log<=0)){
				// Only when a cached point was consulted and the new fix asks to be cached. The
				// distance is cast to int first, so 1000.9 becomes 1000 and counts as near, and
				// the fix inherits isCacheShops. Farther fixes trigger a broadcast carrying the
				// new point instead. Success (what 2) is sent after either branch.
				if(isUseCahce&&mLastPoint!=null&&mLastPoint.lat!=0&&mLastPoint.log!=0&&currentDianPoint.isNeedCache){
					int dis=(int) DistanceUtil.GetShortDistance(mLastPoint.log, mLastPoint.lat, currentDianPoint.log, currentDianPoint.lat);
					if(dis>1000){
						Intent intent = new Intent("com.dradevik.user.ui.out.distance.1000.action");
						intent.putExtra("key_address", currentDianPoint);
						mContext.sendBroadcast(intent);
						DLog.d(" 当前地址距离与历史地址差距过大...发送变向请求 "+dis);
					}else{
						currentDianPoint.isCacheShops=mLastPoint.isCacheShops;
					}
				}
				Message message = new Message();
				message.obj=currentDianPoint;
				message.what=2;
				handler.sendMessage(message);
			}else{
				// A failed fix stays silent when the cached point was already delivered, matching
				// the timeout branch.
				if(mLastPoint!=null&&mLastPoint.comeFromToCache){
					DLog.e("----------------------------->定位失败,但已使用了缓存地址<----------------------------------------");
				}else{
					DLog.e("----------------------------->定位失败,发送定位失败通知<----------------------------------------");
					Message message = new Message();
					message.obj=null;
					message.what=1;
					handler.sendMessage(message);
				}
			}
		}
		
		
		/**
		 * dispatchMessage is overridden, so codes are handled here directly. Code 1 calls
		 * onLocationError, 2 calls onLocationSuccess and 3 calls onCacheLoactionListener. Codes 2
		 * and 3 pass null when obj is not a DianPoint, and other codes are ignored.
		 */
		public Handler	handler=new Handler(){ 
			@Override 
			public void dispatchMessage(Message msg) {
				DianPoint mDianPoint=null;
				switch (msg.what) { 
				case 1: 
					mLocationCallBackListener.onLocationError();
					break;
				case 2: 
					mDianPoint=null;
					if(msg.obj!=null&&msg.obj instanceof DianPoint){
						mDianPoint=(DianPoint) msg.obj;
					}
					mLocationCallBackListener.onLocationSuccess(mDianPoint);
					break;
				case 3:
					mDianPoint=null;
					if(msg.obj!=null&&msg.obj instanceof DianPoint){ 
						mDianPoint=(DianPoint) msg.obj; 
					} 
					mLocationCallBackListener.onCacheLoactionListener(mDianPoint);  
					break; 
				}; 
				
			};
		};
	}
	
	
	
	
	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#getLastDownPageName()
	 */
	@Override
	public String getLastDownPageName() {
		return this.mDscAppDao.getLastDownPageName();
	}


	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#saveLastDownPage(java.lang.String)
	 */
	@Override
	public void saveLastDownPage(String pageName) {
		// Names that SystemUtils.isEmpty rejects are dropped, so the stored page is kept.
		if(!SystemUtils.isEmpty(pageName))
			this.mDscAppDao.saveLastDownPage(pageName);
	}


	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#cancelRequests(android.content.Context, boolean)
	 */
	@Override
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		
		
	}


	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#initCurrentLoaction()
	 */
	@Override
	public void initCurrentLoaction() {
	}

	
	
	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#reLocationOnChagePoint(com.dradevik.user.ui.DradeVikApp)
	 */
	@Override
	public void reLocationOnChagePoint(DradeVikApp mApp) {
		//加锁处理
		synchronized (this) {
			// The lock covers only the relocation request and the thread start. The poll runs
			// after the lock is released, so overlapping calls can poll at the same time.
			mApp.reLocaction();
			BaseAction.LocationCallBackListener mLocationCallBackListener=new BaseAction.LocationCallBackListener() {
				
				@Override
				public void onLocationSuccess(DianPoint mDianPoint) {
					super.onLocationSuccess(mDianPoint);
					if(mDianPoint!=null){
						//获取当前位置
						DianPoint mLastDianPoint = getCurrentUseLocationDianPint();
						// Compares the fix with the point currently in use, not the cached one. At
						// 500 or more after the int cast, the fix becomes the stored current point
						// and a broadcast with no extras goes out. Closer fixes change nothing.
						int dis = (int)DistanceUtil.GetShortDistance(mDianPoint.log, mDianPoint.lat, mLastDianPoint.log, mLastDianPoint.lat);
						if(dis>=500){
							DLog.d("当前位置与使用的相差500米");
							//重新保存当前定位
							setCurrentUserLocationDianPoint(mDianPoint);
							//发送广播
							Intent intent = new Intent("com.dradevik.ui.out.distance.500.action");
							mContext.sendBroadcast(intent);
							return;
						}
					}
				}
			};
			LocationUtils locationUtils = new LocationUtils(mApp, false, mLocationCallBackListener);
			new Thread(locationUtils).start();
		}
	}


	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#reCacheLocation(com.dradevik.user.ui.DradeVikApp, com.dradevik.user.ui.action.BaseAction.LocationCallBackListener)
	 */
	@Override
	public void reCacheLocation(DradeVikApp mApp,
			BaseAction.LocationCallBackListener mLocationCallBackListener) {
		// Passing true enables the cache path in run. The listener may get the cached point first
		// and the fresh one later, or only the cached one if locating fails.
		LocationUtils locationUtils = new LocationUtils(mApp, true, mLocationCallBackListener);
		new Thread(locationUtils).start();
	}


	/* (non-Javadoc)
	 * @see com.dradevik.user.ui.action.BaseAction#setActionLisetener(java.lang.Object)
	 */
	@Override
	public void setActionLisetener(T mT) {
		this.mCallback=mT;
	}
	
	
	
}
