/*
 * Pairs an outgoing DianRequest with its DianHttpResponse, which stays null until a response is
 * attached.
 */
package com.dradevik.user.ui.bean;

/**
 * 网络请求数据处理的实体类
 */
public class DianHttpAction {
	public DianRequest dianRequest;
	public DianHttpResponse mDianHttpResponse=null;

	/**
	 * 判断网络请求是否为null
	 */
	public static boolean isNull(DianHttpAction dianHttpAction) {
		return dianHttpAction == null || dianHttpAction.mDianHttpResponse == null;
	}
	
 

}
