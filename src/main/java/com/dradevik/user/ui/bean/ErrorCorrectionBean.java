package com.dradevik.user.ui.bean;

/**
 * 纠错 bean
 */
public class ErrorCorrectionBean {
	/**
	 * Holds shop error-report data; version defaults to "1.0".
	 */
	public String version = "1.0";
	/**商家id*/
	public long shopId;
	/**商户密码*/
	public String pwd;
	/**用户手机号*/
	public String mobile;
	/**商家信息*/
	public String msg;
	/**纠正类型*/
	public int type;
	/**用户登陆成功后返回的 deviceId*/
	public String tokenId;
}
