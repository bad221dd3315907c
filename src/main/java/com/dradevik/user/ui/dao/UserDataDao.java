/*
 * Declares get, save and clear for a single UserData; save and clear return boolean.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.UserData;

public interface UserDataDao {
	public UserData getUserData();
	public boolean saveUserData(UserData mUserData);
	public boolean clearUserData();
}
