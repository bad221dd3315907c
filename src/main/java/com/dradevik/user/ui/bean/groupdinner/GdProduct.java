/*
 * One ordered item within a member order, with its unit price and quantity, as GdOrder parses it.
 */
package com.dradevik.user.ui.bean.groupdinner;

import java.io.Serializable;

public class GdProduct implements Serializable {

	public Long pId;
	public int itemId;
	public String pName;
	public float price;
	public int counts;
	public int is_praise;
}
