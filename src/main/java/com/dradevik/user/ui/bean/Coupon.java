/*
 * Describes a red-packet coupon: its face value, name, usage rule, allowed pay and order types,
 * and whether it is near expiry or usable. The JSON constructor fills only the fields for coupons
 * not yet used. id, status, create_time, and invalid_date are left for other code to set.
 * isSelected tracks selection on the client side.
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.utils.SystemUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Coupon implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 【历史订单】当前红包的id */
	public int id;
	/** 该红包适用的订单类型 */
	public int order_type;
	/** 该红包的状态 */
	public int status;
	/** 【历史订单】：红包创建时间 */
	public String create_time;
	/** 【历史订单】：红包过期时间 */
	public String invalid_date;
	/** 红包的金额（面值）*/
	public Float par_value; 
	/** 【历史订单】：红包名称 */
	public String par_name;
	/** 红包的使用规则名称*/
	public String use_rule_name;	
	/** 可用订单，订单里允许使用的支付类型 */
	public int pay_type;	
	/** 快过期 */
	public int near_invalid;
	public int can_use;
	/** 【未使用】*/
	public int coupon_id;
	
	/**
	 * The constructor never sets this flag; it starts false.
	 */
	public boolean isSelected;

	public Coupon() {
	}

	/**
	 * A null json leaves every field at its default. par_value is a boxed Float and stays null
	 * when the text is empty. Text that is not a number throws NumberFormatException out of the
	 * constructor, because nothing catches it here.
	 */
	public Coupon(JSONObject json) {
		if (json != null) {
			this.coupon_id = json.optInt("coupon_id");
			String np = json.optString("par_value");
			if (!SystemUtils.isEmpty(np)) {
				par_value = Float.parseFloat(np);
			}
			par_name = json.optString("par_name");
			use_rule_name = json.optString("use_rule_name");
			pay_type = json.optInt("pay_type");
			order_type = json.optInt("order_type");
			near_invalid = json.optInt("near_invalid");
			can_use = json.optInt("can_use");
		}

	}

}
