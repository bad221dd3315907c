/*
 * Red-envelope (coupon) record for a shop, filled field by field from a JSON object by
 * toGdRedEnvelopeApiBean. Most values are kept as strings via optString, which gives "" for a
 * missing key. The two numeric fields use optLong, which gives 0.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 红包bean
 * */
public class ShopRedEnvelopeBean implements Serializable{
	
	public static final long serialVersionUID = 1L;
	
	public String 	name;				//等级名称
	public String  rice_roll_id;		//红包id
	public long  rice_roll_batch_id;		//红包使用时用到的id
	public String 	money;				//红包金额
	public String  total_number;		//红包总数
	public String  remain_number;		//剩余数量
	public String  min_money;			//最低消费
	public String 	max_money;			//最高消费限额
	public String   last_money;			//最后一个红包金额
	public String  remain_money;		//剩余金额
	public String  is_on;				//是否推广
	public String  start_date;			//开始时间
	public String  end_date;			//过期时间
	public String  shop_id;				//店铺id
	public String  shopname;			//店铺名称
	public long  remain_seconds;			//剩余时间（毫秒）
	
	/**
	 * Overwrites every field. A key absent from ob resets its field to "" or 0 rather than keeping
	 * the old value.
	 */
	public void toGdRedEnvelopeApiBean(JSONObject ob) {
		this.name = ob.optString("name");
		this. rice_roll_id = ob.optString("rice_roll_id");
		this.rice_roll_batch_id = ob.optLong("rice_roll_batch_id");
		this. money = ob.optString("money");
		this.total_number = ob.optString("total_number");
		this.remain_number = ob.optString("remain_number");
		this.min_money = ob.optString("min_money");
		this.max_money = ob.optString("max_money");
		this.last_money = ob.optString("last_money");
		this.remain_money = ob.optString("remain_money");
		this.is_on = ob.optString("is_on");
		this.start_date = ob.optString("start_date");
		this.end_date = ob.optString("end_date");
		this.shop_id = ob.optString("shop_id");
		this.shopname = ob.optString("shopname");
		this.remain_seconds = ob.optLong("remain_seconds");
		// The server value is scaled by 1000, so 90 becomes 90000, matching the millisecond unit
		// noted on the field.
		remain_seconds =remain_seconds*1000;
	}

}
