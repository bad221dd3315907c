package com.dradevik.user.ui.adapter;

import com.dradevik.user.ui.bean.Product;

/**
 * A product in the cart and how many of it.
 */
public class ShoppingProduct {
	private Product product;
	private int count;

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
