/*
 * Declares onCommintTangShiAction, which takes a URL and an OrderBean; its body is empty, so a
 * call has no effect.
 */
package com.dradevik.user.ui.action.impl;

import com.dradevik.user.ui.bean.OrderBean;

public class OrderCommintTangShiActionImpl {
	public void onCommintTangShiAction(String url, OrderBean mOrderBean) {
	}

}
