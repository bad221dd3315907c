/*
 * Reports failures to a remote logging endpoint with a plain GET. The first method turns a
 * location result into a one-line description. A result that counts as a success is only logged
 * locally; otherwise the text is encoded and sent with a fixed flag. The second method sends any
 * message the same way. Each request uses a new AsyncHttpClient; a success prints the response
 * body, and a failure is ignored.
 */
package com.dradevik.user.ui.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.dradevik.user.ui.bean.UserData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class DBLocationUtils {
	public static void sendErrorMsg(Context mContext,BDLocation bdLocation, UserData mUserData ) {
		StringBuffer sb = new StringBuffer(256);
		if (bdLocation == null) {
			sb.append("定位失败.未知错误.百度返回空对象!");
		} else {
			// A masked mobile number (last four digits only) is included only when user data
			// exists and the number is non-empty.
			if(mUserData!=null && !SystemUtils.isEmpty(mUserData.mobile)){
				String mobile = mUserData.mobile;
				sb.append("umobile: " + (mobile.length() > 4 ? "****" + mobile.substring(mobile.length() - 4) : "****"));
			}
			sb.append(";time: ");
			sb.append( bdLocation.getTime());
			sb.append(";error code : ");
			sb.append( bdLocation.getLocType());
			sb.append(";latitude: ");
			sb.append( bdLocation.getLatitude());
			sb.append(";lontitude: ");
			sb.append( bdLocation.getLongitude());
			sb.append(";运营商 :");
			sb.append( bdLocation.getOperators());
		}
		// 定位成功时只打印日志,否则上报错误信息
		if(bdLocation != null && (bdLocation.getLocType() == 161 || bdLocation.getLocType() == 61) && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0){
			DLog.d("定位错误信息: 定位成功...");
		}else{
			// If encoding throws, this stays empty and the request still goes out with an empty
			// error value.
			String error = "";
			try {
				error =  SystemUtils.getUtf8Code(sb.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			DLog.d("定位错误信息: " + sb.toString());
			AsyncHttpClient client1 = new AsyncHttpClient();
			client1.get("http://user.orderapp.example:9090/baidu_error/log?flag=BIADU_LOCATION_ERROR&error=" + error, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					DLog.d("错误信息提示成功!!!");
					System.out.println( new String(responseBody));
				}
	
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
	
			});
		}
	}
	
    public static void sendErrorMsg(String errorMessage){
    	try {
			// If encoding throws, the assignment is skipped and the raw message is sent as it is.
			errorMessage =  SystemUtils.getUtf8Code(errorMessage);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	DLog.d("加载数据错误信息: " + errorMessage);
    	AsyncHttpClient client1 = new AsyncHttpClient();
		client1.get("http://user.orderapp.example:9090/baidu_error/log?flag=BIADU_LOCATION_ERROR&error=" + errorMessage, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				DLog.d("错误信息提示成功!!!");
				System.out.println( new String(responseBody));
			}
           @Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

		});
		
    }
}
