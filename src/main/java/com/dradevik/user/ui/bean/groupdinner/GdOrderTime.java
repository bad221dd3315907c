/*
 * A selectable time entry: the time text and whether the user has selected it.
 */
package com.dradevik.user.ui.bean.groupdinner;

public class GdOrderTime {
	public String time;
	//是否选中
	public boolean isSelected;
}
