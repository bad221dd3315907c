/*
 * Declares one method, addProduct, which takes no arguments and returns boolean.
 */
package com.dradevik.user.ui.dao;

public interface ShoppingCartDao {
	
	public boolean addProduct();
	
}
