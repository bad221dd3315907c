/*
 * Plain holder for one rebate entry; GroupDinnerShop fills it from each rebates element of a shop.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

/**
 * 团餐返点订购餐的金额
 */
public class GroupRebate implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	/*
	 *总消费金额
	 */
	public double account;
	
	/**
	 * 返点金额
	 */
	public double rebate_acount;
	
	/**
	 * 返点信息描述
	 */
	public String msg;
	
	/**
	 * 商铺Id
	 */
	public Long shopId;
}
