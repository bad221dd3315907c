package com.dradevik.user.ui.bean;

/**
 * A memo text for an order; isSelected is 1 when chosen, 0 when not.
 */
public class Memo {
	public String memo;
	public int isSelected;
}
