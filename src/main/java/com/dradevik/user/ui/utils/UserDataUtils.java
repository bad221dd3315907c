/*
 * Loads, caches and saves the signed-in user's profile using two SharedPreferences files: "UInfo"
 * for account fields and "up_point" for the saved location point and a home-list key. The profile
 * lives in one static UserData that all callers share. initUserData copies stored values into it,
 * saveSimpleData writes it back in one commit, and the single-field setters change the object and
 * its matching key at once. getInstance builds the one instance from the first Context it
 * receives. clearSimpleData resets uid to -1 and removes the login fields, while clearAll empties
 * the whole "UInfo" file.
 */
package com.dradevik.user.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradevik.user.ui.bean.BaiduPullAcctount;
import com.dradevik.user.ui.bean.UserData;

import org.json.JSONArray;
import org.json.JSONException;

public class UserDataUtils {
	
	private static UserDataUtils currentUser = null;
	/**
	 * Public and static, so replacing it through setUserData or clearSimpleData changes what every
	 * later getUserData call returns, while references already handed out keep pointing at the old
	 * object.
	 */
	public static UserData mUserData = new UserData();
	private SharedPreferences mUserXml;
	
	/**
	 * These keys are the same ones saveSimpleData writes for the same fields, so a single-field
	 * setter and a full save store each value under one key.
	 */
	private String U_NICK_NAME_KEY = "username";
	private String U_ID_KEY = "uid";
	private String U_TOKEN_ID_KEY = "tokenid";
	private String U_MOBILE_KEY = "mobile";
	private String U_IMAGE_KEY = "avatarImagePath";
	private String U_PWD_KEY = "pwd";
	private String U_CREDITS_KEY = "credits";
	private String U_ALL_SEND_ADDRES_KEY = "address";
	private String U_ALL_SEND_MEMOS_KEY = "memos";
	private SharedPreferences mPoints;
	/**
	 * Private, so instances come only from getInstance; both files are opened in MODE_PRIVATE.
	 */
	private UserDataUtils(Context context){
		mUserXml = context.getSharedPreferences("UInfo",
				Context.MODE_PRIVATE);
		mPoints = context.getSharedPreferences("up_point",
				Context.MODE_PRIVATE);
	}
	public static UserDataUtils getInstance(Context mContext){
		// Only the first call's Context is used; later calls return the same instance whatever
		// Context they pass.
		if(currentUser == null){
			currentUser = new UserDataUtils(mContext);
		}
		return currentUser;
	}
	
