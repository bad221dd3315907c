/*
 * Declares log insertion keyed by mobile and order ID, two overloaded findAddressByUid lookups,
 * and an OrderGlod update returning int.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.OrderGlod;

public interface OrderGlodDao {
	
	public void insertOrderGlodLog(String userMobile,String orderId,String log);
	boolean findAddressByUid(String uid);
	OrderGlod findAddressByUid(String uid,String orderId);
	public int updateOrderGlodLog(OrderGlod orderGlod);
}
