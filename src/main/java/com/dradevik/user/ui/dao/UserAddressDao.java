/*
 * Declares five operations on a user's history addresses. All of them return void, including the
 * finders, so no result comes back through these signatures.
 */
package com.dradevik.user.ui.dao;

public interface UserAddressDao {
	
	/*
	 * 向数据库中插入最新使用地址
	 * */
	public void insertUserAddress();
	
	/*
	 * 获得所有使用的历史地址
	 * */
	public void findAllUserAddress();
	
	/*
	 * 查找一条用户的历史地址，通过userId和BusinessId联合查找
	 * */
	public void findByUserAddress(String userId,String BusinessId);
	
	/*
	 * 获得最后一条历史地址
	 * */
	public void getLastUserAddress(String userId);
	
	/**
	 * 清空历史地址
	 */
	public  void clearUserAddress(String userId);
	

}
