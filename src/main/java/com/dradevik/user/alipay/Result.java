/*
 * Splits the SDK's reply on ';' and keeps the {…} body of each known key, leaving "" for any key
 * that is missing or malformed; getResult turns the status code into display text when the memo is
 * empty.
 */
package com.dradevik.user.alipay;

/**
 * Reads the Alipay SDK's result string "resultStatus={code};memo={text};result={...}".
 */
public class Result {

	String resultStatus = "";
	String memo = "";
	String result = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// The result check must stay after resultStatus, because "resultStatus=…" also starts with
		// "result".
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	private static String getValue(String part, String key) {
		String prefix = key + "={";
		// lastIndexOf keeps inner braces, so "result={a{b}}" gives "a{b}"; "memo={}" gives ""
		// because end equals the prefix length.
		int end = part.lastIndexOf("}");
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return part.substring(prefix.length(), end);
	}

	/** The SDK's memo, or a text for the status code when the memo is empty. */
	public String getResult() {
		if (memo.length() > 0) {
			return memo;
		}
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "支付结果确认中";
		} else if ("4000".equals(resultStatus)) {
			return "支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return "支付失败";
	}
}
