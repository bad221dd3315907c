/*
 * Holds one home-page banner read from JSON: its title, content, image and link, plus start and
 * end dates kept as strings.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class HomeBannerBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public String content;
	public String pic_url;
	public String url;
	public String begin_date;
	public String end_date;
	

	public HomeBannerBean(){
		
	}

	/**
	 * A null object leaves every field at its default instead of throwing.
	 */
	public HomeBannerBean(JSONObject obj) {
		if(obj != null){
			id = obj.optInt("id");
			title = obj.optString("title");
			content = obj.optString("content");
			pic_url = obj.optString("pic_url");
			url = obj.optString("url");
			begin_date = obj.optString("begin_date");
			end_date = obj.optString("end_date");
		}
	}
}
