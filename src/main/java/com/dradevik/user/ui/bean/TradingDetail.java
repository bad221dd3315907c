/*
 * Transaction-record entry built from a server JSON object; with a null object every field keeps
 * its default. Several JSON keys differ from the field names: "uid", "typeName" and "orderNo".
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.utils.SystemUtils;

import java.io.Serializable;

import org.json.JSONObject;

/** 交易记录详情对象 */
public class TradingDetail implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String id;// 主键id
	public int uId; // 用户
	public int typeId; // 类型id
	public int readFlag; // 已读标志
	/**
	 * 订单类型
	 */
	public int orderType;
	public float balanceOld; // 原余额
	public float balanceNew; // 新余额
	public String tradeName; // 交易名称
	public String orderNumber; // 订单号
	public double tradeAmount; // 交易金额
	public String tradeDatetime;// 交易时间
	public long payTimeStamp;

	public TradingDetail() {
	}

	public TradingDetail(JSONObject obj) {
		if (obj != null) {
			this.id = obj.optString("id");
			this.uId = obj.optInt("uid");
			this.typeId = obj.optInt("typeId");
			this.readFlag = obj.optInt("readFlag");
			this.orderType = obj.optInt("orderType");
			// The balances are read as strings and parsed only when non-empty, so a missing key
			// leaves 0. A non-numeric string makes Float.parseFloat throw NumberFormatException.
			String balanceOldTempString = obj.optString("balanceOld");
			if (!SystemUtils.isEmpty(balanceOldTempString)) {
				this.balanceOld = Float.parseFloat(balanceOldTempString);
			}
			String balanceNewTempString = obj.optString("balanceNew");
			if (!SystemUtils.isEmpty(balanceNewTempString)) {
				this.balanceNew = Float.parseFloat(balanceNewTempString);
			}
			this.tradeName = obj.optString("typeName");
			this.orderNumber = obj.optString("orderNo");
			// optDouble yields NaN, not 0, when "tradeAmount" is missing.
			this.tradeAmount = obj.optDouble("tradeAmount");
			this.tradeDatetime = obj.optString("tradeDatetime");
			this.payTimeStamp = obj.optLong("payTimeStamp");
		}
	}
}
