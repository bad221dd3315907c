/*
 * Holds the address table's names. createUserAddressTable spells them as literals, so both places
 * must match.
 */
package com.dradevik.user.ui.db.bean;

/**
 * 配送地址表
 */
public class UserAddressBean {

	public static final String TABLE_NAME = "UserAddressTable";

	public static final String _ID = "_id";

	public static final String ADDRESS = "address";

	public static final String ADDRESS_ID = "address_id";

	public static final String MOBIEL = "u_mobile";

	public static final String CREATE_DATE = "create_time";

}
