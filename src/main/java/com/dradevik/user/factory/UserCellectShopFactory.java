/*
 * Lazily creates one UserCellectDaoImpl on the first call and returns that same shared static
 * instance afterwards.
 */
package com.dradevik.user.factory;

import com.dradevik.user.ui.dao.UserCellectDao;
import com.dradevik.user.ui.dao.impl.UserCellectDaoImpl;

/**
 * 用户收藏店铺的工厂
 *
 */
public class UserCellectShopFactory {
	public static UserCellectDao dao = null;
	public static UserCellectDao getUserCellectDaoInstance(){
		if(dao == null){
			dao = new UserCellectDaoImpl();
		}
		return dao;
	}
}
