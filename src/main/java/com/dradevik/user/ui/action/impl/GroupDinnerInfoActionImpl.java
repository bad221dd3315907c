/*
 * Sends an edited group dinner's details as a multipart POST on a new background thread and
 * returns the outcome to the inherited mCallback through a Handler. onUpdateGroupDinnerInfoAction
 * logs the inputs and starts the worker. The worker takes the URL from DianNetWorkApiUtils, builds
 * the form fields with getHttpVal and posts one Message whose what is the result code and whose
 * obj is the bean when the reply was readable. The handler turns that Message back into a
 * callback.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradevik.user.ui.action.GroupDinnerInfoAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GroupDinnerInfoActionImpl extends
		BaseHttpActionImpl<GroupDinnerInfoAction.OnGroupDinnerInfoActionLinstener> implements
		GroupDinnerInfoAction {

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs this object, and the callback runs there rather than on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			GroupBuyBean mBuyBean = null;
			// obj is null on every failure path, which gives the callback a null bean together
			// with code 7.
			if (msg.obj != null) {
				mBuyBean = (GroupBuyBean) msg.obj;
			}
			if (mCallback != null) {
				mCallback.onUpdateGroupDinnerInfoActionCallback(msg.what,
						mBuyBean);
			}
		};
	};

	public GroupDinnerInfoActionImpl(Context mContext) {
		super(mContext);
	}

	private void onUpdateGroupDinnerInfo(final GroupBuyBean mBuyBean,
			final String mobile, final String newImagePath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClient httpClient = null;
				try {
					BasicHttpParams httpParams = new BasicHttpParams();
					// Both the connect and the read time out after 30000 ms, so a stalled server
					// ends in the catch block with code 7.
					HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					HttpConnectionParams.setSoTimeout(httpParams, 30000);
					DianRequest myDianRequest = DianNetWorkApiUtils
							.getUpdateGroupDinnerDataRequest(mBuyBean);
					HttpPost localHttpPost = new HttpPost(myDianRequest.url);
					httpClient = new DefaultHttpClient(httpParams);
					MultipartEntity mulentity = new MultipartEntity();
					mulentity.addPart("address", getHttpVal(mBuyBean.addr));
					mulentity.addPart("infoq", getHttpVal(mBuyBean.notice));
					// The mobile field carries the parameter passed through MenuUtils.MD5, while
					// tel carries mBuyBean.mobile as given.
					mulentity.addPart("mobile",
							getHttpVal(MenuUtils.MD5(mobile)));
					mulentity.addPart("name", getHttpVal(mBuyBean.name));
					// A new image path takes priority: its file is uploaded as "picture" if it
					// exists, and pic_num is then not sent. Without a path, pic_num is sent only
					// when it is positive. A path to a missing file sends neither field.
					if (!SystemUtils.isEmpty(newImagePath)) {
						File file = new File(newImagePath);
						if (file.exists()) {
							mulentity.addPart("picture", new FileBody(file,
									"image/*"));
						}
					} else {
						if (mBuyBean.pic_num > 0) {
							mulentity.addPart(
									"pic_num",
									getHttpVal(mBuyBean.pic_num + ""));
						}
					}
					// The password field is sent only when pwd is non-empty, so an empty pwd sends
					// no field at all.
					if (!SystemUtils.isEmpty(mBuyBean.pwd)) {
						mulentity.addPart("password",
								getHttpVal(MenuUtils.MD5(mBuyBean.pwd)));
					}
					mulentity.addPart("rrid", getHttpVal(mBuyBean.id + ""));
					mulentity.addPart("tel", getHttpVal(mBuyBean.mobile));
					// The multipart Content-Type header carries the boundary, which must match the
					// body set on the next line.
					localHttpPost.addHeader(mulentity.getContentType());
					localHttpPost.setEntity(mulentity);
					Message msg = new Message();
					HttpResponse httpResponse = httpClient
							.execute(localHttpPost);
					// Only HTTP 200 with a body reads ret_code. For example, {"ret_code":0} yields
					// what 0 with the bean, and a 500 status yields 7 with null. A body without
					// ret_code gives 0 through optInt.
					if (httpResponse != null) {
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							HttpEntity entity = httpResponse.getEntity();
							if (entity != null) {
								String myData = EntityUtils.toString(entity,
										"UTF-8");
								DLog.i("发送广告返回参数：" + myData);
								JSONObject obj = new JSONObject(myData);
								msg.what = obj.optInt("ret_code");
								msg.obj = mBuyBean;
							} else {
								msg.what = 7;
								msg.obj = null;
							}
						} else {
							msg.what = 7;
							msg.obj = null;
						}
					} else {
						msg.what = 7;
						msg.obj = null;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 7;
					msg.obj = null;
					handler.sendMessage(msg);
				} finally {
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		}).start();
	}

	/**
	 * Wraps a form value as a UTF-8 text part so that non-ASCII names and addresses are sent
	 * intact.
	 */
	private StringBody getHttpVal(String value)
			throws UnsupportedEncodingException {
		return new StringBody(value, Charset.forName("UTF-8"));
	}

	@Override
	public void onUpdateGroupDinnerInfoAction(GroupBuyBean mBuyBean,
			String mobile, String newImagePath) {
		DLog.d("id === " + mBuyBean.id);
		DLog.d("newImagePath === " + newImagePath);
		DLog.d("mBuyBean.picIndex === " + mBuyBean.pic_num);
		onUpdateGroupDinnerInfo(mBuyBean, mobile, newImagePath);
	}

}
