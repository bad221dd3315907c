package com.dradevik.user.ui.bean;

/**
 * 退款原因实体类
 */
public class ChargeBackType {
	/** 退款原因的id */
	public int tId;
	/** 退款原因 */
	public String refundReason;
}
