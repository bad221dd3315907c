/*
 * Shows the user's open orders in a pull-to-refresh list, newest first, and keeps their statuses
 * current from a heartbeat. Results arrive through the UserOrderActionImpl callbacks. The load
 * callbacks rebuild the static mNotClosedOrders list from a TreeMap's values. The heartbeat
 * callback prepends changed statuses to each order's msgList and stops the heartbeat once every
 * entry is closed. onResume picks its path from the stored "order_Id" preference and the static
 * PAGE_TAG_VALUE, which viewOrderDetail sets before leaving, and onPause stops the heartbeat and
 * resets the stored ids. The loading and error views take turns as the list's empty view.
 */
package com.dradevik.user.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.ui.BaseFragment;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.UserOrderActionImpl;
import com.dradevik.user.ui.activity.MobileOrderDetailsActivity;
import com.dradevik.user.ui.activity.UserOrderDeatilsActivity;
import com.dradevik.user.ui.adapter.OrderAdapter;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderStatusBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * As the listener passed to UserOrderActionImpl, the fragment receives every order, single-order
 * and heartbeat result through the callback methods below.
 */
public class UserOrderFragment extends BaseFragment implements UserOrderActionImpl.UserOrderActionCallBackListener {

    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mOrderListView;
    private OrderAdapter mOrderAdapter;
    private RelativeLayout mLayoutTotalPrice;
    private TextView mTvTotalPrice;
    /**
     * Written only by onGetNativeUserOrdersSuccess; the load callbacks read it just to decide
     * whether an empty server result still counts as having orders.
     */
    private List<OrderBean> mNativeaNotClosedOrders = new ArrayList<OrderBean>();
    /**
     * Static, so it is shared by every instance and outlives the fragment; the adapter holds this
     * same list object, and its size decides whether failures replace the page with the error
     * view.
     */
    public static ArrayList<OrderBean> mNotClosedOrders = new ArrayList<OrderBean>();
    private UserOrderActionImpl mUserOrderAction;
    private View mLoadingView;
    private View mErrorView;
    /**
     * One-based page number: pull-down resets it to 1, pull-up adds one, and a failed load takes
     * one back but never below 1, e.g. page 3 pulled up to 4 returns to 3 if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per paged request; the single-order callbacks ask for page 1 with 10 rows
     * instead.
     */
    private int pageCounts = 30;
    /**
     * Milliseconds timestamp, taken when the layout is set up and again on each updateAction call.
     */
    public long mPageRunTime = 0;
    /**
     * Values 1, 2 and 3 each pick a path in onResume and are reset to 0 once handled;
     * viewOrderDetail sets 1 before opening a details screen.
     */
    public static int PAGE_TAG_VALUE = 0;

    @Override
    public void initLayout() {
        layoutId = R.layout.fragment_takeaway;
        mPageRunTime = System.currentTimeMillis();
    }

    @Override
    public void initViews(View view) {
        // Built with the user data current at view creation; onResume replaces it when
        // PAGE_TAG_VALUE is 3.
        mUserOrderAction = new UserOrderActionImpl(getActivity(), UserDataUtils.mUserData, this);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.order_list);
        mOrderListView = mPullToRefreshListView.getRefreshableView();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mLayoutTotalPrice = (RelativeLayout) view.findViewById(R.id.layout_tatol_price);
        mTvTotalPrice = (TextView) view.findViewById(R.id.tv_user_order_total_price_value);
        mLoadingView = inflater.inflate(R.layout.page_dufault_loading_view, null);
        mErrorView = inflater.inflate(R.layout.page_user_order_error_view, null);
        mErrorView.setVisibility(View.GONE);
        // The empty views sit in the pull-to-refresh frame under the list, so they show and can be pulled.
        mPullToRefreshListView.addView(mLoadingView, 2, new LinearLayout.LayoutParams(-1, 0, 1f));
        mPullToRefreshListView.addView(mErrorView, 3, new LinearLayout.LayoutParams(-1, 0, 1f));
        // The loading view starts as the empty view, so an empty list shows it until a result
        // arrives; showErrorPage swaps in the error view.
        mOrderListView.setEmptyView(mLoadingView);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The fetch waits 1000 ms, and pageIndex is reset inside the runnable, so it
                // changes only when the request is sent.
                refreshView.postDelayed(new Runnable() {
                    public void run() {
                        pageIndex = 1;
                        mUserOrderAction.getOrders(UserDataUtils.mUserData, pageIndex, pageCounts);
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.postDelayed(new Runnable() {
                    public void run() {
                        // Incremented before the request; onLoadUserOrdersCallback takes it back
                        // if the load fails.
                        pageIndex++;
                        mUserOrderAction.getOrders(UserDataUtils.mUserData, pageIndex, pageCounts);
                    }
                }, 1000);
            }
        });

