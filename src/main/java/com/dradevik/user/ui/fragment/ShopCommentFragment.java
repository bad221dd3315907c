/*
 * Shows a shop's comment summary and a paged comment list in a pull-to-refresh list, taking the
 * shop from the hosting ShopDetailsAndCommentActivity. onLoadDatas requests the first page through
 * ShopCommentAction, and both pull gestures send new requests after a one-second delay. Each
 * response arrives in onGetShopAllCommentCallback, which stores the total and merges the page into
 * the adapter's list: page 1 replaces it, later pages append, and commentPage steps back when a
 * request fails. Expanding a comment fetches that commenter's other comments for the shop and
 * stores them in the adapter under the row's position.
 */
package com.dradevik.user.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.ShopCommentAction;
import com.dradevik.user.ui.activity.ShopDetailsAndCommentActivity;
import com.dradevik.user.ui.adapter.ShopCommentAdapter;
import com.dradevik.user.ui.bean.Comment;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.ShopComment;
import com.dradevik.user.ui.bean.TempCommentBean;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 餐厅评论界面
 */
public class ShopCommentFragment extends Fragment implements
		ShopCommentAction.OnShopCommentActionListener, ShopCommentAdapter.OnShopMoreCommentClickListener {
	
	/**
	 * Page size for the main list; multiplied by commentPage to decide when every page has been
	 * loaded.
	 */
	private static final int COMMENT_REQUEST_COUNT = 15;
	
	/**
	 * 请求展开的更多评论的条数
	 */
	private static final int MORE_COMMENT_REQUEST_COUNT = 31;
	
	private TextView tvSpeedTimely; // 快捷
	private TextView tvSpeedNotbad; // 一般
	private TextView tvSpeedSlow; // 较慢
	private TextView tvCommentNum;
	
	private PullToRefreshListView mPullToRefreshListView;
	
	private ListView mCommentExpandListView;
	private ShopCommentAction mCommentAction;
	private ShopCommentAdapter mCommentAdapter;
	/**
	 * Backing list given to the adapter; cleared on page 1 and appended to on later pages.
	 */
	public List<Comment> mShopComments;
	public List<Comment> mMoreComments = new ArrayList<Comment>();//展开的更多的评论
	
	/**
	 * 1-based page last requested; stepped back when a later page fails so the next pull-up asks
	 * for it again.
	 */
	private int commentPage = 1;
	/**
	 * Total from the last successful response; with 15 per page and a total of 40, pages 1 to 3
	 * load and pull-up stops once 3*15 >= 40.
	 */
	private int commentTotal = 0;
	
	
	/**
	 * Set by onLoadDatas; until then the pull gestures send no request.
	 */
	private Shop mShop;

	private View mLoadingView;
	private View mErrorView;
	private TextView tvErrorMsg;
	
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.fragment_restaurant_comment_details, null);
		 tvSpeedTimely = (TextView) view.findViewById(R.id.tv_comment_speed_timely);
		 tvSpeedNotbad = (TextView) view.findViewById(R.id.tv_comment_speed_notbad);
		 tvSpeedSlow = (TextView) view.findViewById(R.id.tv_comment_speed_slow);
		 tvCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);
		 mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_comment_expand);
		 // Adapter, empty view and selection go to the inner ListView, while refresh state goes to
		 // the wrapper.
		 mCommentExpandListView = mPullToRefreshListView.getRefreshableView();
		 
		 mCommentAction = new ShopCommentAction();
		 mCommentAction.setOnShopCommentActionListener(this);
		 
		 LayoutInflater mInflater = LayoutInflater.from(getActivity());
			mLoadingView = mInflater.inflate(R.layout.page_dufault_loading_view, null);
			mErrorView = mInflater.inflate(R.layout.page_user_order_error_view, null);
			tvErrorMsg = (TextView) mErrorView.findViewById(R.id.error_msg);
			
			// Until data arrives the loading view stands in as the list's empty view.
			mCommentExpandListView.setEmptyView(mLoadingView);
			 
		 mShopComments = new ArrayList<Comment>();
		 
		 mCommentAdapter = new ShopCommentAdapter(getActivity(), mShopComments);
		 mCommentAdapter.setOnShopMoreCommentClickListener(this);
		 
		 mCommentExpandListView.setAdapter(mCommentAdapter);
		 
		 mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				
				refreshView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Pull-down always restarts at page 1, so the callback replaces the list
						// instead of appending.
						commentPage = 1;
						if (mShop != null)
							mCommentAction.getShopAllComment(mShop.sId + "", COMMENT_REQUEST_COUNT, commentPage);
					}
					
				}, 1000);
				
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				
				refreshView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// With page 2 and total 30, 30 >= 30, so nothing is requested and the
						// indicator is closed here because no callback will close it.
						if (commentPage * COMMENT_REQUEST_COUNT >= commentTotal) {
							SystemUtils.showMessage(DradeVikApp.getInstance(), "加载完毕，或没有评论信息");
							if (mPullToRefreshListView.isRefreshing()) {
								mPullToRefreshListView.onRefreshComplete();
							}
						}
						else {
							// Advanced before the request; the callback rolls it back if the
							// request fails.
							commentPage++;
							if (mShop != null)
								mCommentAction.getShopAllComment(mShop.sId + "", COMMENT_REQUEST_COUNT, commentPage);
						}
						
					}
					
				}, 1000);
				
				
				
			}
		});
		 
		return view;
	}
	
	/**
	 * Must run after onCreateView and while hosted by ShopDetailsAndCommentActivity, since it
	 * casts the activity and uses the action created there; it requests whatever page commentPage
	 * holds.
	 */
	public void onLoadDatas() {
		mShop = ((ShopDetailsAndCommentActivity)getActivity()).getCurrentShop();
		if (mShop == null) {
			DLog.d("数据异常");
		} else {
			showLoadingPage();
			mCommentAction.getShopAllComment(mShop.sId + "", COMMENT_REQUEST_COUNT, commentPage);
		}
	}
	
	@Override
	public void onGetShopAllCommentCallback(int errorCode, String errorMsg, ShopComment mComment, int total) {
		// Ends the pull indicator for every response, success or failure.
		if (mPullToRefreshListView.isRefreshing()) {
			mPullToRefreshListView.onRefreshComplete();
		}
		// Positive codes are failures; the shown message comes from the network client and
		// replaces the errorMsg passed in.
		if (errorCode > 0) {
			if (commentPage > 1) {
				commentPage--;
			}
			errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			SystemUtils.showMessage(DradeVikApp.getInstance(), errorMsg);
			showErrorPage(errorMsg);
		} else {
			// The total is stored even when mComment is null.
			commentTotal = total;
			if (mComment != null) {
				updateData(mComment);
			}
		}

	}
	
	private void updateData(ShopComment shopComment) {
		if (shopComment != null) {
			tvSpeedTimely.setText(shopComment.speed_fast_number + "");
			tvSpeedNotbad.setText(shopComment.speed_ok_number + "");
			tvSpeedSlow.setText(shopComment.speed_slow_number + "");
			try {
				tvCommentNum.setText(String.format(getActivity().getString(R.string.restaurant_comment_total), shopComment.comment_number));
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// An empty page shows the error view with a no-comments message; rows already loaded
			// stay in the adapter.
			if (shopComment.cms != null && shopComment.cms.size() > 0) {
				showMainDataPage();
				if (commentPage == 1) {
					mShopComments.clear();
				}
				mShopComments.addAll(shopComment.cms);
				mCommentAdapter.setCommentDatas(mShopComments);
				mCommentAdapter.notifyDataSetChanged();
			} else {
				showErrorPage("没有评论信息");
			}
		}
	}
	
	private void showLoadingPage() {
		mLoadingView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
		// Set again as the empty view because showErrorPage swaps in the error view.
		mCommentExpandListView.setEmptyView(mLoadingView);
	}

	private void showErrorPage(String errorMsg) {
		DLog.d("没有数据...");
		mLoadingView.setVisibility(View.GONE);
		tvErrorMsg.setText(errorMsg);
		mErrorView.setVisibility(View.VISIBLE);
		mCommentExpandListView.setEmptyView(mErrorView);
	}

	private void showMainDataPage() {
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
	}


	/**
	 * Requests page 1 of up to 31 of that commenter's comments for the current shop; groupPosition
	 * travels with the request so the callback can find the row.
	 */
	@Override
	public void onOpenMoreCommentAcion(int groupPosition, Comment comment) {
		DLog.i("显示更多评论==============");
		if (comment == null) {
			DLog.i("获取更多评论时，餐厅评论数据异常==============");
		} else if (mShop != null) {
			mCommentAction.getUserAllShopComment(groupPosition, mShop.sId + "", comment.mobile, MORE_COMMENT_REQUEST_COUNT, 1);
		}
	}


	@Override
	public void onCloseMoreCommentAcion(int groupPosition, Comment comment) {
		
	}

	/**
	 * On failure a toast is shown, yet the row's bean is still written back and the list
	 * refreshed.
	 */
	@Override
	public void onGetUserAllShopCommentCallback(int errorCode, String errorMsg, ShopComment mComment, int total, int groupPosition) {
		TempCommentBean mBean = mCommentAdapter.getMoreComments(groupPosition);
		if (errorCode > 0) {
			errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			SystemUtils.showMessage(DradeVikApp.getInstance(), errorMsg);
		}
		if (mComment != null && mComment.cms != null && !mComment.cms.isEmpty()) {
			//删掉第一条评论,因为和第一个主评论一样
			mComment.cms.remove(0);
			// Replaces the row's expanded comments with the remaining ones; when none are returned
			// the earlier ones are kept.
			mBean.mAllComments = mComment.cms;
		}
		mCommentAdapter.putMoreComments(groupPosition, mBean);
		mCommentAdapter.notifyDataSetChanged();
		
		// Scrolls the list to the expanded row's position after the data change.
		mCommentExpandListView.setSelection(groupPosition);
		
		DLog.d(" 刷新界面  ------------------------------------------");
	}
	
	
	

}
