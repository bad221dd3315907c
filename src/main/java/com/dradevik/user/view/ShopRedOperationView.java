/*
 * Shows the outcome of grabbing a shop red envelope: either the amount won or a sold-out panel,
 * plus the shop name, the grab count and a pull-to-refresh list of grabs. The caller passes the
 * grab result and its error code to the constructor, which inflates the layout, loads an animated
 * GIF and runs init to fill everything in one pass. Pulling down asks ShopRedEnvelopeAction for
 * the latest grab list, but only after setRRBID has supplied an envelope ID and a shop ID. The
 * reply comes back through the listener callback this class implements.
 */
package com.dradevik.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.ShopRedEnvelopeAction;
import com.dradevik.user.ui.action.impl.ShopRedEnvelopeActionImpl;
import com.dradevik.user.ui.adapter.ShopRedOperationAdapter;
import com.dradevik.user.ui.bean.RedEnvelopeOrderBean;
import com.dradevik.user.ui.bean.RedEnverlopeOrderResultBean;
import com.dradevik.user.ui.bean.ShopRedEnvelopeBean;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.ArithHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 显示抢红包结果界面
 */
@SuppressLint("ViewConstructor")
public class ShopRedOperationView extends LinearLayout implements
		View.OnClickListener, ShopRedEnvelopeAction.OnShopRedEnvelopeActionListener {
	private View view;
	private TextView red_check_money;// 显示钱数
	private TextView red_check_counts;
	private ListView red_order_listview;
	private ShopRedOperationAdapter shopRedOperationAdapter;
	private ImageButton red_operation_btn_back;
	private RedEnverlopeOrderResultBean bean;
	private Context context;
	private TextView page_title_name;
	ShopRedEnvelopeBean beans;
	private TextView red_check_money2;
	private RelativeLayout red_pay_relativelayout;
	private RelativeLayout red_not_relativelayout;
	private TextView red_not_text;
	private IsShopRedOperation isShopRedOperation;
	private ShopRedEnvelopeAction action;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * A value of zero, or an empty shopid, means setRRBID has not been called, and pull-down
	 * refresh then sends nothing.
	 */
	long rrbid = 0;// 红包ID
	String shopid = "";// 店铺ID
	private GifImageView gifImageView1;
	private GifDrawable mGifDrawable;
	int errorCode;

	public ShopRedOperationView(Context context, ShopRedEnvelopeBean beans,
			RedEnverlopeOrderResultBean bean, int errorCode,
			IsShopRedOperation isShopRedOperation) {
		super(context);
		this.context = context;
		this.bean = bean;
		this.beans = beans;
		this.errorCode = errorCode;
		this.isShopRedOperation = isShopRedOperation;
		// The action is created and this view is registered as its listener before init, so a
		// later refresh reports back here.
		action = new ShopRedEnvelopeActionImpl(context);
		action.setActionLisetener(this);
		view = LayoutInflater.from(context).inflate(
				R.layout.shop_red_operation, null);
		try {
			mGifDrawable = new GifDrawable(context.getResources(),
					R.drawable.bg_caihua);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		init();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setRRBID(long rrbid, String shopid) {
		this.rrbid = rrbid;
		this.shopid = shopid;
	}

	public void init() {
		red_pay_relativelayout = (RelativeLayout) view
				.findViewById(R.id.red_pay_relativelayout);
		red_not_relativelayout = (RelativeLayout) view
				.findViewById(R.id.red_not_relativelayout);
		page_title_name = (TextView) view.findViewById(R.id.page_title_name);
		red_check_money = (TextView) view.findViewById(R.id.red_check_money);
		red_check_counts = (TextView) view.findViewById(R.id.red_check_counts);
		red_check_money2 = (TextView) view.findViewById(R.id.red_check_money2);
		red_not_text = (TextView) view.findViewById(R.id.red_not_text);
		gifImageView1 = (GifImageView) view.findViewById(R.id.gifImageView1);
		if (mGifDrawable != null) {
			gifImageView1.setImageDrawable(mGifDrawable);
		}
		red_operation_btn_back = (ImageButton) view
				.findViewById(R.id.red_operation_btn_back);
		red_operation_btn_back.setOnClickListener(this);
		// 10004 / 10005: 红包已抢光
		if (10005 == errorCode || 10004 == errorCode) {
			red_pay_relativelayout.setVisibility(View.GONE);
			red_not_relativelayout.setVisibility(View.VISIBLE);
			red_not_text.setText("红包已抢光");
			red_check_money2.setText("0");
			// The amount and the GIF are hidden, and the secondary amount shows 0, because nothing
			// was won.
			gifImageView1.setVisibility(View.GONE);

		} else {
			red_pay_relativelayout.setVisibility(View.VISIBLE);
			red_not_relativelayout.setVisibility(View.GONE);
			// The money string is parsed as a double, passed to ArithHelper.round with a scale of
			// 2 and turned back into text; the same text fills both amount fields.
			String meony = new StringBuilder(String.valueOf(ArithHelper.round(
					Double.valueOf(bean.money).doubleValue(), 2))).toString();
			// Longer amounts get a smaller font: "123.45" has six characters and switches to 34
			// sp, while "8.5" keeps the layout's size.
			if (meony.length() >= 5) {
				red_check_money.setTextSize(34);
			}
			red_check_money.setText(meony);
			red_check_money2.setText(meony);
		}
		// These lines run for both outcomes, so beans and bean must be non-null even when the
		// envelopes are gone.
		page_title_name.setText(beans.name);
		red_check_counts.setText(bean.grab_number);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.shop_red_pull_view);
		// PullToRefreshListView wraps a plain ListView; the adapter is set on that inner view and
		// seeded with the orders carried in the grab result.
		red_order_listview = mPullToRefreshListView.getRefreshableView();
		shopRedOperationAdapter = new ShopRedOperationAdapter(context,
				bean.orList);
		red_order_listview.setAdapter(shopRedOperationAdapter);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (rrbid != 0 && !"".equals(shopid)) {
							action.getOperationListRedEnvelope(rrbid, shopid);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_operation_btn_back:
			isShopRedOperation.back(beans);
			break;
		}
	}

	/**
	 * 回收
	 */
	public void recycle() {
		// Frees the GIF's native buffers and drops these views. The list callback checks
		// mPullToRefreshListView for null, so a reply arriving after this never touches the
		// released pull view.
		if (mGifDrawable != null) {
			mGifDrawable.recycle();
		}
		mGifDrawable = null;
		gifImageView1 = null;
		mPullToRefreshListView = null;
	}

	/**
	 * This view sends only the grab-list request, so the other two listener callbacks have nothing
	 * to do.
	 */
	@Override
	public void onGetShopRedEnvelopeOrderDetailsCallBack(int errorCode,
			RedEnverlopeOrderResultBean orBeans) {
	}

	@Override
	public void onGetGroupDinnerRedEnvelopeDetailsCallBack(int errorCode,
			ArrayList<ShopRedEnvelopeBean> mBeans) {
	}

	@Override
	public void OnGetShopRedEnvelopeOperAtionListCallBack(int errorCode,
			ArrayList<RedEnvelopeOrderBean> orBeansList) {
		// A positive code means failure; in both branches a running refresh is ended so the
		// spinner stops.
		if (errorCode > 0) {
			DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			if (mPullToRefreshListView != null
					&& mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		} else {
			if (mPullToRefreshListView != null
					&& mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
			// An empty reply keeps the rows already shown instead of clearing them; the adapter is
			// notified in both cases.
			if (orBeansList.size() > 0) {
				shopRedOperationAdapter.setAdapterArrayDatas(orBeansList);
			}
			shopRedOperationAdapter.notifyDataSetChanged();
		}
	}

	public interface IsShopRedOperation {
		void back(ShopRedEnvelopeBean bean);
	}
}
