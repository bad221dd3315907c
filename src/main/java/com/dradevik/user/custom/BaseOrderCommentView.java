package com.dradevik.user.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.adapter.OrderCommentAdapter;
import com.dradevik.user.ui.bean.OrderProductsBean;

import java.util.List;

/**
 * Comment panel for an order, shown as a popup over the activity's root view: comment text, a
 * delivery speed choice, the order's dishes to praise and a submit button. Subclasses send the
 * comment in onOrderCommitAction.
 */
public abstract class BaseOrderCommentView {
	protected Context mContext;
	protected String orderId;
	protected EditText mCommentText;

	private View mAnchorRootView;
	private PopupWindow mPopupWindow;
	private RadioGroup mSpeedGroup;
	private OrderCommentAdapter mCommentAdapter;
	private LoadingView mLoadingView;

	public BaseOrderCommentView(Context context, View anchorRootView, String orderId, List<OrderProductsBean> products) {
		this.mContext = context;
		this.orderId = orderId;
		this.mAnchorRootView = anchorRootView;
		View top = LayoutInflater.from(context).inflate(R.layout.page_order_comment_view, null);
		mCommentText = (EditText) top.findViewById(R.id.et_order_comment_text);
		mSpeedGroup = (RadioGroup) top.findViewById(R.id.rg_order_comment_speed);
		mLoadingView = (LoadingView) top.findViewById(R.id.order_comment_loading_view);
		ListView mProductsView = (ListView) top.findViewById(R.id.lv_order_comment_products);
		mCommentAdapter = new OrderCommentAdapter(context, products);
		mProductsView.setAdapter(mCommentAdapter);
		top.findViewById(R.id.btn_order_comment_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderCommitAction(v);
			}
		});
		top.findViewById(R.id.btn_order_comment_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		mPopupWindow = new PopupWindow(top, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background lets the back key dismiss the panel.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Runs inside this constructor, before subclass field initializers.
		onCreateViews(top);
	}

	abstract void onCreateViews(View top);

	abstract void onOrderCommitAction(View v);

	/**
	 * 0 when no speed is chosen, 1 准时, 2 还行, 3 慢.
	 */
	public int getCurrentSpeed() {
		switch (mSpeedGroup.getCheckedRadioButtonId()) {
			case R.id.rb_order_comment_speed_1:
				return 1;
			case R.id.rb_order_comment_speed_2:
				return 2;
			case R.id.rb_order_comment_speed_3:
				return 3;
			default:
				return 0;
		}
	}

	/**
	 * Ids of the praised dishes joined with commas, "" when none.
	 */
	public String getPraiseDishInfo() {
		return mCommentAdapter.getPraiseDishInfo();
	}

	public void showLoadingView() {
		mLoadingView.showLoadingView();
	}

	public void closeLoadingView() {
		mLoadingView.closedLoadingView();
	}

	public void show() {
		// Does nothing unless the context is an Activity that is not finishing.
		if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
			return;
		}
		mPopupWindow.showAtLocation(mAnchorRootView, Gravity.BOTTOM, 0, 0);
	}

	public void close() {
		if (!mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.dismiss();
	}
}
