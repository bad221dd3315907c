/*
 * Keeps a search history of places in DianPintHistoryTable through the inherited SQLite helper.
 * insetLoactionAddress asks findAddressByUid whether a row with the same name exists and inserts
 * only if none does, stamping the current time. findByAll lists the 20 newest rows by that stamp,
 * and the two delete methods remove one entry or all of them. Each public method opens and closes
 * its own connection.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradevik.user.ui.bean.HistoryDianPint;
import com.dradevik.user.ui.dao.HistoryDianPintDao;
import com.dradevik.user.ui.db.DianDianV2DbHelper;
import com.dradevik.user.ui.utils.DLog;

import java.util.ArrayList;

public class HistoryDianPintDaoImpl extends DianDianV2DbHelper implements HistoryDianPintDao{

	public HistoryDianPintDaoImpl(Context context) {
		super(context);
	}
	
	/**
	 * Writes one row and also sets createTime on the object passed in. The bean's address goes to
	 * the name column and addressDeatils to the address column, the mapping that findByAll
	 * reverses. The caller supplies db and closes it.
	 */
	private void insert(SQLiteDatabase db,HistoryDianPint addressInfo){
		addressInfo.createTime=System.currentTimeMillis();
		String insertSql = "insert into DianPintHistoryTable(" +
				"name," +
				"address," +
				"city," +
				"latitude," +
				"Longitude," +
				"createTime" +
				") values(?,?,?,?,?,?)";
		// values are bound as text, as they were stored before
		Object[] bindArgs = {
				String.valueOf(addressInfo.address),
				String.valueOf(addressInfo.addressDeatils),
				String.valueOf(addressInfo.city),
				String.valueOf(addressInfo.latitude),
				String.valueOf(addressInfo.longitude),
				String.valueOf(addressInfo.createTime) };
		db.execSQL(insertSql, bindArgs);
		DLog.d(" 插入一条数据成功   "+addressInfo.address);
	}
	
	@Override
	public void insetLoactionAddress(HistoryDianPint addressInfo) {
		// Duplicates are judged by name alone; the check and the insert run on separate
		// connections.
		boolean isFinded=findAddressByUid(addressInfo);
		if(!isFinded){
			SQLiteDatabase db=null;
			try{
				db= getWritableDatabase();
				insert(db, addressInfo);
				DLog.d(" 保存成功..... ");
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(db!=null){
					db.close();
				}
			}
		}
	}

	@Override
	public boolean findAddressByUid(HistoryDianPint addressInfo) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			String selection="name=?";
			String[] Args={addressInfo.address};
			cursor = db.query(
					"DianPintHistoryTable",
					null, selection, Args,
					null, null, null);
			if (cursor == null){
				return false;
			}
			int tempid = cursor.getCount();
			if (tempid > 0) { // 数据存在
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	@Override
	public ArrayList<HistoryDianPint> findByAll() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		ArrayList<HistoryDianPint> arraylist_address = null;
		
		try {
			db=getWritableDatabase();
			String sql="SELECT * FROM DianPintHistoryTable order by createTime desc limit 0,20";
			
			cursor = db
					.rawQuery(sql, new String[0]);
			if(cursor!=null && cursor.getCount()>0){
				arraylist_address=new ArrayList<HistoryDianPint> ();
				while (cursor.moveToNext()) {
					HistoryDianPint dianPint = new HistoryDianPint();
					dianPint.address=cursor.getString(cursor.getColumnIndex("name"));
					dianPint.addressDeatils=cursor.getString(cursor.getColumnIndex("address"));
					dianPint.city=cursor.getString(cursor.getColumnIndex("city"));
					dianPint.latitude=cursor.getDouble(cursor.getColumnIndex("latitude"));
					dianPint.longitude=cursor.getDouble(cursor.getColumnIndex("Longitude"));
					dianPint.createTime=cursor.getLong(cursor.getColumnIndex("createTime"));
					arraylist_address.add(dianPint);
				}
			}
			DLog.d(" size ----- "+(arraylist_address==null? " -1 " :arraylist_address.size()));
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return arraylist_address;
	}

	@Override
	public void delById(String name,String address) {
		SQLiteDatabase db=null;
		try{
			db = getWritableDatabase();
			String whereClause="name=? AND address=?";
			String[] whereArgs={name,address};
			int index=db.delete("DianPintHistoryTable", whereClause, whereArgs);
			DLog.d("delById  index == "+index+" name=="+name);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}

	@Override
	public int delAllHistoryAddr() {
		SQLiteDatabase db=null;
		int index=0;
		try{
			db=getWritableDatabase();
			index=db.delete("DianPintHistoryTable", null, null);
			DLog.d("删除所有历史搜索记录条数："+index);
		}catch(Exception e){
			e.printStackTrace();
			index=0;
		}
		finally{
			if(db!=null){
				db.close();
			}
		}
		return index;
	}

}
