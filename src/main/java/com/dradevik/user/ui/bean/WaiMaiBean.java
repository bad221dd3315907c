/*
 * Holds a delivery order's courier contacts, its accepted and tracking flags, and its track
 * points. It is filled from a JSON object whose keys match the field names, and each element of
 * the "loc" array becomes a WaiMaiLocation.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaiMaiBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 外卖订单id
	 */
	public long oid;
	/**
	 * 外卖骑手电话
	 */
	public String ex_m;
	/**
	 * 外卖骑手名字
	 */
	public String ex_name;
	/**
	 * 商户电话
	 */
	public String ex_btel;
	/**
	 * 外卖快递是否已经被接单 0-否 1-是
	 */
	public int status;
	/**
	 * 外卖快递是否接入轨迹接口 0-不接入，1-接入
	 */
	public int track;
	/**
	 * 外卖订单的轨迹
	 */
	public List<WaiMaiLocation> loc;
	public WaiMaiBean() {
	}
	/**
	 * A null object leaves every field at its default. Missing keys give 0 or "" from the opt
	 * getters, and loc stays null unless "loc" is a JSON array.
	 */
	public WaiMaiBean(JSONObject demo) {
		if(demo != null){
			oid = demo.optLong("oid");
			ex_m = demo.optString("ex_m");
			ex_name= demo.optString("ex_name");
			ex_btel = demo.optString("ex_btel");
			status = demo.optInt("status");
			track = demo.optInt("track");
			JSONArray locations = demo.optJSONArray("loc");
			if(locations!=null){
				int size = locations.length();
				loc = new ArrayList<WaiMaiLocation>(size);
				for(int i = 0; i < size; i++){
					WaiMaiLocation location = new WaiMaiLocation(locations.optJSONObject(i));
					if(location != null){
						loc.add(location);
					}
				}
			}
		}
	}
	
}
