/*
 * Declares two void actions with no arguments and binds no listener type.
 */
package com.dradevik.user.ui.action;

public interface LogoAction  extends BaseAction {
	
	public void startBaiduLaction();
	
	public void sendGatherAction();

}
