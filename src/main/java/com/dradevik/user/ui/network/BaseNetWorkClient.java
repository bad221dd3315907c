/*
 * Converts request failures into numeric client error codes and back into text. onError classifies
 * the Throwable, stores the code on a fresh response inside the action and passes the action to
 * the listener. The two static methods map those codes to either a cause name or a user-facing
 * hint.
 */
package com.dradevik.user.ui.network;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianHttpResponse;
import com.dradevik.user.ui.utils.DLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseNetWorkClient {
	public void onError(final DianHttpAction dianHttpAction, Throwable error, final DianNetWorkCallbackListener onCallbackListener) {

		dianHttpAction.mDianHttpResponse = new DianHttpResponse();

		// IOException is tested after its subclasses ConnectTimeoutException,
		// MalformedURLException and UnsupportedEncodingException, or they would all get code 4. A
		// SocketTimeoutException, for example, still reaches that branch.
		if (error instanceof NullPointerException) {
			DLog.e("空指针");
			dianHttpAction.mDianHttpResponse.errorCode = 1;
		}
		else if (error instanceof ConnectTimeoutException) {
			DLog.e("请求超时");
			dianHttpAction.mDianHttpResponse.errorCode = 2;
		} else if (error instanceof MalformedURLException) {
			DLog.e("UrL 格式错误 ");
			dianHttpAction.mDianHttpResponse.errorCode = 3;
		} else if (error instanceof UnsupportedEncodingException) {
			DLog.e("不支持编码异常");
			dianHttpAction.mDianHttpResponse.errorCode = 5;
		} else if (error instanceof IOException) {
			DLog.e("结果解析错误  " + dianHttpAction.dianRequest.url);
			dianHttpAction.mDianHttpResponse.errorCode = 4;
		} else if (error instanceof IllegalArgumentException) {
			DLog.e("非法参数");
			dianHttpAction.mDianHttpResponse.errorCode = 6;
		} else {
			DLog.e("其它");
			dianHttpAction.mDianHttpResponse.errorCode = 7;
		}
		if(onCallbackListener!=null) onCallbackListener.onCallbackListener(dianHttpAction);
	}

	/**
	 * Code 7, which onError sets for unclassified errors, has no case here and falls to the
	 * default text.
	 */
	public static String getErrorMsg(int errorCode) {
		String errorMsg;
		switch (errorCode) {
		case 0:
			errorMsg = "正常";
			break;
		case 1:
			errorMsg = "空指针";
			break;
		case 2:
			errorMsg = "请求超时";
			break;
		case 3:
			errorMsg = "UrL 格式错误 ";
			break;
		case 4:
			errorMsg = "结果解析错误";
			break;
		case 5:
			errorMsg = "不支持编码异常";
			break;
		case 6:
			errorMsg = "非法参数";
			break;
		default:
			errorMsg = "未知错误";
			break;

		}
		return errorMsg;
	}

	/**
	 * 获取网络访问错误信息
	 * 
	 * @param errorCode
	 *            客户端错误码<br />
	 *            1:空指针<br />
	 *            2:请求超时<br />
	 *            3:UrL 格式错误<br />
	 *            4:结果解析错误<br />
	 *            5:不支持编码异常<br />
	 * @return 错误信息
	 */
	public static String getNetWorkErrorMsg(int errorCode) {
		String errorMsg = "";
		// Codes of 0 and below match no branch and yield an empty string. Code 2 gets the timeout
		// hint, other codes up to 7 the no-network hint, 100115 an account message, and any other
		// code above 7 the server-busy hint.
		if (errorCode > 0 && errorCode == 2) {
			errorMsg = "网络连接超时,请稍后重试";
		} else if (errorCode > 0 && errorCode <= 7 && errorCode != 2) {
			//大于0 小于等于7 不等于2
			errorMsg = "当前网络不可用,请检查网络设置";
		}else if (errorCode > 0 && errorCode == 100115) {
			errorMsg = "你的点点账号验证码过期或已在别处登录";
		} else if (errorCode > 0 && errorCode > 7 && errorCode != 100115) {
			errorMsg = "服务器繁忙,请稍后重试";
		} 
		return errorMsg;
	}
}
