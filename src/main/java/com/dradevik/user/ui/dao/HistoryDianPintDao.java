/*
 * Declares storage for HistoryDianPint entries: an existence check, an insert, a list of all
 * entries, a delete-all returning int, and a delete by uid and HisId.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.HistoryDianPint;

import java.util.ArrayList;

public interface HistoryDianPintDao {
	boolean findAddressByUid(HistoryDianPint historyDianPint);

	void insetLoactionAddress(HistoryDianPint historyDianPint);
	
	ArrayList<HistoryDianPint> findByAll();
	
	int delAllHistoryAddr();
	
	void delById(String uid,String HisId);
}
