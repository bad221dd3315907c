/*
 * Turns a raw response string into an error code, a message, a credit count, and the parsed JSON.
 * The string constructor handles three cases: empty text, text that is not valid JSON, and a JSON
 * object, where ret_code, ret_msg, and credit are read.
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回结果解析类
 */
public class DianHttpResponse {
	public String res;
	public int errorCode;
	public String errorMsg;
	public JSONObject mData;
	public int credits;

	public DianHttpResponse() {
	};

	/**
	 * Empty text gives errorCode 7 and invalid JSON gives 4, both with mData null. Otherwise,
	 * missing keys default to 0 or "".
	 */
	public DianHttpResponse(String s) {
		if (SystemUtils.isEmpty(s)) {
			mData = null;
			errorCode = 7;
			errorMsg = "未知";
		} else {
			try {
				mData = new JSONObject(s);
				DLog.i("请求数据为：" + mData.toString());
				mData.optInt("credit");
				errorCode = mData.optInt("ret_code");
				errorMsg = mData.optString("ret_msg");
				credits = mData.optInt("credit");
			} catch (JSONException e) {
				e.printStackTrace();
				mData = null;
				errorCode = 4;
				errorMsg = "结果解析错误";
			}
		}
 

	}

}
