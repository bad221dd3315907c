package com.dradevik.user.ui.bean;

/**
 * One row of the user's address book.
 */
public class Address {
	public long id;
	public String address;
}
