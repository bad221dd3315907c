/*
 * Keeps static, process-wide state for the group-dinner screens: an insertion-ordered cache of
 * GroupBuyBean objects keyed by id, and a registry of open Activity instances keyed by string.
 * Callers fill the cache with add or update, read it back as a full list or filtered by isCreator,
 * and empty it with clearAll. Activities register under a key and can later be finished one by
 * one, or all at once except one named page. The remaining members are shared key strings, input
 * patterns and a red-envelope list.
 */
package com.dradevik.user.ui.utils;

import android.app.Activity;

import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.ShopRedEnvelopeBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupDinnerUtils {
	
	/**
	 * Matches one or more ASCII letters, digits or CJK ideographs in U+4E00 to U+9FA5. The
	 * request-code pattern below allows only ASCII letters and digits.
	 */
	public static final String GD_FILTER_RULE_NAME = "[a-zA-Z0-9\u4e00-\u9fa5]+";
	public static final String GD_FILTER_RULE_REQUEST_CODE = "[a-zA-Z0-9]+";
	
	public static final String KEY_MAIN_SHOPAPI_BEAN = "GROUPDINNER_SHOPAPI_BEAN";
	public static final String KEY_MAIN_GROUP_DINNER = "GROUP_DINNER";
	public static final String KEY_MAIN_GROUP_DINNER_ID = "GROUP_DINNER_ID";
	public static final String KEY_SHOP_ID="KEY_SHOP_ID";
	public static final String KEY_ACTIVITY_SOURCE="KEY_ACTIVITY_SOURCE";
	
	
	/**
	 * A LinkedHashMap keeps insertion order, so the list methods return beans in the order their
	 * ids were first added. Putting an id that is already stored keeps its original position.
	 */
	private static LinkedHashMap<String,GroupBuyBean> mCacheAllGroupBuyBeanMap = new LinkedHashMap<String,GroupBuyBean>();
	private static ConcurrentHashMap<String,Activity> mGroupDinnerActivities =new ConcurrentHashMap<String,Activity>();
	
	/**
	 * put replaces any bean already stored under rrId, so this method and upDataGroupBuyBean
	 * behave the same.
	 */
	public static void addGroupBuyBean(String rrId ,GroupBuyBean mBuyBean){
		mCacheAllGroupBuyBeanMap.put(rrId, mBuyBean);
	}
	
	public static void upDataGroupBuyBean(String rrId ,GroupBuyBean mBuyBean){
		mCacheAllGroupBuyBeanMap.put(rrId, mBuyBean);
	}
	
	/**
	 * Returns null for an id that is not cached.
	 */
	public static GroupBuyBean findGroupBuyBeanById(String rrId){
		return mCacheAllGroupBuyBeanMap.get(rrId);
	}
	
	public static void removeGroupBuyBeanById(String rrId){
		if(mCacheAllGroupBuyBeanMap.containsKey(rrId)){
			mCacheAllGroupBuyBeanMap.remove(rrId);
		}
	}
	
	/**
	 * Returns null, not an empty list, when the cache is empty, so callers must check for null.
	 */
	public static ArrayList<GroupBuyBean> findAllGroupBuyBeansToArrayList(){
		 ArrayList<GroupBuyBean> mBuyBeans = null;
		 int size = mCacheAllGroupBuyBeanMap.size();
		 if(size>0){
			 mBuyBeans = new ArrayList<GroupBuyBean>();
			 for(GroupBuyBean mBean :  mCacheAllGroupBuyBeanMap.values()){
				 mBuyBeans.add(mBean);
			 }
		 }
		 return mBuyBeans;
	}
	
	/**
	 * Keeps beans whose isCreator is 0. It returns null when the cache is empty, but an empty list
	 * when the cache has beans and none of them match.
	 */
	public static ArrayList<GroupBuyBean> findNearGroupBuyBeansToArrayList(){
		ArrayList<GroupBuyBean> mBuyBeans = null;
		int size = mCacheAllGroupBuyBeanMap.size();
		if(size>0){
			mBuyBeans = new ArrayList<GroupBuyBean>();
			for(GroupBuyBean mBean :  mCacheAllGroupBuyBeanMap.values()){
				if(mBean.isCreator==0){
					mBuyBeans.add(mBean);
				}
			}
		}
		return mBuyBeans;
	}
	
	/**
	 * The complement of findNearGroupBuyBeansToArrayList: keeps beans whose isCreator is anything
	 * other than 0, with the same null and empty-list cases.
	 */
	public static ArrayList<GroupBuyBean> findMyGroupBuyBeansToArrayList(){
		ArrayList<GroupBuyBean> mBuyBeans = null;
		int size = mCacheAllGroupBuyBeanMap.size();
		if(size>0){
			mBuyBeans = new ArrayList<GroupBuyBean>();
			for(GroupBuyBean mBean :  mCacheAllGroupBuyBeanMap.values()){
				if(mBean.isCreator!=0){
					mBuyBeans.add(mBean);
				}
			}
		}
		return mBuyBeans;
	}
	
	public static void clearAll(){
		mCacheAllGroupBuyBeanMap.clear();
	}
	
	public static synchronized void addGroupDinnerActivity(String key ,Activity mActivity){
		if(mGroupDinnerActivities!=null){
			mGroupDinnerActivities.put(key,mActivity);
		}
	}
	
	public static synchronized void removeGroupDinnerActivity(String key){
		if(mGroupDinnerActivities.containsKey(key)){
			mGroupDinnerActivities.remove(key);
		}
	}
	
	/**
	 * Finishes the activity under key only when isDel is true. The map entry stays until
	 * removeGroupDinnerActivity(key) or clearGroupParentActivity runs.
	 */
	public static synchronized void removeGroupDinnerActivity(String key,boolean isDel){
		if(mGroupDinnerActivities.containsKey(key)&&isDel){
			mGroupDinnerActivities.get(key).finish();
		}
	}
	
	/**
	 * Finishes each registered activity that is not already finishing and whose simple class name
	 * differs from mKayPageName. It then replaces the registry with an empty map, so the kept
	 * page's entry is dropped too. The inner remove looks entries up by simple class name, which
	 * only matches entries registered under that name. Removing during the loop is allowed because
	 * ConcurrentHashMap iterators do not throw ConcurrentModificationException, and the nested
	 * synchronized call re-enters the same class lock.
	 */
	public static synchronized void clearGroupParentActivity(String mKayPageName){
		if(mGroupDinnerActivities.size()>0){
			 for(Map.Entry<String, Activity> entry : mGroupDinnerActivities.entrySet()) {
				 Activity mActivity = entry.getValue();
				 if(mActivity!=null&&!mActivity.isFinishing()&&!mKayPageName.equals(mActivity.getClass().getSimpleName())){
					 mActivity.finish();
					 removeGroupDinnerActivity(mActivity.getClass().getSimpleName());
					 }
			       }
			 mGroupDinnerActivities =null;
			 mGroupDinnerActivities = new ConcurrentHashMap<String,Activity>();
		}
	}
	
	
	public static final String KEY_GROUP_DINNER_ORDER  = "GDOrder";
	public static ArrayList<ShopRedEnvelopeBean> gdList = new ArrayList<ShopRedEnvelopeBean>();  //拼团现金红包列表
	
	public static final String KEY_RED_USER_MOBILE = "KEY_RED_USER_MOBILE";
	public static final String KEY_RED_RRBID = "KEY_RED_RRBID";
	public static final String KEY_RED_OBJECT = "KEY_RED_OBJECT";
	
	public static final int GROUPBUY_ICON_COUNT = 8; //几个外卖图标
}