        // The adapter is given the static list itself, so changes to mNotClosedOrders become
        // visible on the next notifyDataSetChanged.
        mOrderAdapter = new OrderAdapter(getActivity(), mNotClosedOrders);
        mOrderListView.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListnener(new OrderAdapter.OnItemClickListnener() {

            @Override
            public void onItmeClickListener(View v, OrderBean mOrderBean) {
                // Clicks on rows without a bean are ignored.
                if (mOrderBean != null) {
                    viewOrderDetail(mOrderBean);
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // -1 means no pending order; onPause writes -1 back, so another value is seen only when
        // something stored it after the last pause.
        long order_Id = mSpPreferences.getLong("order_Id", -1);
        UserData mUserData = UserDataUtils.mUserData;
        boolean isLogin = true;
        // Logged in means user data exists with both mobile and pwd non-empty.
        if (mUserData == null || SystemUtils.isEmpty(mUserData.mobile) || SystemUtils.isEmpty(mUserData.pwd)) {
            isLogin = false;
        }
        // A pending id with a login fetches that one order; a single-order callback then opens its
        // details and reloads page 1.
        if (order_Id != -1 && isLogin) {
            mUserOrderAction.getMobielOrder(order_Id);
        } else {
            // The cached map is shown first, so the list is filled while the requests below run.
            if (UserOrderActionImpl.mOrderMaps != null && UserOrderActionImpl.mOrderMaps.size() > 0 && isLogin) {
                setArrayOrders(UserOrderActionImpl.mOrderMaps);
            }
            // Returning from a details screen reloads all current orders and restarts the
            // heartbeat, skipping the delayed paged load in initAction.
            if (PAGE_TAG_VALUE == 1 && isLogin) {
                DLog.d("订单详情界面回退................刷新数据....");
                mUserOrderAction.getCurrentAllOrderAction();
                mUserOrderAction.startUserOrderHeartbeat(UserDataUtils.mUserData);
                PAGE_TAG_VALUE = 0;
            } else {
                // Value 2 restarts paging at page 1 before the paged load below.
                if (PAGE_TAG_VALUE == 2 && isLogin) {
                    DLog.e("拉取");
                    pageIndex = 1;
                    PAGE_TAG_VALUE = 0;
                }
                // Value 3 clears the old action object and builds a fresh one with the current
                // user data; unlike the other values this runs without a login.
                if (PAGE_TAG_VALUE == 3) {
                    mUserOrderAction.clear();
                    mUserOrderAction = new UserOrderActionImpl(getActivity(), mUserData, this);
                    PAGE_TAG_VALUE = 0;
                }
                DLog.e("拉取");
                // Every case that reaches here runs the delayed paged load for the current
                // pageIndex, with or without a login.
                initAction(isLogin, pageIndex);
            }
        }
    }

    /**
     * Hides both overlays so the list rows take the space.
     */
    private void showMainDataPage() {
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Sets the loading view back as the empty view, since showErrorPage may have replaced it.
     */
    private void showLoadingPage() {
        mLoadingView.setVisibility(View.VISIBLE);
        mOrderListView.setEmptyView(mLoadingView);
    }

    /**
     * Also hides the total price bar, which only a successful load with a non-empty total shows
     * again.
     */
    private void showErrorPage(String errorMsg) {
        DLog.d("没有数据...");
        mLayoutTotalPrice.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        ((TextView) mErrorView.findViewById(R.id.error_msg)).setText(errorMsg);
        mErrorView.setVisibility(View.VISIBLE);
        mOrderListView.setEmptyView(mErrorView);
    }

    /**
     * Without a network it shows a toast and the error page and sends nothing. Otherwise it starts
     * the heartbeat for a logged-in user and fetches after 3000 ms; page is final, so the runnable
     * uses the value passed in, not any later pageIndex change.
     */
    private void initAction(boolean isLogin, final int page) {
        showLoadingPage();
        if (!DianNetWorkClient.isNetworkConnected(getActivity())) {
            showShortMsg(R.string.error_network);
            showErrorPage(getResources().getString(R.string.error_network));
        } else {
            if (isLogin) {
                mUserOrderAction.startUserOrderHeartbeat(UserDataUtils.mUserData);
            }
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mUserOrderAction.getOrders(UserDataUtils.mUserData, page, pageCounts);
                }
            }, 3000);
        }
    }

    /**
     * Has no message handling and serves only to post delayed runnables, which run on the looper
     * of the thread that creates the fragment.
     */
    Handler handler = new Handler() {

    };

    /**
     * Refreshes the current page at once, with no delay and no loading page, unless the network is
     * down.
     */
    public void updateAction() {
        mPageRunTime = System.currentTimeMillis();
        DLog.d("更新数据!");
        if (!DianNetWorkClient.isNetworkConnected(getActivity())) {
            showShortMsg(R.string.error_network);
            showErrorPage(getResources().getString(R.string.error_network));
        } else {
            mUserOrderAction.getOrders(UserDataUtils.mUserData, pageIndex, pageCounts);
        }
    }

    /**
     * orderType 0 opens MobileOrderDetailsActivity and any other type UserOrderDeatilsActivity;
     * PAGE_TAG_VALUE 1 makes the next onResume reload all orders.
     */
    private void viewOrderDetail(OrderBean mOrderBean) {
        Class<?> className = UserOrderDeatilsActivity.class;
        if (mOrderBean.orderType == 0) {
            className = MobileOrderDetailsActivity.class;
        }
        PAGE_TAG_VALUE = 1;
        Intent intent = new Intent(mContext, className);
        intent.putExtra("orderDetail", mOrderBean);
        startActivity(intent);
    }

    /**
     * Replaces every entry whose _id matches the given bean; with an empty list it returns without
     * touching the adapter.
     */
    public void updateToOrderBean(OrderBean mOrderBean) {
        if (mNotClosedOrders != null && mNotClosedOrders.size() > 0) {
            for (int i = 0; i < mNotClosedOrders.size(); i++) {
                OrderBean orderBean = mNotClosedOrders.get(i);
                if (orderBean._id == mOrderBean._id) {
                    mNotClosedOrders.set(i, mOrderBean);
                }
            }
            mOrderAdapter.setAdapterArrayDatas(mNotClosedOrders);
            mOrderAdapter.notifyDataSetChanged();
        } else {
            return;
        }
    }

    @Override
    public void onPause() {
        // Stops the heartbeat while hidden and clears both stored ids with synchronous commits, so
        // a pending order is acted on by at most one resume.
        mUserOrderAction.stopUserOrderHeartbeat();
        mSpPreferences.edit().putInt("orderid", -1).commit();
        mSpPreferences.edit().putLong("order_Id", -1).commit();
        super.onPause();
    }

    @Override
    public void onGetSingleOrderDeatils(int errorCode, String msg, OrderBean orderBean) {
        // errorCode at or below 0 means success: the details open and the first 10 orders reload;
        // failures are ignored.
        if (errorCode <= 0) {
            viewOrderDetail(orderBean);
            mUserOrderAction.getOrders(UserDataUtils.mUserData, 1, 10);
        }
    }

    @Override
    public void onGetSingleNativeUserOrdersSuccess(int errorCode, String msg, OrderBean orderBean) {
        if (errorCode <= 0) {
            viewOrderDetail(orderBean);
            mUserOrderAction.getOrders(UserDataUtils.mUserData, 1, 10);
        }
    }

    /**
     * Orders by createTime, newest first: with times 100 and 200, compare returns 1 for lhs 100,
     * so it sorts after 200; equal times or a null bean compare as 0.
     */
    public class OrderBeanComparator implements Comparator<OrderBean> {

        @Override
        public int compare(OrderBean lhs, OrderBean rhs) {
            if (lhs != null && rhs != null && lhs.createTime != rhs.createTime) {
                return lhs.createTime < rhs.createTime ? 1 : -1;
            } else
                return 0;
        }

    }

    @Override
    public void onUserOrderHeartbeatCallback(int errorCode, String msg, TreeMap<Integer, OrderStatusBean> treeMap) {
        // A positive errorCode is a failure. 10114 stops the heartbeat; other codes show the error
        // page only when no orders are listed.
        if (errorCode > 0) {
            if (errorCode == 10114) {
                DLog.d("当前没有新订单--->停止心跳");
                mUserOrderAction.stopUserOrderHeartbeat();
            } else {
                DLog.d("请求失败,网络失败");
                String netWorkErrorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
                if (mNotClosedOrders.size() == 0) {
                    showErrorPage(netWorkErrorMsg);
                }
            }
        } else {
            if (treeMap != null && treeMap.size() > 0) {
                // The loop stops at the first open entry, so after the loop the flag is -1 only
                // when every heartbeat entry is closed.
                int tempColsed = 1; // 1->未完成 -1 >完成
                for (OrderStatusBean temp : treeMap.values()) {
                    switch (temp.status) {
                        case 3:
                        case 4:
                        case 6:
                        case 30:
                        case 31:
                        case 32:
                        case 99:
                            tempColsed = -1;
                            break;
                        default:
                            tempColsed = 1;
                            break;
                    }
                    if (tempColsed == 1) {
                        break;
                    }
                }
                // The list is sorted before merging, so the indexes written back match the order
                // the adapter shows.
                if (mNotClosedOrders.size() > 0 && treeMap.size() > 0) {
                    // 进行排序
                    Collections.sort(mNotClosedOrders, new OrderBeanComparator());
                    for (int i = 0; i < mNotClosedOrders.size(); i++) {
                        OrderBean mOrderBean = mNotClosedOrders.get(i);
                        // The heartbeat map is keyed by Integer, so the string orderid is parsed
                        // to match it, with a null orderid treated as 0.
                        int mOrderId = Integer.parseInt(mOrderBean.orderid == null ? "0" : mOrderBean.orderid);
                        if (treeMap.containsKey(mOrderId)) {
                            // 更新状态
                            OrderStatusBean mNewOrderStatusBean = treeMap.get(mOrderId);
                            // New statuses are prepended, so the first msgList entry is the
                            // latest: for msgList [2, 1], heartbeat status 3 gives [3, 2, 1],
                            // while status 2 leaves it unchanged.
                            OrderStatusBean mOrderStatusBean = mOrderBean.msgList.get(0);
                            ArrayList<OrderStatusBean> mOrderStatusBeans = new ArrayList<OrderStatusBean>();
                            if (mOrderStatusBean.status != mNewOrderStatusBean.status) {
                                mOrderStatusBeans.add(mNewOrderStatusBean);
                                mOrderStatusBeans.addAll(mOrderBean.msgList);
                                mOrderBean.msgList = mOrderStatusBeans;
                                mNotClosedOrders.set(i, mOrderBean);
                            }
                        }
                    }

                    // The adapter is updated through the activity's runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            DLog.d("立即更新UI......");
                            mOrderAdapter.setAdapterArrayDatas(mNotClosedOrders);
                            mOrderAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // 判断缓存中点点未关闭的订单是否已关闭 -1 > 已关闭
                if (tempColsed == -1) {
                    DLog.d("当前订单已经全部完成..应停止心跳");
                    mUserOrderAction.stopUserOrderHeartbeat();
                }
            } else {
                // A null or empty heartbeat map also stops the heartbeat.
                DLog.d("订单无心跳数据..应停止心跳");
                mUserOrderAction.stopUserOrderHeartbeat();
            }

        }
    }

    @Override
    public void onLoadUserOrdersCallback(int errorCode, String msg, TreeMap<String, OrderBean> mOrderBeans,
            String totalPirce) {
        /**
         * 暂停刷新
         */
        if (mPullToRefreshListView.isRefreshing()) {
            // Runs before the error check, so a pull gesture ends whether or not the load
            // succeeded.
            mPullToRefreshListView.onRefreshComplete();
        }
        if (errorCode > 0) {
            DLog.d("onLoadUserOrdersCallback -- > 请求失败,网络失败");
            // Takes back the page added by pull-up, so the next pull asks for the same page again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (mNotClosedOrders.size() <= 0) {
                showErrorPage(DianNetWorkClient.getNetWorkErrorMsg(errorCode));
            }
        } else {
            // An empty total leaves the price bar as it was; otherwise it shows the formatted
            // total after a leading space.
            if (!SystemUtils.isEmpty(totalPirce)) {
                mLayoutTotalPrice.setVisibility(View.VISIBLE);
                mTvTotalPrice.setText(" " + SystemUtils.formatToMoney(totalPirce));
            }
            // flag is true when native orders exist; then an empty server map keeps the current
            // list instead of showing the error page. A null map always shows it.
            boolean flag = true;
            if (mNativeaNotClosedOrders == null || !(mNativeaNotClosedOrders.size() > 0)) {
                flag = false;
            }
            if (mOrderBeans == null || (mOrderBeans.size() <= 0 && !flag)) {
                showErrorPage("你今天还未点餐哦");
            } else {
                if (mOrderBeans != null && mOrderBeans.size() > 0) {
                    DLog.d(" 订单的数量 " + mOrderBeans.size());
                    // setArrayOrders clears the list first, so each page's result replaces the
                    // rows shown rather than adding to them.
                    setArrayOrders(mOrderBeans);
                }
            }
        }
    }

    /**
     * The map's key order does not matter, since the values are re-sorted newest first before the
     * adapter is notified.
     */
    private void setArrayOrders(TreeMap<String, OrderBean> mOrderBeans) {
        mNotClosedOrders.clear();
        showMainDataPage();
        for (OrderBean orderBean : mOrderBeans.values()) {
            mNotClosedOrders.add(orderBean);
        }
        Collections.sort(mNotClosedOrders, new OrderBeanComparator());
        mOrderAdapter.setAdapterArrayDatas(mNotClosedOrders);
        mOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetCurrentAllOrdersActionCallBack(int errorCode, String msg, TreeMap<String, OrderBean> mOrderBeans) {
        // Failures are only logged; the list stays as it was.
        if (errorCode > 0) {
            DLog.d("onGetCurrentAllOrdersActionCallBack -- > 请求失败,网络失败");
        } else {
            boolean flag = true;
            if (mNativeaNotClosedOrders == null || !(mNativeaNotClosedOrders.size() > 0)) {
                flag = false;
            }
            // Same emptiness rule as onLoadUserOrdersCallback, but success neither updates the
            // price bar nor touches the refresh state.
            if (mOrderBeans == null || (mOrderBeans.size() <= 0 && !flag)) {
                DLog.d(" 未获取到点点未关闭的订单数据....");
                showErrorPage("你今天还未点餐哦");
            } else {
                if (mOrderBeans != null) {
                    DLog.d(" 订单的数量 " + mOrderBeans.size());
                }
                mNotClosedOrders.clear();
                showMainDataPage();
                for (OrderBean orderBean : mOrderBeans.values()) {
                    mNotClosedOrders.add(orderBean);
                }
                Collections.sort(mNotClosedOrders, new OrderBeanComparator());
                mOrderAdapter.setAdapterArrayDatas(mNotClosedOrders);
                mOrderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGetNativeUserOrdersSuccess(int errorCode, String msg, List<OrderBean> mOrderBeans) {
        // Failures are only logged.
        if (errorCode > 0) {
            DLog.d("onLoadUserOrdersCallback -- > 请求失败,网络失败");
        } else {
            UserData mUserData = UserDataUtils.mUserData;
            // The error page shows only when there is no login and no native orders; any other
            // success rebuilds the list.
            if ((mUserData == null || SystemUtils.isEmpty(mUserData.mobile) || SystemUtils.isEmpty(mUserData.pwd))
                    && (mOrderBeans == null || !(mOrderBeans.size() > 0))) {
                showErrorPage("你今天还未点餐哦");
            } else {
                showMainDataPage();
                // getMobileOrders put today's native orders in the shared map: the list is rebuilt from it.
                mNativeaNotClosedOrders = mOrderBeans;
                setArrayOrders(UserOrderActionImpl.mOrderMaps);
            }
        }
    }

    public void closed() {

    }
}
