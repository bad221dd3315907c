package com.dradevik.user.ui.bean;

/**
 * 广告列表 item 数据 属性
 */
public class AdvsDetailsItemBean {
	public String title;
	public String imagePath;

	
	/**
	 * Plain holder for a list item's title and image path.
	 */
	public AdvsDetailsItemBean(){
		
	}



}
