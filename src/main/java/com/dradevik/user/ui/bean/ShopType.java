/*
 * Serializable shop category with a name, two image paths and a selection flag.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

/**商铺类型*/
public class ShopType implements Serializable{
	
	public Long typeId;
	public String typeName;
	public String imageNormalPath;
	public String imagePressedPath;
	public boolean isSelected;

	
}
