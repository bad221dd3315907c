/*
 * Describes one HTTP request: url, method, parameter map, callback type, and an optional tag.
 * Callers fill params through addParam, which URL-encodes strings as UTF-8, or
 * addNotURLEncoderParam, which stores them as given. For GET, getGetRequestUrl joins the params
 * into the query string. For POST, getPostRequestUrl returns the bare url and the map is left for
 * the sender. Putting the same key twice keeps only the last value.
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.utils.DLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

/**
 * http 请求实体类
 */
public class DianRequest {
	/** get请求 */
	public static final int GET = -1;
	/** post请求 */
	public static final int POST = 1;
	/** 回调返回后转换成对应的json对象 */
	public static final int CALL_BACK_JSON = 0;
	/** 回调返回后是普通的字符串 */
	public static final int CALL_BACK_STRING = 1;
	/** 请求的url地址 */
	public String url;
	/**
	 * Values are stored in their final form: encoded by addParam, raw by addNotURLEncoderParam.
	 */
	public HashMap<String, String> params = new HashMap<String, String>();
	/** 请求的类型 */
	public int method = GET;
	/**
	 * 要发出请求的code
	 */
	@Deprecated
	public int actionCode;
	public int requestNickName;
	/** 回调返回数据的类型<br> CALL_BACK_JSON = 0 ;CALL_BACK_STRING = 1; */
	public int callbackCode = CALL_BACK_JSON;
	public Object tag;

	/**
	 * For GET, this trims url and also writes the trimmed value back to the field. It appends
	 * params in sorted key order and drops the trailing "&". For example, url "/api " with b=2 and
	 * a=1 gives "/api?a=1&b=2". For POST, the url is returned untrimmed.
	 */
	public String getGetRequestUrl() {
		if (method == GET) {
			if (params != null && params.size() > 0) {
				url = url.trim();
				StringBuffer sb = new StringBuffer(url + "?");
				Object[] keys = params.keySet().toArray();
				Arrays.sort(keys);
				for (int i = 0; i < keys.length; i++) {
					DLog.d("第" + i + " 参数  ===> " + params.get(keys[i]));
					sb.append(keys[i] + "=" + params.get(keys[i]) + "&");
				}
				if (sb.length() > 1) {
					sb.delete(sb.length() - 1, sb.length());
				}
				return sb.toString();
			} else {
				url = url.trim();
			}
		}
		return url;
	}

	public String getPostRequestUrl() {
		return url;
	}

	/**
	 * String.valueOf turns null into "null" before encoding, so encode never gets null. A space
	 * becomes "+".
	 */
	public void addParam(String key, String value) {
		try {
			// A null value (a logged-out user's mobile) goes as "null", as value + "" does elsewhere.
			params.put(key, URLEncoder.encode(String.valueOf(value), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Numbers are stored as their decimal text without encoding, e.g. 1.5 becomes "1.5".
	 */
	public void addParam(String key, double value) {
		params.put(key, value + "");
	}

	public void addParam(String key, long value) {
		params.put(key, value + "");
	}

	public void addParam(String key, int value) {
		params.put(key, value + "");
	}

	public void addNotURLEncoderParam(String key, double value) {
		addNotURLEncoderParam(key, value + "");

	}

	public void addNotURLEncoderParam(String key, int value) {
		addNotURLEncoderParam(key, value + "");
	}

	public void addNotURLEncoderParam(String key, long value) {
		addNotURLEncoderParam(key, value + "");
	}

	/**
	 * The value is stored exactly as given, so a caller must encode it first if it needs encoding.
	 */
	public void addNotURLEncoderParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Returns the stored value, already encoded if addParam put it, or null when the key is
	 * absent.
	 */
	public String getParam(String key) {
		if (params.containsKey(key)) {
			return params.get(key);
		} else {
			return null;
		}
	}
}
