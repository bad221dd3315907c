/*
 * Shows a group dinner order as a pull-to-refresh list of shops in one of three modes, chosen by
 * an int intent extra. Mode 1 loads by batch id from the server. Mode 2 shows one shop passed in
 * the intent, with refresh off. Mode 3 loads a leader's order by the id of the passed GroupBuyBean
 * and shows a confirm bar with totals. Server results come back through the action's two
 * callbacks, which end any refresh and then either refill the list shared with the adapter or show
 * the error view.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerHistoryOrderDetailsAction;
import com.dradevik.user.ui.action.GroupDinnerHistoryOrderDetailsAction.onGroupDinnerHistoryOrderDetailsListener;
import com.dradevik.user.ui.action.impl.GroupDinnerHistoryOrderDetailsActionImpl;
import com.dradevik.user.ui.adapter.GroupDinnerOrderDetailsAdapter;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.groupdinner.GdOrder;
import com.dradevik.user.ui.bean.groupdinner.GdOrderPay;
import com.dradevik.user.ui.bean.groupdinner.GdOrderShop;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 饭团订单详情界面
 * 
 */
public class GroupDinnerHistoryOrderDetailsActivity extends BaseGroupDinnerComfrimActivity implements OnClickListener,
        onGroupDinnerHistoryOrderDetailsListener {
    // 1为历史订单进入
    // 2为我的订单进入
    // 3为团长订单进入
    public static final String KEY_ACTIVITY_FROM = "ACTIVITY_FROM";
    // 我的订单 会用到
    public static final String KEY_GROUP_DINNER_ORDER_SHOP = "GROUP_DINNER_ORDER_SHOP";
    // 历史订单批次ID
    public static final String KEY_GROUP_DINNER_BATCH_ID = "rrbid";
    // 团长订单
    public static final String KEY_GROUP_DINNER_ORDER = "GROUP_DINNER_ORDER";

    /**
     * Read only in mode 3 from the "GROUP_DINNER" extra; its id keys the leader-order request, and
     * the same bean is forwarded to the confirm screen.
     */
    private GroupBuyBean mBuyBean;
    // 批次ID
    private long mGDBatchId;

    // 进入该Activity的标示
    // 1为历史订单进入
    // 2为我的订单进入
    // 3为团长订单进入
    private int fromFlag;

    /**
     * Performs both requests; initView registers this activity as its listener, so results arrive
     * in the two callback methods below.
     */
    private GroupDinnerHistoryOrderDetailsAction mDetailsAction;

    /**
     * The adapter is built over this same list object, so the code refills it in place (clear,
     * then add) and calls notifyDataSetChanged instead of assigning a new list.
     */
    private List<GdOrderShop> mGdOrderShops;
    // 团长点餐 会用到
    private GdOrderPay mGdOrderPay;

    private TextView tvTitle;
    private TextView tvOrderPrice;
    private TextView tvOrderCount;
    private PullToRefreshListView mPullListView;
    private ListView mDetailsListView;
    private RelativeLayout llConfirmRoot;
    private Button btnOrderConfirm;

    /**
     * These two views are inflated without a parent and set as the list's empty view, so either
     * one shows only while the list has no rows.
     */
    private View mLoadingView;
    private View mErrorView;
    private TextView mTvErrorMsg;

    // 团长+团员点餐/我的订单/历史订单详情
    private GroupDinnerOrderDetailsAdapter orderDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_group_dinner_order_details_view);
        // The order matters: initView uses the views that setupView finds, and the refresh handler
        // from addListener reads the fromFlag that initView sets.
        setupView();
        initView();
        addListener();
    }

    private void setupView() {
        this.tvTitle = (TextView) find(R.id.tv_group_dinner_order_details_title);
        this.tvOrderPrice = (TextView) find(R.id.tv_group_dinner_order_details_price);
        this.tvOrderCount = (TextView) find(R.id.tv_group_dinner_order_details_count);
        this.llConfirmRoot = (RelativeLayout) find(R.id.rl_group_dinner_order_details_confirm);
        this.btnOrderConfirm = (Button) find(R.id.btn_group_dinner_order_details_confirm);

        this.mPullListView = (PullToRefreshListView) find(R.id.lv_group_dinner_order_details_list);
        // The inner ListView holds the adapter and the empty views, while the wrapper handles the
        // pull gesture.
        this.mDetailsListView = mPullListView.getRefreshableView();

        LayoutInflater inflater = LayoutInflater.from(this);
        this.mLoadingView = inflater.inflate(R.layout.page_dufault_loading_view, null);
        this.mErrorView = inflater.inflate(R.layout.page_user_order_error_view, null);
        this.mTvErrorMsg = (TextView) mErrorView.findViewById(R.id.error_msg);

    }

    private void initView() {
        this.mGdOrderShops = new ArrayList<GdOrderShop>();
        orderDetailAdapter = new GroupDinnerOrderDetailsAdapter(this, mGdOrderShops);
        mDetailsListView.setAdapter(orderDetailAdapter);
        this.mDetailsAction = new GroupDinnerHistoryOrderDetailsActionImpl(this);
        this.mDetailsAction.setActionLisetener(this);

        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, which falls to the default branch: nothing is
        // requested and the list stays empty.
        this.fromFlag = intent.getIntExtra(KEY_ACTIVITY_FROM, -1);
        switch (fromFlag) {
        case 1:
            // 历史订单详情界面
            tvTitle.setText("历史订单详情");
            setViewGone(llConfirmRoot);
            // Only pull-from-start is enabled, which matches the empty pull-up handler.
            mPullListView.setMode(Mode.PULL_FROM_START);
            // A missing extra yields -1, which the negative check treats as invalid, so no request
            // is made and the loading view is never set.
            mGDBatchId = intent.getLongExtra(KEY_GROUP_DINNER_BATCH_ID, -1);
            if (mGDBatchId < 0) {
                DLog.d("饭团订单批次ID 传递异常，退出");
                break;
            }
            DLog.i("==============显示订单详情");
            getHistoryOrderDetails();
            break;
        case 2:
            // 我的订单
            tvTitle.setText("饭团详情");
            setViewGone(llConfirmRoot);
            // Mode 2 makes no server request, so pulling is switched off entirely.
            mPullListView.setMode(Mode.DISABLED);
            GdOrderShop mGroupDinnerHistoryOrder = (GdOrderShop) intent
                    .getSerializableExtra(KEY_GROUP_DINNER_ORDER_SHOP);

            if (mGroupDinnerHistoryOrder == null) {
                DLog.d("传递参数异常，退出");
                break;
            }
            showMainDataPage();
            mGdOrderShops.clear();
            mGdOrderShops.add(mGroupDinnerHistoryOrder);
            // After one add the size is 1, so this branch is always taken here.
            if (mGdOrderShops.size() > 0) {
                orderDetailAdapter.notifyDataSetChanged();
            }
            break;
        case 3:
            // 团长仅仅查看
            tvTitle.setText("饭团详情");
            setViewVisible(llConfirmRoot);
            mPullListView.setMode(Mode.PULL_FROM_START);
            // The key is the literal "GROUP_DINNER", not one of the public key constants, and
            // callers must use that literal.
            mBuyBean = intent.getParcelableExtra("GROUP_DINNER");
            if (mBuyBean == null) {
                DLog.d("传递参数异常，退出");
                // The request reads the bean's id, so without a bean the screen closes instead.
                finish();
                break;
            }
            getGroupDinnerFiltrationOrderDeatils();
            break;

        default:
            DLog.d("参数传递异常，退出");
            break;
        }

    }

    private void addListener() {
        btnOrderConfirm.setOnClickListener(this);
        mPullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only modes 1 and 3 have a request to repeat; mode 2 disabled pulling, so it
                // reaches the default branch.
                switch (fromFlag) {
                case 1:
                    getHistoryOrderDetails();
                    break;
                case 3:
                    getGroupDinnerFiltrationOrderDeatils();
                    break;

                default:
                    break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void getHistoryOrderDetails() {
        // The loading view is set as the empty view first, so it shows until a callback switches
        // to the data or error state.
        showLoadingPage();
        mDetailsAction.onGetGroupDinnerHistoryOrderDetailsAction(mGDBatchId);
    }

    private void getGroupDinnerFiltrationOrderDeatils() {
        showLoadingPage();
        // Needs a non-null mBuyBean. Mode 3 checks this in initView before the first call, and
        // closes the screen when the bean is missing.
        mDetailsAction.onGetGroupDinnerFiltrationOrderDeatilsAction(mBuyBean.id);
    }

    // 显示主要数据页面
    private void showMainDataPage() {
        // Both helper views are only hidden; whichever one is the empty view keeps that slot but
        // shows nothing.
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    // 显示请求数据等待页面
    private void showLoadingPage() {
        mLoadingView.setVisibility(View.VISIBLE);
        mDetailsListView.setEmptyView(mLoadingView);
    }

    // 显示错误页面
    private void showErrorPage(String errorMsg) {
        DLog.d("没有数据...");
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mTvErrorMsg.setText(errorMsg);
        // The error view replaces the loading view as the empty view, so it appears only when the
        // list has no rows; rows from an earlier load stay on screen.
        mDetailsListView.setEmptyView(mErrorView);
    }

    public void goBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_group_dinner_order_details_confirm:
            // Hands the same group bean to the leader confirm screen under the same key.
            Intent intent = new Intent(this, GroupDinnerLeaderComfrimOrderAcitivity.class);
            intent.putExtra("GROUP_DINNER", mBuyBean);
            startActivity(intent);
            break;

        default:
            break;
        }

    }

    @Override
    public void onGetGroupDinnerHistoryOrderDetailsCallBack(int errorCode, GdOrder mGdOrder) {
        // 完成下拉刷新，仅仅有从服务器请求数据结果才是真正的刷新
        if (mPullListView.isRefreshing()) {
            // Initial loads are not pull refreshes, so the spinner is ended only when a pull
            // started this request.
            mPullListView.onRefreshComplete();
        }
        // 判断是否成功
        switch (errorCode) {
        case 0:
            // Even with code 0, a missing order or an empty shop list is treated as "no member has
            // ordered yet".
            if (mGdOrder == null || mGdOrder.mGdOrderShops == null || mGdOrder.mGdOrderShops.size() <= 0) {
                showErrorPage("团员还没有点餐");
                return;
            }
            // 有数据 改变adapter
            showMainDataPage();
            updateOrderAdapter(mGdOrder);
            break;

        default:
            // A non-zero code is turned into a message, which is passed to showShortMsg and also
            // shown on the error view.
            String errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
            showShortMsg(errorMsg);
            showErrorPage(errorMsg);
            break;
        }

    }

    // 只保留有团员点餐的店铺
    private void updateOrderAdapter(GdOrder mGdOrder) {
        mGdOrderShops.clear();
        // The caller must pass a non-null shop list. For example, three shops where one is null
        // and one has empty memberOrders leave one shop in the list.
        for (GdOrderShop mshop : mGdOrder.mGdOrderShops) {
            // Null shops and shops with no member orders are dropped.
            if (mshop != null && mshop.memberOrders != null && mshop.memberOrders.size() > 0) {
                mGdOrderShops.add(mshop);
            }
        }
        // The adapter is notified even when filtering leaves zero rows, in which case the current
        // empty view shows.
        orderDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetGroupDinnerFiltrationOrderDeatilsCallBack(int errorCode, GdOrder mGdOrder) {
        // 完成下拉刷新，仅仅有从服务器请求数据结果才是真正的刷新
        if (mPullListView.isRefreshing()) {
            mPullListView.onRefreshComplete();
        }

        // 判断是否成功
        switch (errorCode) {
        case 0:
            // The main page is shown before the null check; if the order is null, showErrorPage
            // then brings the error view back.
            showMainDataPage();
            if (mGdOrder == null) {
                showErrorPage("团员还没有点餐");
                return;
            }
            // When the shop list is missing or empty, nothing else changes, and the previous rows
            // and totals stay.
            if ((mGdOrder != null) && (mGdOrder.mGdOrderShops != null) && (mGdOrder.mGdOrderShops.size() > 0)) {
                // Both totals come from mOrderPay. The price goes through SystemUtils.formatDouble
                // and the count is turned into text with a StringBuilder.
                tvOrderPrice.setText(SystemUtils.formatDouble(mGdOrder.mOrderPay.totalPrice));
                tvOrderCount.setText(new StringBuilder().append(mGdOrder.mOrderPay.batchProductCounts).toString());
                updateOrderAdapter(mGdOrder);
            }
            break;

        default:
            String errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
            showShortMsg(errorMsg);
            showErrorPage(errorMsg);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mDetailsAction != null) {
            // Requests still tied to this activity are cancelled before super.onDestroy runs.
            mDetailsAction.cancelRequests(this, true);
        }
        super.onDestroy();
    }

}
