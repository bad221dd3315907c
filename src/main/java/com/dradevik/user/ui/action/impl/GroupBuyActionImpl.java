/*
 * Builds a multipart POST from group-buy form fields and an optional picture, sends it on a new
 * background thread with DefaultHttpClient, and reports an integer status and the id from the JSON
 * reply to the listener held by the base class. saveOnGroupBuyCreate returns at once. The result
 * arrives later through onGroupBuyCreateCallback, which the finally block invokes after each
 * attempt, whether it succeeded, got a non-200 reply or threw. getHttpVal wraps each text field as
 * a UTF-8 part.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.ui.action.GroupBuyCreateAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GroupBuyActionImpl extends
		BaseActionImpl<GroupBuyCreateAction.OnGroupBuyCreateListener> implements
		GroupBuyCreateAction {

	public GroupBuyActionImpl(Context context) {
		super(context);
	}

	@Override
	public void saveOnGroupBuyCreate(final String picPath, final int index,
			final String name, final String address, final String mobile,
			final String tel, final String infoq, final String password,
			final double b_longitude, final double b_latitude,
			final String invite_code, final String morning,
			final String afternoon) {
		DLog.d("imagePath  ----- > " + picPath);
		// The request runs off the calling thread, so the callback fires on this worker thread,
		// not the caller's, and listeners that touch views must hand the result over themselves.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 7; // default error
				// Stays -1 whenever no 200 reply with a body gets parsed, so every failure reports
				// -1 as the id.
				int ddid = -1;
				HttpClient client = null;
				try {
					BasicHttpParams httpParams = new BasicHttpParams();
					// Connect and socket-read limits are both 30000 ms. A connect timeout ends in
					// the catch block as status 2; a read timeout, being an IOException, ends as
					// status 4.
					HttpConnectionParams
							.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);
					DianRequest request = DianNetWorkApiUtils
							.saveGroupBuyDataRequest();
					HttpPost post = new HttpPost(request.url);
					client = new DefaultHttpClient(httpParams);
					MultipartEntity mulentity = new MultipartEntity();
					// A picture path wins over an index. A non-empty path uploads the file as
					// "picture" only if the file exists, and otherwise nothing image-related is
					// sent. pic_num goes out only when the path is empty and index is above zero,
					// e.g. an empty path with index 3 sends pic_num "3".
					if (!SystemUtils.isEmpty(picPath)) {
						File file = new File(picPath);
						if (file.exists()) {
							mulentity.addPart("picture", new FileBody(file,
									"image/*"));
						}
					} else {
						if (index > 0) {
							mulentity.addPart("pic_num",
									getHttpVal(String.valueOf(index)));
						}
					}
					mulentity.addPart("name", getHttpVal(name));
					mulentity.addPart("address", getHttpVal(address));
					mulentity.addPart("mobile", getHttpVal(mobile));
					mulentity.addPart("tel", getHttpVal(tel));
					mulentity.addPart("infoq", getHttpVal(infoq));
					// Password and invite code are optional parts and are left out when empty. The
					// password is sent as the MenuUtils.MD5 value, not as typed.
					if (!SystemUtils.isEmpty(password)) {
						mulentity.addPart("password",
								getHttpVal(MenuUtils.MD5(password)));
					}

					if (!SystemUtils.isEmpty(invite_code)) {
						mulentity.addPart("invite_code",
								getHttpVal(invite_code));
					}
					mulentity.addPart("b_longitude",
							getHttpVal(String.valueOf(b_longitude)));
					mulentity.addPart("b_latitude",
							getHttpVal(String.valueOf(b_latitude)));
					mulentity.addPart("morning", getHttpVal(morning));
					mulentity.addPart("afternoon", getHttpVal(afternoon));

					// Copies the multipart Content-Type, including its boundary, onto the request
					// so the server can split the parts.
					post.addHeader(mulentity.getContentType());
					post.setEntity(mulentity);
					HttpResponse response = client.execute(post);
					if (response != null) {
						if (response.getStatusLine().getStatusCode() == 200) {
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								String result = EntityUtils.toString(entity,
										"UTF-8");
								DLog.i("创建饭团 Callback：" + result);
								JSONObject jsObject = new JSONObject(result);
								// optInt yields 0 when the key is missing or not numeric, so a 200
								// reply without ret_code and id reports status 0 and id 0. Non-200
								// replies or an empty body leave status at 7.
								status = jsObject.optInt("ret_code");
								ddid = jsObject.optInt("id");
							}
						}
					}
				} catch (Exception e) {
					DLog.e("上传饭团");
					// Maps the exception type to a status code: 1 null pointer, 2 connect timeout,
					// 3 bad URL, 4 other I/O errors, 6 illegal argument and 7 anything else. The
					// order of checks matters because the timeout and URL exceptions are
					// themselves IOExceptions.
					if (e instanceof NullPointerException) {
						DLog.e("空指针");
						status = 1;
					} else if (e instanceof ConnectTimeoutException) {
						DLog.e("请求超时");
						status = 2;
					} else if (e instanceof MalformedURLException) {
						DLog.e("UrL 格式错误 ");
						status = 3;
					} else if (e instanceof java.io.IOException) {
						DLog.e("连接不到主机");
						status = 4;
					} else if (e instanceof UnsupportedEncodingException) {
						DLog.e("不支持编码异常");
						status = 5;
					} else if (e instanceof IllegalArgumentException) {
						DLog.e("非法参数");
						status = 6;
					} else {
						DLog.e("其它");
						status = 7;
					}
				} finally {
					// The connection is released before the listener runs.
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
					if (mCallback != null) {
						mCallback.onGroupBuyCreateCallback(status, ddid);
					}
				}
			}
		}).start();
	}

	/**
	 * Encodes text parts as UTF-8 so non-ASCII form values reach the server intact.
	 */
	private StringBody getHttpVal(String str)
			throws UnsupportedEncodingException {
		return new StringBody(str, Charset.forName("UTF-8"));
	}

}
