/*
 * Serializable pairing of a shop photo's image path with its comment text.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

/** 店铺照片对象 */
public class ShopPhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imaginPath;
	public String msg; // 评论

}
