/*
 * Reads one order batch of a group meal from JSON into plain fields, with counts and two amounts
 * as ints and the owner and all-orders amounts as floats.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupDinnerOrderBatch implements Serializable{
	private static final long serialVersionUID = 1L;
	public long id;
	public int status;//批次状态
	public int payed_order_counts;//已支付订单数
	public int rice_roll_id;//裹饭ID
	public int pay_status;//支付状态
	public int orders_count;//订单数
	public int unpayed_order_counts;//未支付订单数
	public int member_pay_amount;//我的团支付金额
	public int refund_amount;//我的团退款金额
	public float owner_pay_amount;
	public float all_orders_amount; //订单金额
	public String submit_date;//提交日期
	public String batch_date;//批次日期
	public String create_date;//创建日期
	
	public GroupDinnerOrderBatch(){
		
	}
	
	/**
	 * json must be non-null, since every field is read from it directly. Missing int keys become 0
	 * and missing string keys become empty strings.
	 */
	public GroupDinnerOrderBatch(JSONObject json){
		id = json.optLong("id");
		status = json.optInt("status");
		payed_order_counts = json.optInt("payed_order_counts");
		rice_roll_id = json.optInt("rice_roll_id");
		pay_status = json.optInt("pay_status");
		orders_count = json.optInt("orders_count");
		member_pay_amount = json.optInt("member_pay_amount");
		refund_amount = json.optInt("refund_amount");
		unpayed_order_counts = json.optInt("unpayed_order_counts");
		
		batch_date = json.optString("batch_date");
		submit_date = json.optString("submit_date");
		create_date = json.optString("create_date");
		
		// Both amounts arrive as strings. A missing key yields 0.
		owner_pay_amount = Float.parseFloat(json.optString("owner_pay_amount", "0"));
		// As with the owner amount, a present but non-numeric string such as "abc" makes
		// Float.parseFloat throw NumberFormatException out of the constructor.
		all_orders_amount = Float.parseFloat(json.optString("all_orders_amount", "0"));
	}
}
