package com.dradevik.user.ui.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The shops picked for a group dinner, keyed by shop id, passed back in an Intent.
 */
public class SelectedShop implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, Shop> map;

	public Map<String, Shop> getMap() {
		return map;
	}

	public void setMap(Map<String, Shop> map) {
		this.map = map;
	}
}
