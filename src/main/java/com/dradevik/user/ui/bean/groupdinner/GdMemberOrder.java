/*
 * Pairs one member with that member's order id, pay code and ordered products, as GdOrder builds
 * them.
 */
package com.dradevik.user.ui.bean.groupdinner;

import java.io.Serializable;
import java.util.ArrayList;

public class GdMemberOrder implements Serializable {
	/**
	 * 成员信息
	 */
	public  GdMember member;
	
	public String orderId;
	
	public ArrayList<GdProduct> mProducts;

	public int payCode;
}
