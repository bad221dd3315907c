/*
 * Stores six one-time hint flags as booleans in one private SharedPreferences file. Callers get
 * the single shared instance through getInstances, then read a flag, which is false until first
 * written, or write it with a setter that commits at once. The key getters expose the stored key
 * strings so code using the raw preferences from getSettingSharedPreferences can address the same
 * entries.
 */
package com.dradevik.user.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingUtils {

	private SharedPreferences sp;
	
	private static SettingUtils mSettingUtils = null;
	
	/**
	 * Preferences file name; renaming it means earlier saved flags are no longer read.
	 */
	private static final String SETTING_FILE_NAME = "DIAN_SETTING_XML";
	
	/**
	 * These key strings are what is saved on disk, spelling included; changing any of them makes
	 * its flag read as false again.
	 */
	private static final String FRIST_GROUP_CALL_FRIEND_HINT = "FRIST_GROUP_CALL_FRIEND_HINT";
	
	private static final String FRIST_GROUP_LEADER_COMMIT_ORDER_HINT = "FRIST_GROUP_LEADER_COMMIT_ORDER_HINT";
	
	private static final String FRIST_GROUP_SHOP_MIN_PRICE_HINT = "FRIST_GROUP_SHOP_MIN_PRICE_HINT";
	
	private static final String FRIST_GROUP_SETTING_AUTO_TIME_HINT = "FRIST_GROUP_SETTING_AUTO_TIME_HINT";
	
	private static final String FRIST_GROUP_SHOW_AUTO_TIME_HINT = "FRIST_GROUP_SHOW_AUTO_TIME_HINT";
	
	private static final String FRIST_GROUP_LEADER_PAY_FRIEND_HINT = "FRIST_GROUP_LEADER_PAY_FRIEND_HINT";

	/**
	 * Private, so instances come only from getInstances.
	 */
	private SettingUtils(Context context){
		sp = context.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Creates the instance on the first call only; the Context passed on later calls is ignored,
	 * and the preferences stay those opened with the first caller's context.
	 */
	public static SettingUtils getInstances(Context context){
		if(mSettingUtils != null) return mSettingUtils;
		mSettingUtils = new SettingUtils(context);
		return mSettingUtils;
	}
	
	public SharedPreferences getSettingSharedPreferences(){
		return sp;
	}
	
	public String getFirstGroupCallFrindHintKey(){
		return FRIST_GROUP_CALL_FRIEND_HINT;
	}
	
	public String getFirstGroupLeaderCommitOrderHintKey(){
		return FRIST_GROUP_LEADER_COMMIT_ORDER_HINT;
	}
	
	public String getFirstGroupShopMinPriceHintKey(){
		return FRIST_GROUP_SHOP_MIN_PRICE_HINT;
	}
	
	public String getFirstGroupSettingAutoHintKey(){
		return FRIST_GROUP_SETTING_AUTO_TIME_HINT;
	}
	
	public String getFirstGroupAutoTimeHintKey(){
		return FRIST_GROUP_SHOW_AUTO_TIME_HINT;
	}
	
	public String getFirstGroupLeaderPayHintKey(){
		return FRIST_GROUP_LEADER_PAY_FRIEND_HINT;
	}
	
	/**
	 * The default false is returned when the key has never been written.
	 */
	public boolean getFirstGroupCallFrindHintValue(){
		return sp.getBoolean(this.getFirstGroupCallFrindHintKey(), false);
	}
	
	public boolean getFirstGroupLeaderCommitOrderHintValue(){
		return sp.getBoolean(this.getFirstGroupLeaderCommitOrderHintKey(), false);
	}
	
	public boolean getFirstGroupShopMinPriceHintValue(){
		return sp.getBoolean(this.getFirstGroupShopMinPriceHintKey(), false);
	}
	
	public boolean getFirstGroupSettingAutoHintValue(){
		return sp.getBoolean(this.getFirstGroupSettingAutoHintKey(), false);
	}
	
	public boolean getFirstGroupAutoTimeHintValue(){
		return sp.getBoolean(this.getFirstGroupAutoTimeHintKey(), false);
	}
	
	public boolean getFirstGroupLeaderPayHintValue(){
		return sp.getBoolean(this.getFirstGroupLeaderPayHintKey(), false);
	}
	
	public void setFirstGroupCallFrindHintValue(boolean isFirstGroupCallFrindHint){
		// commit() writes synchronously; its boolean success result is discarded, as in every
		// setter here.
		sp.edit().putBoolean(this.getFirstGroupCallFrindHintKey(), isFirstGroupCallFrindHint).commit();
	}
	
	public void setFirstGroupLeaderCommitOrderHintValue(boolean isFirstGroupLeaderCommitOrderHint){
		sp.edit().putBoolean(this.getFirstGroupLeaderCommitOrderHintKey(), isFirstGroupLeaderCommitOrderHint).commit();
	}
	
	public void setFirstGroupShopMinPriceHintValue(boolean isFirstGroupShopMinPriceHint){
		sp.edit().putBoolean(this.getFirstGroupShopMinPriceHintKey(), isFirstGroupShopMinPriceHint).commit();
	}
	
	public void setFirstGroupSettingAutoHintValue(boolean isFirstGroupSettingAutoHint){
		sp.edit().putBoolean(this.getFirstGroupSettingAutoHintKey(), isFirstGroupSettingAutoHint).commit();
	}
	
	public void setFirstGroupAutoTimeHintValue(boolean isFirstGroupAutoTimeHint){
		sp.edit().putBoolean(this.getFirstGroupAutoTimeHintKey(), isFirstGroupAutoTimeHint).commit();
	}
	
	public void setFirstGroupLeaderPayHintValue(boolean isFirstGroupLeaderPayHint){
		sp.edit().putBoolean(this.getFirstGroupLeaderPayHintKey(), isFirstGroupLeaderPayHint).commit();
	}
}