	public void initUserData() {
		// Defaults apply when a key is absent, for example after clearSimpleData: token "911", uid
		// -1, mobile and password null.
		mUserData.tokenid = mUserXml.getString("tokenid", "911");
		mUserData.avatarImagePath = mUserXml.getString("avatarImagePath",mUserData.avatarImagePath);
		// Credits are stored as text (saveSimpleData writes credits+"", e.g. "12.5") and parsed
		// back here. A key removed by putString(null) falls back to "0.0".
		mUserData.credits = Double.valueOf(mUserXml.getString("credits", "0.0"));
		mUserData.uid = mUserXml.getInt("uid", -1);
		// The mobile number is read from "phoneNum"; saveSimpleData writes it under both
		// "phoneNum" and "mobile".
		mUserData.mobile = mUserXml.getString("phoneNum", null);
		mUserData.setNickName("DradeVik",mUserXml.getString("username", null));
		mUserData.pwd = mUserXml.getString("pwd", null);
		BaiduPullAcctount mBaiduPullAcctount = BaiduPullAcctount.getBaiduPullAcctountIinstance();
		mBaiduPullAcctount.setChanId(mUserXml.getString("b_chanid", "0"));
		mBaiduPullAcctount.setUserId(mUserXml.getString("b_userid","0"));
		mUserData.setUpOrderAddress(mUserXml.getString("upOrderAddress", ""));
		
		mUserData.shortPhone = mUserXml.getString("shortNum", "");
		// Coordinates are stored as strings by saveDianPoint and parsed here; the default "0"
		// gives 0.0.
		mUserData.mDianPoint.lat = Double.parseDouble(mPoints.getString("lat", "0"));
		mUserData.mDianPoint.log = Double.parseDouble(mPoints.getString("log", "0"));
		mUserData.mDianPoint.time = mPoints.getLong("time", 0);
		mUserData.mDianPoint.address = mPoints.getString("address", "");
		mUserData.mDianPoint.isCacheShops = mPoints.getBoolean("isCahce", false);
		
		// The default "[]" parses to an empty array. Malformed JSON is only logged, which leaves
		// the address list unchanged.
		String address = mUserXml.getString("address", "[]");
		if (!SystemUtils.isEmpty(address)) {
			try {
				JSONArray addressJson = new JSONArray(address);
				mUserData.setAddressAll(addressJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Deprecated
	public void saveDianPoint(){
		DLog.e("保存当前的地址.......");
		// Nothing is written while the point is empty. commit() writes synchronously on the
		// calling thread.
		if(!mUserData.mDianPoint.isEmpty()){
			SharedPreferences.Editor mEditor = mPoints.edit();
			mEditor.putString("lat", mUserData.mDianPoint.lat+"");
			mEditor.putString("log", mUserData.mDianPoint.log+"");
			mEditor.putLong("time", mUserData.mDianPoint.time);
			mEditor.putString("address", mUserData.mDianPoint.address);
			mEditor.putBoolean("isCahce", mUserData.mDianPoint.isCacheShops);
			mEditor.commit();
		}
	}
	
	/**
	 * All fields go through one editor with a single commit at the end, so they are stored
	 * together.
	 */
	public void saveSimpleData() {
		SharedPreferences.Editor mEditor = mUserXml.edit();
		mEditor.putInt("uid", mUserData.uid);
		mEditor.putString("phoneNum", mUserData.mobile);
		mEditor.putString("tokenid", mUserData.tokenid);
		mEditor.putString("pwd", mUserData.pwd);
		mEditor.putString("credits", mUserData.credits+"");
		mEditor.putString("avatarImagePath", mUserData.avatarImagePath);
		mEditor.putString("username", mUserData.getNickName());
		mEditor.putString("mobile", mUserData.mobile);
		mEditor.putString("shortNum", mUserData.shortPhone);
		// These "0" values match the defaults initUserData uses, and they are kept if the account
		// singleton is null.
		String chanId = "0";
		String userId = "0";
		BaiduPullAcctount mBaiduPullAcctount = BaiduPullAcctount.getBaiduPullAcctountIinstance();
		if(mBaiduPullAcctount != null){
			chanId = mBaiduPullAcctount.getChanId();
			userId = mBaiduPullAcctount.getUserId();
		}
		
		mEditor.putString("b_chanid", chanId);
		mEditor.putString("b_userid", userId);
		mEditor.putString("upOrderAddress", mUserData.getUpOrderAddress());
		// Only the map's values are saved and the keys are dropped: {a:"X", b:"Y"} becomes
		// ["X","Y"] in the map's iteration order.
		JSONArray addressJson = new JSONArray();
		if (mUserData.mShippingAddressAll != null) {
			for (String address : mUserData.mShippingAddressAll.values()) {
				addressJson.put(address);
			}
		}
		mEditor.putString("address", addressJson.toString());
		JSONArray memoJson = new JSONArray();
		if (mUserData.memos != null) {
			for (String address : mUserData.memos) {
				memoJson.put(address);
			}
		}

		mEditor.putString("memos", memoJson.toString());
		mEditor.commit();
	}

	/**
	 * Under SharedPreferences, putString with null removes the key, so the next initUserData falls
	 * back to its defaults; uid -1 matches the default read there.
	 */
	public void clearSimpleData() {
		SharedPreferences.Editor mEditor = mUserXml.edit();
		mEditor.putInt("uid", -1);
		mEditor.putString("phoneNum", null);
		mEditor.putString("tokenid", null);
		mEditor.putString("pwd", null);
		mEditor.putString("avatarImagePath", null);
		mEditor.putString("credits", null);
		mEditor.putString("username", null);
		mEditor.putString("mobile", null);
		mEditor.putString("address", null);
		mEditor.putString("memos", null);
		mEditor.commit();
		// The shared profile is replaced only after the commit, so callers holding the old object
		// still see the old values.
		mUserData = new UserData();
	}

	/**
	 * Only "UInfo" is cleared: the point data and home-list key in "up_point" remain, and the
	 * in-memory mUserData is not reset.
	 */
	public void clearAll(){
		DLog.d("清空缓存中用户信息.重新登录账号");
		if(mUserXml != null){
			mUserXml.edit().clear().commit();
		}
	}
	
	public SharedPreferences getUserPreferences(){
		return mUserXml;
	}
	
	public UserData getUserData(){
		return mUserData;
	}

	public void setUserData(UserData userData) {
		mUserData = userData;
	}
	
	/**
	 * Stored in "up_point", so clearAll and clearSimpleData leave it in place.
	 */
	public String getCacheHomeListKey(){
		return mPoints.getString("homeListKey", "");
	}
	
	public void setCacheHomeListKey(String md5Value){
		mPoints.edit().putString("homeListKey", md5Value).commit();
	}
	
	/**
	 * Each setter below follows the same order: update the shared object, then commit the one key.
	 */
	public void setUserIdValue(int id){
		mUserData.uid = id;
		mUserXml.edit().putInt(U_ID_KEY, id).commit();
	}

	public void setUserNickNameValue(String nickName){
		mUserData.setNickName(nickName);
		saveUserItemValue(U_NICK_NAME_KEY, nickName);
	}
	
	public void setUserMobileValue(String mobile){
		mUserData.mobile = mobile;
		saveUserItemValue(U_MOBILE_KEY, mobile);
	}
	
	public void setUserPwdValue(String pwd){
		mUserData.pwd = pwd;
		saveUserItemValue(U_PWD_KEY, pwd);
	}

	public void setUserCreditsValue(double credits){
		mUserData.credits = credits;
		// Credits are stored as text, e.g. 3.0 becomes "3.0", the same form initUserData parses.
		saveUserItemValue(U_CREDITS_KEY, credits + "");
	}
	
	public void setUserImageValue(String imagePath){
		mUserData.avatarImagePath = imagePath;
		saveUserItemValue(U_IMAGE_KEY, imagePath);
	}
	
	/**
	 * Stored as given, without touching mUserData. initUserData parses "address" as a JSON array,
	 * so text that is not one is logged and ignored on the next load.
	 */
	public void setUserAllSendAddressValue(String mAddress){
		saveUserItemValue(U_ALL_SEND_ADDRES_KEY, mAddress);
	}
	
	public void setUserAllSendMemosValue(String memos){
		saveUserItemValue(U_ALL_SEND_MEMOS_KEY, memos);
	}
	
	public void setUserTokenIdValue(String name){
		mUserData.tokenid = name;
		saveUserItemValue(U_TOKEN_ID_KEY, name);
	}
	
	/**
	 * commit() blocks until the value is written; its boolean result is discarded.
	 */
	public void saveUserItemValue(String key, String value){
		mUserXml.edit().putString(key, value).commit();
	}
}
