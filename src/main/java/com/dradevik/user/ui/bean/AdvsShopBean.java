/*
 * Holds a shop's id and name, keyed by SID_KEY and SNAME_KEY when AdvsBean parses adverts.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

public class AdvsShopBean implements Serializable {

	public static final String SID_KEY = "id";
	public static final String SNAME_KEY = "name";
	public Long sid;
	public String sName;
}
