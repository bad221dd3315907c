/*
 * Shows the orders placed in one group dinner together with their grand total. onCreate binds
 * views, then initDatas reads GROUP_DINNER_ID, binds the adapter to mOrderDatas and asks the
 * action for the history; pull-down repeats the same request. onGetGroupDinnerHistoryOrderCallback
 * replaces the list and total, or shows an error page. onDestroy cancels the action's pending
 * requests.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerHistroyOrderAction;
import com.dradevik.user.ui.action.impl.GroupDinnerHistroyOrderActionImpl;
import com.dradevik.user.ui.adapter.GroupDinnerHistoryOrderAdapter;
import com.dradevik.user.ui.bean.GroupDinnerOrderBean;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GroupDinnerHistoryOrderActity extends BaseActivity implements
    GroupDinnerHistroyOrderAction.OnGroupDinnerHistoryOrderListener {

  private PullToRefreshListView mPullToRefreshListView;

  /* 底部总价布局 */
  private RelativeLayout mLyTotalPrice;

  private TextView mTvTotalPrice;

  private ListView mOrderListView;

  private List<GroupDinnerOrderBean> mOrderDatas;

  private GroupDinnerHistoryOrderAdapter mOrderAdapter;

  /** 加载页面 */
  private View mLoadingView;

  /** 错误提示页面 */
  private View mErrorView;

  /** 错误提示信息 */
  private TextView mTvErrorMsg;

  private GroupDinnerHistroyOrderAction orderAction;
  /**
   * Stays -1 when the extra is missing; any negative id closes the screen.
   */
  private long groupbuyId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_g_dinner_order_history_view);
    initViews();
    initDatas();
    addListener();
  }

  private void initViews() {
    // 初始化组件
    mLyTotalPrice = (RelativeLayout) find(R.id.layout_tatol_price);
    mTvTotalPrice = (TextView) find(R.id.tv_user_order_total_price_value);
    mPullToRefreshListView = (PullToRefreshListView) find(R.id.order_list);
    mOrderListView = mPullToRefreshListView.getRefreshableView();
    LayoutInflater inflater = LayoutInflater.from(this);
    mLoadingView = inflater.inflate(R.layout.page_dufault_loading_view, null);
    mErrorView = inflater.inflate(R.layout.page_user_order_error_view, null);
    mTvErrorMsg = (TextView) mErrorView.findViewById(R.id.error_msg);
  }

  private void initDatas() {
    groupbuyId = getIntent().getLongExtra("GROUP_DINNER_ID", -1);
    if (groupbuyId < 0) {
      DLog.d("数据异常，退出");
      finish();
      return;
    }

    mOrderDatas = new ArrayList<GroupDinnerOrderBean>();
    mOrderAdapter = new GroupDinnerHistoryOrderAdapter(this, mOrderDatas);
    mOrderListView.setAdapter(mOrderAdapter);
    // The loading view serves as the list's empty view until the first callback.
    showLoadingPage();
    orderAction = new GroupDinnerHistroyOrderActionImpl(this);
    // The listener is set before the request so the result comes back to this activity.
    orderAction.setActionLisetener(this);
    orderAction.getGroupDinnerHistoryOrder(groupbuyId);
  }

  private void addListener() {
    mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh does not show the loading page; the pull spinner covers it until the callback.
        orderAction.getGroupDinnerHistoryOrder(groupbuyId);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
    });
  }

  @Override
  public void onGetGroupDinnerHistoryOrderCallback(int errorCode,
      float allTotalPrice, List<GroupDinnerOrderBean> mBeans) {
    // The spinner is stopped for both success and failure.
    if (mPullToRefreshListView.isRefreshing()) {
      mPullToRefreshListView.onRefreshComplete();
    }
    String errorMsg;
    switch (errorCode) {
    case 0:
      // Old rows are cleared so a stale list does not remain behind the "no orders" message.
      if (null == mBeans || mBeans.size() <= 0) {
        errorMsg = "还没有点过餐";
        mOrderDatas.clear();
        mOrderAdapter.notifyDataSetChanged();
        showErrorPage(errorMsg);
        return;
      }
      // 显示底部总价控件
      setViewVisible(mLyTotalPrice);
      // The total is formatted through SystemUtils.formatFloat after boxing.
      mTvTotalPrice.setText(SystemUtils.formatFloat(Float
          .valueOf(allTotalPrice)));
      // Results replace the list instead of being appended, so repeated refreshes do not duplicate
      // rows.
      mOrderDatas.clear();
      mOrderDatas.addAll(mBeans);
      mOrderAdapter.notifyDataSetChanged();
      showMainDataPage();
      break;
    default:
      errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
      showShortMsg(errorMsg);
      showErrorPage("加载失败，请下拉重试");
      break;
    }
  }

  /** 显示数据页面 */
  private void showMainDataPage() {
    mLoadingView.setVisibility(View.GONE);
    mErrorView.setVisibility(View.GONE);
  }

  /** 显示数据加载页面 */
  private void showLoadingPage() {
    mLoadingView.setVisibility(View.VISIBLE);
    mOrderListView.setEmptyView(mLoadingView);
  }

  /**
   * 显示错误信息
   */
  private void showErrorPage(String errorMsg) {
    DLog.d("没有数据...");
    // The error page also hides the total bar; only a successful non-empty load shows it again.
    mLyTotalPrice.setVisibility(View.GONE);
    mLoadingView.setVisibility(View.GONE);
    mErrorView.setVisibility(View.VISIBLE);
    mTvErrorMsg.setText(errorMsg);
    mOrderListView.setEmptyView(mErrorView);
  }

  public void goBack(View view) {
    finish();
  }

  @Override
  protected void onDestroy() {
    // orderAction stays null when initDatas exits early on a bad id, hence the check.
    if (orderAction != null) {
      orderAction.cancelRequests(this, true);
    }
    super.onDestroy();
  }
}
