/*
 * Lets the user grab shop red envelopes, swapping one of three views inside layout_show_red: a
 * list to pick from, an info view and an operation view. onCreate picks the first view from the
 * errorCode extra, and picking from the list sends a grab request through action, whose result
 * comes back to onGetShopRedEnvelopeOrderDetailsCallBack. flag records whether the screen opened
 * straight onto a result; if so, back from a result closes it, otherwise back returns to the list.
 * finish clears the shared envelope list.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.ShopRedEnvelopeAction;
import com.dradevik.user.ui.action.impl.ShopRedEnvelopeActionImpl;
import com.dradevik.user.ui.bean.RedEnvelopeOrderBean;
import com.dradevik.user.ui.bean.RedEnverlopeOrderResultBean;
import com.dradevik.user.ui.bean.ShopRedEnvelopeBean;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.view.ShopRedInfoView;
import com.dradevik.user.view.ShopRedListView;
import com.dradevik.user.view.ShopRedOperationView;

import java.util.ArrayList;
import java.util.List;

public class ShopRedEnvelopeActivity extends BaseActivity implements
		ShopRedEnvelopeAction.OnShopRedEnvelopeActionListener {

	private LinearLayout layout_show_red;
	private ShopRedListView shopRedListView;
	private ShopRedInfoView shopRedInfoView;
	private ShopRedOperationView shopRedOperationView;
	/**
	 * Action
	 */
	private ShopRedEnvelopeAction action;

	/**
	 * 当前红包信息
	 */
	private ShopRedEnvelopeBean beans;

	public List<ShopRedEnvelopeBean> gdList;

	/**
	 * 红包错误码
	 */
	public int errorCode = 0;

	/**
	 * 红包详情
	 */
	public RedEnverlopeOrderResultBean orBeans = null;

	/**
	 * 用户reg mobile
	 */
	private String userMobile;

	/**
	 * 默认抢红包成功状态
	 */
	boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_red_envelope);
		init();
		// gdList refers to the same list object as GroupDinnerUtils.gdList, so removals in
		// setgdList and the clear in finish change that shared list.
		gdList = GroupDinnerUtils.gdList;
		action = new ShopRedEnvelopeActionImpl(this);
		action.setActionLisetener(this);
		orBeans = (RedEnverlopeOrderResultBean) getIntent()
				.getSerializableExtra("KEY_RED_OBJECT");
		// A missing extra gives -1, which falls to the list view; 0 opens the info view and 10005
		// the operation view.
		errorCode = getIntent().getIntExtra("errorCode", -1);
		userMobile = getIntent().getStringExtra("KEY_RED_USER_MOBILE");
		if (errorCode == 0) {
			// Both result branches take the first envelope, so they expect gdList to hold at least
			// one entry.
			beans = gdList.get(0);
			createShopRedInfoView();
			flag = true;
		} else if (errorCode == 10005) {
			beans = gdList.get(0);
			createShopRedOperationView();
			flag = true;
		} else {
			createShopRedListView();
			flag = false;
		}

	}

	public void init() {
		layout_show_red = (LinearLayout) findViewById(R.id.layout_show_red);
	}

	/**
	 * 供抢列表
	 */
	public void createShopRedListView() {
		// A null or empty list leaves nothing to grab, so the screen closes instead.
		if (gdList != null && gdList.size() > 0) {
			layout_show_red.removeAllViews();
			shopRedListView = new ShopRedListView(ShopRedEnvelopeActivity.this,
					gdList, new ShopRedListView.IsShopRedListView() {

						@Override
						public void onItem(ShopRedEnvelopeBean bean) {
							beans = bean;
							// Without a user mobile no request is sent, though beans still changes
							// to the tapped envelope.
							if (beans != null && userMobile != null) {
								action.gradRedEnvelope(beans.rice_roll_batch_id,
										userMobile, beans.shop_id);
							}
						}

						@Override
						public void back() {
							finish();
						}
					});
			layout_show_red.addView(shopRedListView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			finish();
		}

	}

	/**
	 * 详情
	 */
	public void createShopRedInfoView() {
		layout_show_red.removeAllViews();
		shopRedInfoView = new ShopRedInfoView(ShopRedEnvelopeActivity.this,
				beans, new ShopRedInfoView.IShopRedInfo() {

					@Override
					public void openButton() {
						createShopRedOperationView();
					}

					@Override
					public void back() {
						// flag stays false when the result came from a grab made on the list,
						// since the callback never sets it, so back returns to the list.
						if (flag) {
							finish();
						} else {
							createShopRedListView();
						}

					}
				});

		layout_show_red.addView(shopRedInfoView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 红包操作
	 */
	public void createShopRedOperationView() {
		layout_show_red.removeAllViews();
		shopRedOperationView = new ShopRedOperationView(
				ShopRedEnvelopeActivity.this, beans, orBeans, errorCode,
				new ShopRedOperationView.IsShopRedOperation() {

					@Override
					public void back(ShopRedEnvelopeBean bean) {
						if (flag) {
							finish();
						} else {
							// The grabbed envelope is removed before the list is rebuilt, so it
							// cannot be picked twice.
							if (gdList != null && gdList.size() > 0) {
								setgdList(bean);
								createShopRedListView();
							} else {
								finish();
							}
						}
					}
				});
		layout_show_red.addView(shopRedOperationView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (beans != null)
			shopRedOperationView.setRRBID(beans.rice_roll_batch_id,
					beans.shop_id);
	}

	/**
	 * 移除已经抢过的红包
	 * 
	 * @param bean
	 */
	public void setgdList(ShopRedEnvelopeBean bean) {
		// Keeps every entry whose batch id or shop id differs from bean. For example, entries
		// (1,5) and (2,5) with bean (1,5) leave only (2,5); if nothing is left, the screen closes.
		if (gdList.size() > 0) {
			List<ShopRedEnvelopeBean> temp = new ArrayList<ShopRedEnvelopeBean>();
			for (int i = 0; i < gdList.size(); i++) {
				ShopRedEnvelopeBean redBean = gdList.get(i);
				if (redBean.rice_roll_batch_id == bean.rice_roll_batch_id
						&& redBean.shop_id == bean.shop_id) {

				} else {
					temp.add(redBean);
				}
			}
			gdList.clear();
			if (temp.size() > 0)
				gdList.addAll(temp);
			if (gdList.size() <= 0) {
				finish();
			}
		} else {
			finish();
		}

	}

	/**
	 * 红包列表请求的回调
	 */
	@Override
	public void onGetGroupDinnerRedEnvelopeDetailsCallBack(int resultCode,
			ArrayList<ShopRedEnvelopeBean> mBeans) {

	}

	/**
	 * 操作结果
	 */
	@Override
	public void OnGetShopRedEnvelopeOperAtionListCallBack(int resultCode,
			ArrayList<RedEnvelopeOrderBean> orBeans) {

	}

	/**
	 * 抢红包的结果回调
	 */
	@Override
	public void onGetShopRedEnvelopeOrderDetailsCallBack(int resultCode,
			RedEnverlopeOrderResultBean orBeans) {
		// The guard matters because finish sets layout_show_red to null, so a late result must not
		// rebuild a view.
		if (!isFinishing()) {
			switch (resultCode) {
			case 0:
				this.errorCode = resultCode;
				this.orBeans = orBeans;
				createShopRedInfoView();
				break;
			// 10004 leaves the current view as it is and only shows a message.
			case 10004:
				showShortMsg("红包已抢过");
				break;
			case 10005:
				this.errorCode = resultCode;
				this.orBeans = orBeans;
				createShopRedOperationView();
				break;
			default:
				String erroMsg = DianNetWorkClient.getNetWorkErrorMsg(resultCode);
				showShortMsg(erroMsg);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void finish() {
		// The views are recycled and the references dropped before the shared list is cleared and
		// a collection is requested.
		layout_show_red = null;
		shopRedListView = null;
		if (this.shopRedInfoView != null) {
			this.shopRedInfoView.recycle();
		}
		this.shopRedInfoView = null;
		if (this.shopRedOperationView != null) {
			this.shopRedOperationView.recycle();
		}
		this.shopRedOperationView = null;
		userMobile = null;
		action = null;
		orBeans = null;
		if (gdList != null)
			gdList.clear();
		System.gc();
		DLog.i("----------------------System.gc()-----------------------------------> 关闭抢红包界面   ");
		super.finish();
	}

}
