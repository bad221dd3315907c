package com.dradevik.user.ui.bean;

/**
 * Tells a request whether a cached result may be used.
 */
public enum Cache {
	/** 是否使用缓存 **/
	YES,
	/** 是否不使用缓存 **/
	NO

}
