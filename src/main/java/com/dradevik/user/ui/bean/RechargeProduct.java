package com.dradevik.user.ui.bean;

/**
 * Plain holder for one recharge option; fields start at 0 or null.
 */
public class RechargeProduct {
	public int id;//充值产品id
	public double payAmount;//支付现金
	public double rechargeAmount;//充值现金
	public String productName;//充值产品名称
	public String productInfo;//活动次数
	public int productState;
	public String iconilePath1;//活动对应的小图标1
	public String iconilePath2;//活动对应的小图标2

}
