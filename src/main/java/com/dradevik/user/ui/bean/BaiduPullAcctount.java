/*
 * Keeps the push user id and channel id in one shared instance and persists them under "b_userid"
 * and "b_chanid" in the private "UInfo" SharedPreferences file. getBaiduPullAcctountIinstance
 * lazily creates that instance. readLocalHistory reloads its fields from preferences.
 * saveBaiduPullAcctountToLocalHistory sets the fields and writes them back.
 */
package com.dradevik.user.ui.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class BaiduPullAcctount {

	private String userId;
	private String chanId;
	private static BaiduPullAcctount mBaiduPullAcctount = null;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChanId() {
		return chanId;
	}

	public void setChanId(String chanId) {
		this.chanId = chanId;
	}

	public BaiduPullAcctount() {

	}

	/**
	 * Creates the shared instance on first call and returns that same object afterwards.
	 */
	public static BaiduPullAcctount getBaiduPullAcctountIinstance() {
		if (mBaiduPullAcctount == null) {
			mBaiduPullAcctount = new BaiduPullAcctount();
		}
		return mBaiduPullAcctount;
	}

	/**
	 * Writes into the shared instance rather than this, so getBaiduPullAcctountIinstance must
	 * already have run. Absent keys load as the string "0".
	 */
	public void readLocalHistory(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("UInfo", Context.MODE_PRIVATE);
		mBaiduPullAcctount.userId = sp.getString("b_userid", "0");
		mBaiduPullAcctount.chanId = sp.getString("b_chanid", "0");
	}

	/**
	 * Updates the fields before writing them, so memory and preferences agree after the call.
	 * commit writes synchronously.
	 */
	public void saveBaiduPullAcctountToLocalHistory(Context mContext, String b_userId, String b_chanId) {
		this.chanId = b_chanId;
		this.userId = b_userId;
		SharedPreferences sp = mContext.getSharedPreferences("UInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("b_userid", userId);
		e.putString("b_chanid", chanId);
		e.commit();
	}

}
