/*
 * Adds one typed listener setter on top of BaseAction.
 */
package com.dradevik.user.ui.action;

public interface BaseCallBackAction<T> extends BaseAction{
	public void setActionLisetener(T listener);
}
