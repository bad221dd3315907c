/*
 * Shows one group dinner's detail page: the restaurants chosen for the group, which members have
 * ordered, the automatic-submit time, a red-envelope badge with a countdown, and, for the creator,
 * a cart summary with a confirm button. onResume resolves the GroupBuyBean and calls initData.
 * initData either shows the empty page or runs a two-step load: order details first, stored in
 * mGdOrder, then the shop list, whose callback feeds setGroupDinnerInfo. mBuyBean, mGdOrder and
 * mDinnerShopApiBean are shared state read by the time text, the one-time tips, the cart filling
 * and the confirm flow. finish() cancels requests and nulls fields, so most asynchronous callbacks
 * check isFinishing() before touching views.
 */
package com.dradevik.user.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.custom.ProgressView;
import com.dradevik.user.custom.ReminderLayout;
import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerDeatilsAction;
import com.dradevik.user.ui.action.ShopRedEnvelopeAction;
import com.dradevik.user.ui.action.impl.GroupDinnerDeatilsActionImpl;
import com.dradevik.user.ui.action.impl.ShopRedEnvelopeActionImpl;
import com.dradevik.user.ui.adapter.GroupDinnerShopAdapter;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.GroupDinnerShop;
import com.dradevik.user.ui.bean.GroupDinnerShopApiBean;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.RedEnvelopeOrderBean;
import com.dradevik.user.ui.bean.RedEnverlopeOrderResultBean;
import com.dradevik.user.ui.bean.SelectedShop;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.ShopRedEnvelopeBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.bean.groupdinner.GdMember;
import com.dradevik.user.ui.bean.groupdinner.GdMemberOrder;
import com.dradevik.user.ui.bean.groupdinner.GdOrder;
import com.dradevik.user.ui.bean.groupdinner.GdOrderShop;
import com.dradevik.user.ui.bean.groupdinner.GdProduct;
import com.dradevik.user.ui.dialog.ConfirmDialog;
import com.dradevik.user.ui.dialog.DianMessageDialog;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SettingUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GroupDinnerDeatilsAcitivity extends BaseGroupDinnerActivity implements View.OnClickListener, GroupDinnerDeatilsAction.OnGroupDinnerDeatilsActionListener, ShopRedEnvelopeAction.OnShopRedEnvelopeActionListener, ReminderLayout.onTouchCloseViewListener {
    /**
     * Request code passed to startActivityForResult when opening GroupDinnerAddShopActivity;
     * onActivityResult only acts when this code arrives together with RESULT_OK and non-null data.
     */
    public static final int REQUEST_CODE_ADD_SHOP = 0x01;
    /**
     * Extra key under which the add-shop screen returns a Serializable SelectedShop; its map
     * values become a provisional shop list.
     */
    public static final String EXTRA_SELECTED_SHOP = "SELECTED_SHOP";
    /**
     * Last SelectedShop received from the add-shop screen; it is kept only as a field and is
     * cleared in finish().
     */
    private SelectedShop selectedShop = null;
    //-----------------------Title--------------------------//
    @ViewInject(id = R.id.title_name)
    private TextView mTvTitleName;
    /**
     * The click attribute names onClick, and the switch in onClick(View) below handles this id
     * along with the other clickable views declared with it.
     */
    @ViewInject(click = "onClick", id = R.id.btn_back)
    private Button btnBack;
    //---------清单界面  ----------------//
    // --拉出清单界面---//
    @ViewInject(click = "onClick", id = R.id.btn_add_shop_more)
    private ImageButton btnGroupDineerMore;
    @ViewInject(click = "onClick", id = R.id.btn_add_shop_add)
    private Button btnAddShops;
    @ViewInject(click = "onClick", id = R.id.btn_add_shop_call_friend)
    private Button btnCallFriends;
    @ViewInject(click = "onClick", id = R.id.btn_add_shop_setting_time)
    private Button btnInitTime;
    /**
     * The time hint text is also clickable, but onClick only opens the time-setting screen from it
     * when the user is the group creator (isCreator == 1).
     */
    @ViewInject(click = "onClick", id = R.id.tv_g_dinner_time_hint)
    private TextView mTvGroupDinnerTimeValue;
    @ViewInject(id = R.id.gifImageView2)
    private GifImageView mRedGifImageView;
    //------------------------------//
    private GifDrawable mRedGifDrawable;
    @ViewInject(click = "onClick", id = R.id.shop_red_relative)
    private RelativeLayout shop_red_relative;
    @ViewInject(click = "onClick", id = R.id.btn_confirm_g_order)
    private Button btnConfirmGOrder;
    //---------清单界面  ----------------//
    @ViewInject(id = R.id.tv_counts)
    private TextView mTvCounts;
    @ViewInject(id = R.id.tv_total_price_vaule)
    private TextView mTvTotalPrice;
    /**
     * Holds four pages addressed by index: 0 loading, 1 error, 2 no shops, 3 the shop details
     * list; the show* methods below switch between them.
     */
    @ViewInject(id = R.id.viewFlipper1)
    private ViewFlipper mViewFlipper;
    //---------menu 数量---------------//
    @ViewInject(id = R.id.layout_shopping_cart_view)
    private RelativeLayout mLyShoppingCartView;
    //-------------- 餐厅列表  -------------//
    private ListView mGroupDinnerShopListView;
    @ViewInject(id = R.id.pull_shop_datas_view)
    private PullToRefreshListView mPullToRefreshListView;
    //-------------- 餐厅列表  -------------//
    @ViewInject(id = R.id.tv_error_msg_view)
    private TextView mTvErrorHintView;
    /**
     * Bound to the main looper, so the red-envelope fetch and the delayed tip runnable posted
     * through it run on the UI thread where views may be touched.
     */
    private Handler mHandler;
    private GroupDinnerDeatilsAction mDeatilsAction;
    private GroupDinnerShopAdapter mDinnerShopAdapter;
    /**
     * Data behind the adapter, the cart summary and the ordered check; replaced by each successful
     * shop load or add-shop result, and nulled in finish().
     */
    private GroupDinnerShopApiBean mDinnerShopApiBean = new GroupDinnerShopApiBean();
    private OnRedChangeBroadcastReceiver mActionBroadcastReceiver;
    /**
     * Cart that addshoppingCart clears and refills with the chosen shop's existing member products
     * before FoodActivity is started.
     */
    private NewShoppingCart mShoppingCart = UserShoppingCartFactory.getNewShoppingCartInstance();
    /**
     * Order detail from the first load step; supplies member orders per shop and the server
     * batch_date that overrides the local auto-submit times.
     */
    private GdOrder mGdOrder;
    //----------------提示-------------//
    private SettingUtils mSettingUtils;
    @ViewInject(id = R.id.rl_gd_details_setting_auto)
    private ReminderLayout mSettingAutoRemind;
    @ViewInject(id = R.id.rl_gd_details_call_friend)
    private ReminderLayout mCallFriendRemind;
    @ViewInject(id = R.id.rl_gd_details_submit_order)
    private ReminderLayout mSubmitOrderRemind;
    @ViewInject(id = R.id.rl_gd_details_min_price)
    private ReminderLayout mMinPriceRemind;
    @ViewInject(id = R.id.rl_gd_details_auto_time)
    private ReminderLayout mAutoTimeRemind;
    @ViewInject(id = R.id.tv_gd_details_auto_time_tips)
    private TextView mTvAutoTimeTips;
    //------------提示按钮-----------//
    @ViewInject(click = "onClick", id = R.id.btn_gd_details_setting_cancel)
    private Button btnSettingAutoRemindCancel;
    @ViewInject(click = "onClick", id = R.id.btn_gd_details_setting_confirm)
    private Button btnSettingAutoRemindConfirm;
    @ViewInject(click = "onClick", id = R.id.btn_retry_loader)
    private Button btnErrotRetry;
    @ViewInject(id = R.id.pro_view_id)
    private ProgressView mProgressView;
    private ShopRedEnvelopeAction mRedEnvelAction;
    @ViewInject(id = R.id.red_counts)
    private TextView red_counts;
    @ViewInject(id = R.id.red_time)
    private TextView red_time;
    /**
     * Number of red envelopes from the last successful fetch; a value of 1 makes a tap on the
     * badge grab that envelope directly instead of opening the list screen.
     */
    private int redCounts = 0;
    /**
     * The group being shown; taken from the GROUP_DINNER extra on the first resume, then reloaded
     * by id from GroupDinnerUtils on every later resume.
     */
    private GroupBuyBean mBuyBean;
    @ViewInject(id = R.id.layout_time_view)
    private android.widget.RelativeLayout mLyTimeView;
    /**
     * Snapshot of UserDataUtils.mUserData taken in onResume; its mobile number identifies the user
     * in requests and in curIsHasOrdered.
     */
    private UserData mUserData;
    /**
     * Value of the PAGE_TAG extra, -1 when absent; 256 makes setGroupDinnerInfo open
     * UserOrderDeatilsActivity automatically.
     */
    private int curPageTag = -1;
    //判断是否进入了用户的订单详情界面
    private boolean isHasIntoUserOrderDetail = false;
    /**
     * Only one message dialog is kept; createDialog dismisses the previous one before showing a
     * new one.
     */
    DianMessageDialog mDialog = null;
    private ConfirmDialog mConfirmDialog = null;
    //是否从团长确认订单界面跳转过来的
    private boolean isComeGDLeaderComfirmOrderActivity;
    /**
     * Countdown behind the red-envelope badge; cancelled and replaced on each successful envelope
     * fetch and cancelled in finish().
     */
    private RedTimeUtils mRedTimeUtils = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_group_dinner_deatils_view);
        mSettingUtils = SettingUtils.getInstances(this);
        // Posting through a main-looper handler keeps view updates on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        IntentFilter filter = new IntentFilter();
        // Each broadcast with this action makes the receiver re-fetch the red envelopes; the
        // receiver is unregistered in onDestroy, pairing with this registration.
        filter.addAction("com.dradevik.group.red.change.action");
        mActionBroadcastReceiver = new OnRedChangeBroadcastReceiver();
        // -- 注册广播  ---//
        registerReceiver(mActionBroadcastReceiver, filter);
        initViewDatas();
    }

    private void initViewDatas() {
        try {
            // If loading the animated image fails, the exception is only printed, mRedGifDrawable
            // stays null and the image view receives a null drawable.
            mRedGifDrawable = new GifDrawable(getResources(), R.drawable.red_qiang_btn);
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        mRedGifImageView.setImageDrawable(mRedGifDrawable);
        // The plain ListView is taken from inside the pull-to-refresh wrapper, and the adapter is
        // attached to that inner view.
        mGroupDinnerShopListView = mPullToRefreshListView.getRefreshableView();
        mDeatilsAction = new GroupDinnerDeatilsActionImpl(this);
        mDeatilsAction.setActionLisetener(this);
        mRedEnvelAction = new ShopRedEnvelopeActionImpl(this);
        mRedEnvelAction.setActionLisetener(this);
        //餐厅列表清单
        mDinnerShopAdapter = new GroupDinnerShopAdapter(this, mDinnerShopApiBean.mDinnerShops);
        mGroupDinnerShopListView.setAdapter(mDinnerShopAdapter);
        mDinnerShopAdapter.setOnGroupDinnerShopAdapterListeners(new GroupDinnerShopAdapter.OnGroupDinnerShopAdapterListeners() {
            @Override
            public void onClickShopAction(int position) {
                DLog.d("进入  点餐界面");
                if (mDinnerShopAdapter != null) {
                    if (mDinnerShopAdapter.getCount() > 0) {
                        GroupDinnerShop mDinnerShop = (GroupDinnerShop) mDinnerShopAdapter.getItem(position);
                        DLog.d("shop_id = " + mDinnerShop.id);
                        if (mDinnerShop.isOpen.equals("0")) {
                            createDialog("<" + mDinnerShop.shopname + ">已打烊,请更换其它餐厅.");
                        } else {
                            Shop mShop = new Shop();
                            mShop.sId = Long.parseLong(mDinnerShop.id);
                            mShop.sName = mDinnerShop.shopname;
                            mShop.activityDesc = mDinnerShop.activity;
                            mShop.delivery_price = Double.parseDouble(mDinnerShop.delivery_price);
                            mShop.lunchbox_price = Double.parseDouble(mDinnerShop.lunchbox_price);
                            mShop.minPice = Double.parseDouble(mDinnerShop.min_price);
                            mShop.payment = mDinnerShop.pay_support;
                            mShop.rebate_support = mDinnerShop.rebate_support;
                            Intent mIntent = new Intent(GroupDinnerDeatilsAcitivity.this, FoodActivity.class);
                            mIntent.putExtra("SHOP_INFO", mShop);
                            mIntent.putExtra("source_page_tag", 1);
                            mIntent.putExtra("GROUP_DINNER", mBuyBean);
                            // The cart is filled with the members' existing products for this shop
                            // before the ordering screen is started.
                            addshoppingCart(Long.parseLong(mDinnerShop.id));
                            startActivity(mIntent);
                        }
                    }
                }
            }

            @Override
            public void onClickMemeberAction(int position) {
                DLog.d("成员列表点击....");
                DLog.d("进入  点餐界面");
                if (mDinnerShopAdapter != null) {
                    if (mDinnerShopAdapter.getCount() > 0) {
                        GroupDinnerShop mDinnerShop = (GroupDinnerShop) mDinnerShopAdapter.getItem(position);
                        long shopId = Long.parseLong(mDinnerShop.id);
                        DLog.d("shop_id = " + shopId);
                        GdOrderShop mOrderShop = getGdshop(shopId);
                        if (mOrderShop != null && mOrderShop.memberOrders != null && mOrderShop.memberOrders.size() != 0) {
                            Intent intent = new Intent(GroupDinnerDeatilsAcitivity.this, GroupDinnerHistoryOrderDetailsActivity.class);
                            intent.putExtra("ACTIVITY_FROM", 2);
                            intent.putExtra("GROUP_DINNER_ORDER_SHOP", mOrderShop);
                            startActivity(intent);
                        } else {
                            showShortMsg("还没有在该餐厅点餐");
                        }
                    }
                }
            }
        });
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mBuyBean == null) {
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    mDeatilsAction.onGroupDinnerOrderDeatilsAction(mBuyBean.id + "");
                    if (mUserData != null && mUserData.isUser()) {
                        mRedEnvelAction.getsALLRedEnvelope(mBuyBean.id, mUserData.mobile);
                    }
                    DLog.i(" 手动刷新抢红包信息成功...刷新数据..... ");
                }
            }

            // Pulling up does nothing; only pull-down refresh is handled.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }


    /**
     * Rebuilds the cart from mGdOrder: it finds the first GdOrderShop whose sId matches and copies
     * every GdProduct of its member orders into a new Product added with addOtherMebmerProduct.
     */
    private void addshoppingCart(Long shopId) {
        // The cart is cleared first, so with no matching shop or no mGdOrder it is left empty.
        mShoppingCart.clearAll();
        if (mGdOrder != null && mGdOrder.mGdOrderShops != null) {
            for (GdOrderShop mOrderShop : mGdOrder.mGdOrderShops) {
                if (mOrderShop != null && mOrderShop.sId == shopId) {
                    if (mOrderShop.memberOrders == null) {
                        DLog.d("没有成员购物信息");
                        // A matching shop with no member orders returns with the cart still empty.
                        return;
                    }
                    for (GdMemberOrder or : mOrderShop.memberOrders) {
                        if (or.mProducts != null) {

                            for (GdProduct mProduct : or.mProducts) {

                                Product p = new Product();
                                p.pId = mProduct.pId;
                                p.pName = mProduct.pName;
                                p.praise_number = mProduct.is_praise;
                                p.curr_price = mProduct.price;
                                p.itemid = mProduct.itemId;
                                p.mBuyCounts = mProduct.counts;

                                //--购物车内加入 其它成员以及自己数据信息-
                                mShoppingCart.addOtherMebmerProduct(p);
                            }
                        } else {
                            // The first member order whose product list is null ends the method,
                            // so member orders after it are not copied.
                            return;
                        }
                    }
                    // Only the first shop with the matching id is used.
                    break;
                }
            }
        } else {
            DLog.d("没有其它购物信息");
        }

    }


    /**
     * Returns the first non-null GdOrderShop in mGdOrder whose sId equals shopId, or null when
     * there is no order, an empty shop list or no match.
     */
    private GdOrderShop getGdshop(long shopId) {
        GdOrderShop mOrderShop = null;
        if (mGdOrder != null && mGdOrder.mGdOrderShops != null && mGdOrder.mGdOrderShops.size() != 0) {
            for (GdOrderShop temp : mGdOrder.mGdOrderShops) {
                if (temp != null && temp.sId == shopId) {
                    mOrderShop = temp;
                    if (mOrderShop.memberOrders == null) {
                        DLog.d("没有成员购物信息");
                    }
                    return mOrderShop;
                }
            }
        } else {
            DLog.d("没有其它购物信息");
        }
        return mOrderShop;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The user data is read again on every resume; a user who is not logged in is sent to
        // LoginActivity and no data is loaded.
        mUserData = UserDataUtils.mUserData;
        if (!mUserData.isUser()) {
            openSimplePage(LoginActivity.class);
            DLog.i("未登录,请先绑定手机号");
        } else {
            // After the first resume the bean is reloaded from GroupDinnerUtils by id, so values
            // such as the shopCount written in onActivityResult via upDataGroupBuyBean are picked
            // up.
            if (mBuyBean != null && mBuyBean.id > 0) {
                mBuyBean = GroupDinnerUtils.findGroupBuyBeanById(mBuyBean.id + "");
            }
            initData();
        }
    }


    /**
     * Resolves the group and decides what to load; it runs on every resume, so it also refreshes
     * the page when the user returns from another screen.
     */
    private void initData() {
        Intent intent = getIntent();
        // The intent extra is only read when no bean is held yet; a missing bean finishes the
        // page.
        if (mBuyBean == null) {
            mBuyBean = intent.getParcelableExtra("GROUP_DINNER");
        }
        if (mBuyBean == null) {
            DLog.i("未找到对应的饭团信息.不能展开  GroupDinnerDeatilsAcitivity");
            finish();
        } else {
            curPageTag = intent.getIntExtra("PAGE_TAG", -1);
            isComeGDLeaderComfirmOrderActivity = intent.getBooleanExtra("GD_LEADER_COMFIRM_ORDER_ACTIVITY", false);
            mTvTitleName.setText(mBuyBean.name);
            setShopInCartInfo();
            // A user who has neither joined (isMyGroupBuy 0) nor created the group cannot see the
            // details, so the page closes.
            if (mBuyBean.isMyGroupBuy == 0 && mBuyBean.isCreator == 0) {
                DLog.d(" 未加入饭团   先加入 饭团");
                finish();
            } else {
                // A creator whose group has no shops gets the empty page with the add button and
                // time row without any network request; all other cases load from the server.
                if (mBuyBean.shopCount <= 0 && mBuyBean.isCreator == 1) {
                    showGroupDinnerNoDataView();
                    setGroupDinnerTimeDatas();
                } else {
                    onGetGroupDinnerShopsAction();
                }
                // The red-envelope fetch is posted instead of being called directly, so it runs
                // after the current resume work on the main thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mBuyBean != null && mUserData != null && mUserData.isUser()) {
                            mRedEnvelAction.getsALLRedEnvelope(mBuyBean.id, mUserData.mobile);
                        }
                    }
                });
            }
        }
    }

    /**
     * Despite the name, this requests the order details first; the shop list itself is requested
     * from onGroupDinnerOrderDeatilsActionCallback.
     */
    private void onGetGroupDinnerShopsAction() {
        showLoadingPagerView();
        //餐厅数据
        mDeatilsAction.onGroupDinnerOrderDeatilsAction(mBuyBean.id + "");
    }

    /**
     * The time row is hidden while loading and on the error page, and shown again by the no-data
     * and details pages.
     */
    private void showLoadingPagerView() {
        setViewGone(mLyTimeView);
        mViewFlipper.setDisplayedChild(0);
    }


    private void showErrorPagerView(String errorMsg) {
        setViewGone(mLyTimeView);
        if (!SystemUtils.isEmpty(errorMsg)) {
            mTvErrorHintView.setText(errorMsg);
        }
        mViewFlipper.setDisplayedChild(1);
    }

    /**
     * Only the creator sees the time row and the add-shop button on the empty page.
     */
    private void showGroupDinnerNoDataView() {
        if (mBuyBean.isCreator == 1) {
            setViewVisible(mLyTimeView);
            setViewVisible(btnAddShops);
        } else {
            setViewGone(mLyTimeView);
            setViewGone(btnAddShops);
        }
        mViewFlipper.setDisplayedChild(2);
    }

    private void showGroupDinnerDeatilsView() {
        if (mLyTimeView != null) {
            setViewVisible(mLyTimeView);
        }
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(3);
        }
    }

    /**
     * The total goes through MenuUtils.priceFormat and then SystemUtils.formatToMoney before
     * display; the count is shown as a plain number.
     */
    private void showConfrimOrderView(int mCounts, Double totalPrice) {

        String mPrice = SystemUtils.formatToMoney(MenuUtils.priceFormat(totalPrice.doubleValue()));
        mTvCounts.setText(mCounts + "");
        mTvTotalPrice.setText(mPrice + "");
    }


    /**
     * Nothing is shown once the activity is finishing, and any previous message dialog is
     * dismissed so only one stays open.
     */
    private void createDialog(final String msg) {
        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new DianMessageDialog(this, msg);
            mDialog.show();
        }
    }

    /**
     * Confirming shows a progress view and asks the server to cancel the group order;
     * onCancelGroupDinnerOrderActionCallback closes the progress and reloads on success.
     */
    private void onCreateCancelOrderDialog(String msg) {
        if (!isFinishing()) {
            if (mConfirmDialog != null) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = new ConfirmDialog(this, "温馨提示", msg, "确定", "取消");
            mConfirmDialog.setConfrimClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    mProgressView.showProgressView("正在取消饭团订单...");
                    mDeatilsAction.onCancelGroupDinnerOrderAction(mBuyBean.id + "");
                }
            });
            mConfirmDialog.show();
        }
    }

    /**
     * The GdOrder parameter shadows the field, so the confirm button forwards the order from the
     * pull callback rather than mGdOrder.
     */
    private void onCreateConfrimOrderDialog(String msg, final GdOrder mGdOrder) {
        if (!isFinishing()) {
            if (mConfirmDialog != null) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = new ConfirmDialog(this, "温馨提示", msg, "确定", "取消");
            mConfirmDialog.setConfrimClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    Intent mIntent = new Intent(GroupDinnerDeatilsAcitivity.this, GroupDinnerHistoryOrderDetailsActivity.class);
                    // ACTIVITY_FROM 3 plus the group and the order open the history screen for
                    // submitting; the same extras are used when no shop falls short of its
                    // minimum.
                    mIntent.putExtra("ACTIVITY_FROM", 3);
                    mIntent.putExtra("GROUP_DINNER", mBuyBean);
                    mIntent.putExtra("GROUP_DINNER_ORDER", mGdOrder);
                    startActivity(mIntent);
                }
            });
            mConfirmDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A shop list returned from the add-shop screen is shown at once from local data;
        // onActivityResult runs before onResume, which then reloads from the server because
        // shopCount is now above zero.
        if (requestCode == REQUEST_CODE_ADD_SHOP && resultCode == RESULT_OK && data != null) {
            selectedShop = (SelectedShop) data.getSerializableExtra(EXTRA_SELECTED_SHOP);
            mDinnerShopApiBean = new GroupDinnerShopApiBean();
            if (selectedShop != null && selectedShop.getMap() != null) {
                // shopCount becomes the number of selected shops and the bean is stored in
                // GroupDinnerUtils so that the next onResume finds the updated value.
                mBuyBean.shopCount = selectedShop.getMap().size();
                GroupDinnerUtils.upDataGroupBuyBean(mBuyBean.id + "", mBuyBean);
                mDinnerShopApiBean.mDinnerShops = new ArrayList<GroupDinnerShop>();
                for (Shop shop : selectedShop.getMap().values()) {
                    GroupDinnerShop mDinnerShop = new GroupDinnerShop();
                    mDinnerShop.activity = shop.activityDesc;
                    mDinnerShop.delivery_price = shop.delivery_price + "";
                    mDinnerShop.lunchbox_price = shop.lunchbox_price + "";
                    mDinnerShop.members = null;
                    mDinnerShop.id = shop.sId + "";
                    mDinnerShop.min_price = shop.minPice + "";
                    // Counters start at zero and members at null, so curIsHasOrdered reports false
                    // for these provisional entries.
                    mDinnerShop.order_number = "0";
                    mDinnerShop.month_sales = shop.monthSales + "";
                    mDinnerShop.my_order_number = "0";
                    mDinnerShop.pic_url = shop.imagePath;
                    mDinnerShop.shop_price = 0.0;
                    mDinnerShop.shopname = shop.sName;
                    mDinnerShopApiBean.mDinnerShops.add(mDinnerShop);
                }
                //------------更新 清单页面------
                // 先更新一次.
                setGroupDinnerInfo(mDinnerShopApiBean);
            } else {
                DLog.d("餐厅未设置成功");
            }
        }
    }


    /**
     * Asks the server to remind members to order; a null mobile is sent as an empty string, and
     * the result arrives in onGroupDinnerCallOrderActionCallback.
     */
    private void onGroupDinnerCallOrderAction() {
        mProgressView.showProgressView("召唤点餐中...");
        if (mUserData != null) {
            String s = mUserData.mobile == null ? "" : mUserData.mobile;
            mDeatilsAction.onGroupDinnerCallOrderAction(mBuyBean.id + "", s);
        }
    }


    //---------------回调---------------------//
    @Override
    public void onGetGroupDinnerShopsActionCallback(int errorCode, GroupDinnerShopApiBean mApiBean) {
        // Step two of the load: it fills the details page, or shows the empty or error page.
        if (!isFinishing()) {

            // Only positive codes are treated as errors; zero and negative codes take the success
            // path.
            if (errorCode > 0) {
                String error = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
                showShortMsg(error);
                if (mPullToRefreshListView != null && mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                }
                // The error page is shown only when the list is not refreshing after the indicator
                // has been ended; a failed pull-down otherwise only shows the message.
                if (mPullToRefreshListView != null && !mPullToRefreshListView.isRefreshing()) {
                    showErrorPagerView(error);
                }
            } else {
                if (mPullToRefreshListView != null && mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                }
                // A non-empty shop list fills the details page; a null or empty one shows the
                // no-data page.
                if (mApiBean != null && mApiBean.mDinnerShops != null && mApiBean.mDinnerShops.size() > 0) {

                    setGroupDinnerInfo(mApiBean);
                } else {
                    showGroupDinnerNoDataView();
                }
            }
        }
    }


    /**
     * 用餐厅数据填充清单界面
     *
     * @param mApiBean
     */
    private void setGroupDinnerInfo(GroupDinnerShopApiBean mApiBean) {
        // The field is assigned first because the steps that follow read it: the time text checks
        // through curIsHasOrdered whether the user has ordered, and the cart summary reads
        // total_number and total_price.
        mDinnerShopApiBean = mApiBean;
        showGroupDinnerDeatilsView();
        setGroupDinnerTimeDatas();
        mDinnerShopAdapter.setAdapterArrayDatas(mDinnerShopApiBean.mDinnerShops);
        mDinnerShopAdapter.notifyDataSetChanged();
        setShopInCartInfo();
        // Tips appear one second after the list is filled, once the visibility of the time row,
        // buttons and cart view has been set.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                showRemindPicture();
            }
        }, 1000);
        // With PAGE_TAG 256 the user's order detail page is opened once, using the orderDetail
        // extra, unless the page was reached from the leader's confirm-order screen.
        if (curPageTag == 256 && !isHasIntoUserOrderDetail) {
            if (isComeGDLeaderComfirmOrderActivity || getIntent().getBooleanExtra("GD_LEADER_COMFIRM_ORDER_ACTIVITY", false) == true) {
                return;
            }
            OrderBean mOrderBean = (OrderBean) getIntent().getSerializableExtra("orderDetail");
            Intent intent = new Intent(this, UserOrderDeatilsActivity.class);
            intent.putExtra("orderDetail", mOrderBean);
            intent.putExtra("PAGE_TAG", 256);
            startActivity(intent);
            overridePendingTransition(R.anim.window_up, 0);
            isHasIntoUserOrderDetail = true;
        }


    }

    /**
     * Shows at most one tip per call, picking the first matching one in priority order: set auto
     * time, call friends, shop minimum price, auto-submit time for members, then creator submit.
     * Each tip needs its own flag to be false and its layout to report isClosing().
     */
    private void showRemindPicture() {
        if (!isFinishing()) {
            // 设置提醒界面....
            int isShow = -1;
            // -- 群主添加餐厅  时间未添加前提醒...
            if (mBuyBean.isCreator == 1 && mLyTimeView.getVisibility() == View.VISIBLE && btnInitTime.getVisibility() == View.VISIBLE && mDinnerShopApiBean != null && mDinnerShopApiBean.mDinnerShops != null && !mDinnerShopApiBean.mDinnerShops.isEmpty() && !mSettingUtils.getFirstGroupSettingAutoHintValue() && mSettingAutoRemind.isClosing()) {
                isShow = 1;
            }
            //--邀请小伙伴--展示------//
            else if (btnCallFriends.getVisibility() == View.VISIBLE && !mSettingUtils.getFirstGroupCallFrindHintValue() && mCallFriendRemind.isClosing()) {
                isShow = 2;
            }
            // -- 餐厅最低消费提醒---------//
            else if (mDinnerShopAdapter != null && curIsHasOrdered() && mDinnerShopAdapter.isShowMinPrice && !mSettingUtils.getFirstGroupShopMinPriceHintValue() && mMinPriceRemind.isClosing()) {
                isShow = 3;
            }
            //-- 饭团自动提交自动提醒 提醒成员点餐 ----//
            else if (mBuyBean.isCreator != 1 && !SystemUtils.isEmpty(getAutoOrderTime()) && mLyTimeView.getVisibility() == View.VISIBLE && mTvGroupDinnerTimeValue.getVisibility() == View.VISIBLE && !mSettingUtils.getFirstGroupAutoTimeHintValue() && mAutoTimeRemind.isClosing()) {
                isShow = 4;
            }
            //-- 团长确认在有订单的情况下提醒----//
            else if (mBuyBean.isCreator == 1 && mLyShoppingCartView.getVisibility() == View.VISIBLE && !mSettingUtils.getFirstGroupLeaderCommitOrderHintValue() && mDinnerShopApiBean != null && mDinnerShopApiBean.total_number > 0 && mSubmitOrderRemind.isClosing()) {
                isShow = 5;
            }
            // The flag is saved as the tip is shown, so each tip appears once per settings store
            // even if the user never closes it.
            switch (isShow) {
                case 1:
                    mSettingAutoRemind.showProgressView();
                    mSettingUtils.setFirstGroupSettingAutoHintValue(true);
                    break;
                case 2:
                    mCallFriendRemind.showProgressView();
                    mSettingUtils.setFirstGroupCallFrindHintValue(true);
                    break;
                case 3:
                    mMinPriceRemind.showProgressView();
                    mSettingUtils.setFirstGroupShopMinPriceHintValue(true);
                    break;
                case 4:
                    mTvAutoTimeTips.setText("请于" + getAutoOrderTime() + "前提交菜品。");
                    mAutoTimeRemind.showProgressView();
                    mSettingUtils.setFirstGroupAutoTimeHintValue(true);
                    break;
                case 5:
                    mSubmitOrderRemind.showProgressView();
                    mSettingUtils.setFirstGroupLeaderCommitOrderHintValue(true);
                    break;
            }
        }
    }

    @Override
    public void onCloseView(View view) {
        // Closing any tip re-runs showRemindPicture, so the next pending tip in priority order is
        // shown.
        switch (view.getId()) {
            case R.id.rl_gd_details_call_friend:
            case R.id.rl_gd_details_submit_order:
            case R.id.rl_gd_details_min_price:
            case R.id.rl_gd_details_setting_auto:
            case R.id.rl_gd_details_auto_time:
                // -- 关闭当前提醒 ，查看是否有其他提醒界面 ---
                showRemindPicture();
                break;
            default:
                break;
        }
    }

    /**
     * The cart summary with count and total is shown only to the creator; members never see it.
     */
    private void setShopInCartInfo() {
        if (mBuyBean.isCreator == 1) {
            setViewVisible(mLyShoppingCartView);
            showConfrimOrderView(mDinnerShopApiBean.total_number, mDinnerShopApiBean.total_price);
        } else {
            setViewGone(mLyShoppingCartView);
        }
    }

    /**
     * Computes the auto-submit time and applies the matching button and text state.
     */
    private void setGroupDinnerTimeDatas() {
        String time = getAutoOrderTime();
        setAutoOrderTimeShow(time);
    }


    /**
     * 获取自动提交订单时间提醒
     *
     * @return
     */
    private String getAutoOrderTime() {
        // Current local time as an HHMM integer, e.g. 13:05 gives 1305; all of the comparisons
        // below use this form.
        int curHour = new Date(System.currentTimeMillis()).getHours();
        int curMin = new Date(System.currentTimeMillis()).getMinutes();
        int tempCurTime = curHour * 100 + curMin;
        String time = "";
        // -- 判断 后台是否有返回....
        if (mGdOrder != null && mGdOrder.mOrderPay != null && !SystemUtils.isEmpty(mGdOrder.mOrderPay.batch_date)) {
            time = mGdOrder.mOrderPay.batch_date;
            // A value with a space and seconds, such as "D 11:30:00", keeps the part after the
            // space up to its last colon, giving "11:30".
            if (time.contains(" ") && time.contains(":")) {
                String[] times = time.split(" ");
                time = times[1].substring(0, times[1].lastIndexOf(":"));
            }
            if (!SystemUtils.isEmpty(time) && time.contains(":")) {
                String temp[] = time.split(":");
                int hour = Integer.parseInt(temp[0]);
                int min = Integer.parseInt(temp[1]);
                int tempTime = hour * 100 + min;
                // If that time has already passed today, e.g. 1305 > 1130, the creator gets
                // "明天11:30" and a member gets an empty string.
                if (tempCurTime > tempTime) {
                    time = mBuyBean.isCreator != 1 ? "" : "明天" + time;
                }
                return time;
            }
        }
        // --------------------------------------
        int tempMorningTime = -1;
        int tempAfterTime = -1;
        if (!SystemUtils.isEmpty(mBuyBean.morning_time) && mBuyBean.morning_time.contains(":")) {
            String temp[] = mBuyBean.morning_time.split(":");
            try {
                int morningHour = Integer.parseInt(temp[0]);
                int morningMin = Integer.parseInt(temp[1]);
                tempMorningTime = morningHour * 100 + morningMin;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!SystemUtils.isEmpty(mBuyBean.afternoon_time) && mBuyBean.afternoon_time.contains(":")) {
            String temp[] = mBuyBean.afternoon_time.split(":");
            try {
                int afterHour = Integer.parseInt(temp[0]);
                int afterMin = Integer.parseInt(temp[1]);
                tempAfterTime = afterHour * 100 + afterMin;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        //---- 成员提示---------
        if (mBuyBean.isCreator != 1) {
            if (tempCurTime <= tempMorningTime) {
                time = mBuyBean.morning_time;
            } else if (tempCurTime > tempMorningTime && tempCurTime <= tempAfterTime) {
                time = mBuyBean.afternoon_time;
            } else {
                time = "";
            }
            //---- 团长提示---------
        } else {
            // With both times valid the creator gets morning, afternoon or "明天" plus the morning
            // time; if only one is valid that one is used, prefixed with "明天" once passed; with
            // neither the result is empty.
            if (tempMorningTime >= 0 && tempAfterTime > 0) {
                //--- 比较设置的时间  是 上午时间以及下午时间之间  -----//
                if (tempCurTime <= tempMorningTime) {
                    time = mBuyBean.morning_time;
                } else if (tempCurTime > tempMorningTime && tempCurTime < tempAfterTime) {
                    time = mBuyBean.afternoon_time;
                } else {
                    time = "明天" + mBuyBean.morning_time;
                }
            }
            // -- 比较数据是否有效（-1）--//
            else if (tempMorningTime < 0 && tempAfterTime > 0) {
                time = (tempCurTime > tempAfterTime ? "明天" : "") + mBuyBean.afternoon_time;
            } else if (tempMorningTime >= 0 && tempAfterTime < 0) {
                time = (tempCurTime > tempMorningTime ? "明天" : "") + mBuyBean.morning_time;
            } else {
                time = "";
            }
        }

        // Longer values are cut to hours and minutes: "08:30:00" becomes "08:30" and "明天08:30:00"
        // becomes "明天08:30", since "明天" counts as two characters.
        if (!SystemUtils.isEmpty(time)) {
            if (time.length() >= 7 && time.contains("明天")) {
                time = time.substring(0, 7);
            } else if (time.length() >= 5 && !time.contains("明天")) {
                time = time.substring(0, 5);
            }
        }
        return time;
    }

    /**
     * 显示提交时间
     *
     * @param time
     */
    private void setAutoOrderTimeShow(String time) {
        // Both the set-time button and the text are hidden first, and then each branch sets the
        // state it needs.
        setAutoOrderShowStyle(false, false, "");
        // The creator sees the set-time button when no time exists, nothing when the next submit
        // is tomorrow, and otherwise a text saying the order is submitted automatically at that
        // time.
        if (mBuyBean.isCreator == 1) {
            if (SystemUtils.isEmpty(time)) {
                setAutoOrderShowStyle(true, false, "");
            } else if (time.contains("明天")) {
                setAutoOrderShowStyle(false, false, "");
            } else {
                setAutoOrderShowStyle(false, true, "饭团订单" + time + "自动提交");
            }
        } else {
            // Members see wording that depends on whether they have already ordered and whether a
            // submit time exists.
            boolean isOrdered = curIsHasOrdered();
            if (SystemUtils.isEmpty(time)) {
                if (isOrdered) {
                    setAutoOrderShowStyle(false, true, "等待团长提交订单");
                } else {
                    setAutoOrderShowStyle(false, false, "");
                }

            } else {
                if (isOrdered) {
                    setAutoOrderShowStyle(false, true, "团长将于" + time + "提交饭团订单");
                } else {
                    setAutoOrderShowStyle(false, true, "请在" + time + "前点餐");
                }
            }
        }
    }

    /**
     * Returns true when any member listed under any loaded shop has the same mobile number as the
     * current user; after the first match the member lists of later shops are skipped.
     */
    private boolean curIsHasOrdered() {
        boolean isOrdered = false;
        if (mDinnerShopApiBean != null && mDinnerShopApiBean.mDinnerShops != null && !mDinnerShopApiBean.mDinnerShops.isEmpty()) {
            for (GroupDinnerShop mGroupDinnerShop : mDinnerShopApiBean.mDinnerShops) {
                if (mGroupDinnerShop.members != null && !mGroupDinnerShop.members.isEmpty() && !isOrdered) {
                    for (GdMember member : mGroupDinnerShop.members) {
                        if (member.mobile.equals(mUserData.mobile)) {
                            isOrdered = true;
                            break;
                        }
                    }
                }
            }
        }
        return isOrdered;
    }

    /**
     * One call sets the set-time button's visibility, the time text and that text's visibility.
     */
    private void setAutoOrderShowStyle(boolean isShowBtn, boolean isShowTV, String content) {
        btnInitTime.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
        mTvGroupDinnerTimeValue.setText(content);
        mTvGroupDinnerTimeValue.setVisibility(isShowTV ? View.VISIBLE : View.GONE);
    }

    /**
     * Step one of the load: codes 0 and 10130 both store the order and request the shop list, and
     * any other code ends the refresh and shows the error page.
     */
    @Override
    public void onGroupDinnerOrderDeatilsActionCallback(int errorCode, GdOrder mGdOrder) {
        if (isFinishing()) {
            return;
        }
        switch (errorCode) {
            case 0x00:
            case 10130:
                this.mGdOrder = mGdOrder;
                String s = mUserData.mobile == null ? "" : mUserData.mobile;
                if (mDeatilsAction != null) {
                    mDeatilsAction.onGetGroupDinnerShopsAction(s, mBuyBean.id + "");
                }
                break;
            default:
                if (mPullToRefreshListView != null && mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                }
                String error = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
                showShortMsg(error);
                showErrorPagerView(error);
                break;
        }
    }

    /**
     * On success the whole page is reloaded through the two-step load; on failure only a short
     * message is shown.
     */
    @Override
    public void onCancelGroupDinnerOrderActionCallback(int errorCode) {
        if (isFinishing()) {
            return;
        }
        mProgressView.closedProgressView();
        switch (errorCode) {
            case 0x00:
                showShortMsg("饭团取消成功");
                onGetGroupDinnerShopsAction();
                break;

            default:
                String error = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
                showShortMsg(error);
                break;
        }
    }

    //拉取订单信息后确认提交
    @Override
    public void onPullGroupDinnerOrderDeatilsActionCallback(int errorCode, int mLastTotalCounts, GdOrder mGdOrder) {
        if (isFinishing()) {
            return;
        }
        mProgressView.closedProgressView();
        switch (errorCode) {
            case 0x00:
                if (mGdOrder != null && mGdOrder.mGdOrderShops != null) {
                    int size = mGdOrder.mGdOrderShops.size();
                    int index = 0;
                    int mPaySize = 0;
                    for (GdOrderShop temp : mGdOrder.mGdOrderShops) {
                        if (temp.totalPrice > 0) {
                            mPaySize++;
                        }
                        if (temp.totalPrice > 0 && temp.totalPrice < temp.minPrice) {
                            index++;
                        }
                    }
                    // mNoPaySize counts ordered shops that do reach their minimum. Example: totals
                    // 50 (min 20), 10 (min 20) and 0 give size 3, mPaySize 2, index 1 and
                    // mNoPaySize 1, so the partial dialog is shown.
                    int mNoPaySize = mPaySize - index;
                    // If every shop is short of its minimum, or every ordered shop is (including
                    // the case with no ordered shop at all), the user is offered cancellation.
                    if (size == index) {
                        //取消所有订单....
                        onCreateCancelOrderDialog("饭团商家没有达起送要求，是否取消订单?");
                    } else {
                        if (index == mPaySize && size != index) {
                            onCreateCancelOrderDialog("饭团商家没有达起送要求，是否取消订单?");
                        } else if (index != 0 && mNoPaySize > 0) {
                            onCreateConfrimOrderDialog("部分饭团商家没有达起送要求", mGdOrder);
                        } else {
                            Intent mIntent = new Intent(GroupDinnerDeatilsAcitivity.this, GroupDinnerHistoryOrderDetailsActivity.class);
                            mIntent.putExtra("ACTIVITY_FROM", 3);
                            mIntent.putExtra("GROUP_DINNER", mBuyBean);
                            mIntent.putExtra("GROUP_DINNER_ORDER", mGdOrder);
                            startActivity(mIntent);
                        }
                    }
                }

                break;
            // Code 10130 stores the returned order, reloads the shop list and tells the user that
            // the order was already submitted automatically.
            case 10130:
                this.mGdOrder = mGdOrder;
                String s = mUserData.mobile == null ? "" : mUserData.mobile;
                mDeatilsAction.onGetGroupDinnerShopsAction(s, mBuyBean.id + "");
                createDialog("此订单已自动提交了.");
                break;
            default:
                String error = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
                showShortMsg(error);
                showErrorPagerView(error);
                break;
        }
    }

    @Override
    public void onGroupDinnerCallOrderActionCallback(int errorCode) {
        if (!isFinishing()) {
            mProgressView.closedProgressView();
            // Success and codes 10503 and 10510 each show their own dialog text; other codes show
            // the network error text as a short message.
            switch (errorCode) {
                case 0x00:
                    String msg = "点餐召唤已发送至小伙伴。";
                    createDialog(msg);
                    break;
                case 10503:
                    msg = "饭团内已经有人召唤了,请稍后";
                    createDialog(msg);
                    break;
                case 10510:
                    msg = "你的饭团还没有人加入，快点邀请好友吧";
                    createDialog(msg);
                    break;
                default:
                    msg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
                    showShortMsg(msg);
                    break;
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add_shop_more:
                //更多餐厅列表界面
                Intent mIntent = new Intent(this, GroupDinnerMoreActivity.class);
                mIntent.putExtra("GROUP_DINNER", mBuyBean);
                mIntent.putExtra("GROUPDINNER_SHOPAPI_BEAN", mDinnerShopApiBean);
                startActivity(mIntent);
                break;
            case R.id.btn_add_shop_setting_time:
                openSettingAutoTime();
                break;
            case R.id.tv_g_dinner_time_hint:
                if (mBuyBean.isCreator == 1) {
                    openSettingAutoTime();
                }
                break;
            case R.id.btn_add_shop_call_friend:
                // --- 成员数量必须大于1 ---------//
                DLog.d(" 成员数量 ===  " + mBuyBean.userCount);
                // The call-friends request is only sent when userCount is above 1; otherwise a
                // dialog says no member has joined.
                if (mBuyBean.userCount > 1) {
                    onGroupDinnerCallOrderAction();
                } else {
                    createDialog("你的饭团还没有成员加入.");
                }
                break;
            case R.id.btn_retry_loader:
                onGetGroupDinnerShopsAction();
                break;
            case R.id.btn_add_shop_add:
                //添加餐厅
                mIntent = new Intent(this, GroupDinnerAddShopActivity.class);
                mIntent.putExtra("FROM_WHICH_ACTIVITY", 2);
                mIntent.putExtra("GROUP_DINNER", mBuyBean);
                startActivityForResult(mIntent, REQUEST_CODE_ADD_SHOP);
                break;
            case R.id.shop_red_relative:
                // With exactly one envelope the first entry of the shared GroupDinnerUtils.gdList
                // is grabbed directly; otherwise ShopRedEnvelopeActivity opens with an empty
                // result object and errorCode -1.
                if (redCounts == 1) {
                    ShopRedEnvelopeBean beans = GroupDinnerUtils.gdList.get(0);
                    if (beans != null && mUserData != null) {
                        mRedEnvelAction.gradRedEnvelope(beans.rice_roll_batch_id, mUserData.mobile, beans.shop_id);
                    }
                } else {
                    mIntent = new Intent();
                    mIntent.setClass(this, ShopRedEnvelopeActivity.class);
                    mIntent.putExtra("KEY_RED_OBJECT", new RedEnverlopeOrderResultBean());
                    mIntent.putExtra("KEY_RED_USER_MOBILE", mUserData.mobile);
                    mIntent.putExtra("errorCode", -1);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_confirm_g_order:
                // Submitting needs a network connection and at least one ordered item; the count
                // is sent with the pull request, and onPullGroupDinnerOrderDeatilsActionCallback
                // decides what happens next.
                if (!MenuUtils.checkNet(this)) {
                    showShortMsg(getResources().getString(R.string.error_network));
                } else {
                    if (mDinnerShopApiBean.total_number <= 0) {
                        showShortMsg("还没有成员点餐");
                    } else {
                        mProgressView.showProgressView("正在验证您的订单信息...");
                        mDeatilsAction.onPullGroupDinnerOrderDeatilsAction(mBuyBean.id + "", mDinnerShopApiBean.total_number);
                    }
                }
                break;
            case R.id.btn_gd_details_setting_cancel:
                mSettingAutoRemind.closedProgressView();
                break;
            // Confirming the set-time tip closes it and opens the time-setting screen.
            case R.id.btn_gd_details_setting_confirm:
                mSettingAutoRemind.closedProgressView();
                openSettingAutoTime();
                break;
        }
    }

    /**
     * 开启设置自动提交时间界面
     */
    private void openSettingAutoTime() {
        Intent mIntent = new Intent(this, GroupDinnerSettingTimeActivity.class);
        mIntent.putExtra("GROUP_DINNER", mBuyBean);
        startActivity(mIntent);
    }

    private void showRedLayout() {
        setViewVisible(shop_red_relative);
    }

    //关闭
    private void closeRedLayout() {
        setViewGone(shop_red_relative);
    }

    /**
     * A non-empty list shows the badge with the count, stores redCounts and restarts the countdown
     * from the first entry's remain_seconds; an empty list hides the badge.
     */
    @Override
    public void onGetGroupDinnerRedEnvelopeDetailsCallBack(int errorCode, ArrayList<ShopRedEnvelopeBean> gdList) {
        if (!isFinishing()) {
            switch (errorCode) {
                case 0x00:
                    if (!isFinishing()) {
                        if (gdList != null && gdList.size() > 0) {
                            showRedLayout();
                            red_counts.setText(gdList.size() + "");
                            redCounts = gdList.size();
                            ShopRedEnvelopeBean bean = gdList.get(0);

                            // With under 1000 remaining, the running timer is stopped through
                            // onStop, which also hides the badge; a new timer is still started
                            // below with that short duration.
                            if (bean.remain_seconds < 1000 && mRedTimeUtils != null) {
                                mRedTimeUtils.onStop();
                            }
                            // 倒计时....
                            if (mRedTimeUtils != null) {
                                mRedTimeUtils.cancel();
                                mRedTimeUtils = null;
                            }
                            // remain_seconds is passed as the countdown length in milliseconds,
                            // with a tick every 1000 ms.
                            mRedTimeUtils = new RedTimeUtils(bean.remain_seconds, 1000);
                            mRedTimeUtils.start();
                        } else {
                            closeRedLayout();
                        }
                    }
                    break;
                default:
                    String erroMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
                    showShortMsg(erroMsg);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The null checks in finish() let it run again after the fields have been cleared.
        super.onBackPressed();
        finish();
    }

    /**
     * Recycles the GIF, cancels pending requests of both actions, stops the countdown and drops
     * references to data and views before super.finish(); callbacks arriving later are stopped by
     * their isFinishing() checks.
     */
    @Override
    public void finish() {
        if (mRedGifDrawable != null) {
            mRedGifDrawable.recycle();
        }
        mRedGifDrawable = null;
        selectedShop = null;
        if (mDeatilsAction != null) {
            mDeatilsAction.cancelRequests(this, true);
        }
        mDeatilsAction = null;
        mDinnerShopAdapter = null;
        mDinnerShopApiBean = null;
        if (mRedEnvelAction != null) {
            mRedEnvelAction.cancelRequests(this, true);
        }
        mRedEnvelAction = null;
        mGdOrder = null;
        btnBack = null;
        mProgressView = null;
        btnInitTime = null;
        btnCallFriends = null;
        btnAddShops = null;
        btnGroupDineerMore = null;
        mTvGroupDinnerTimeValue = null;
        shop_red_relative = null;
        btnConfirmGOrder = null;
        mTvTitleName = null;
        mTvCounts = null;
        mTvTotalPrice = null;
        mViewFlipper = null;
        mLyShoppingCartView = null;
        mGroupDinnerShopListView = null;
        mPullToRefreshListView = null;
        mTvErrorHintView = null;
        red_time = null;
        red_counts = null;
        mLyTimeView = null;
        if (mRedTimeUtils != null) {
            mRedTimeUtils.cancel();
        }
        mRedTimeUtils = null;
        DLog.i(" 界面关闭回收内存------> ");
        System.gc();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled again here for paths that reach onDestroy without finish(); the
        // null checks cover actions that finish() has already cleared.
        if (mDeatilsAction != null) {
            mDeatilsAction.cancelRequests(this, true);
        }
        if (mRedEnvelAction != null) {
            mRedEnvelAction.cancelRequests(this, true);
        }
        if (mActionBroadcastReceiver != null) {
            // Unregisters the receiver that onCreate registered.
            unregisterReceiver(mActionBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Reacts to the red-envelope change broadcast by re-fetching the list for the current group
     * when a logged-in user is present.
     */
    private class OnRedChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dradevik.group.red.change.action")) {
                if (mBuyBean != null && mUserData != null && mUserData.isUser()) {
                    mRedEnvelAction.getsALLRedEnvelope(mBuyBean.id, mUserData.mobile);
                }
                DLog.i(" 抢红包推送信息成功...刷新数据..... ");
            }
        }
    }

    //红包回调
    @Override
    public void OnGetShopRedEnvelopeOperAtionListCallBack(int errorCode, ArrayList<RedEnvelopeOrderBean> orBeansList) {

    }

    ///餐厅抢取的红包回调
    @Override
    public void onGetShopRedEnvelopeOrderDetailsCallBack(int errorCode, RedEnverlopeOrderResultBean orBeans) {
        // Codes 0 and 10005 both open ShopRedEnvelopeActivity with the result and the code, so
        // that screen can tell a won envelope from a missed one; other codes show a network
        // message.
        switch (errorCode) {
            case 0x00: //抢到红包的回调
            case 10005: //没有抢到红包的回调
                Intent mIntent = new Intent();
                mIntent.setClass(this, ShopRedEnvelopeActivity.class);
                mIntent.putExtra("KEY_RED_OBJECT", orBeans);
                mIntent.putExtra("KEY_RED_USER_MOBILE", mUserData.mobile);
                mIntent.putExtra("errorCode", errorCode);
                startActivity(mIntent);

                break;

            default:
                String erroMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
                showShortMsg(erroMsg);
                break;
        }

    }

    /**
     * Countdown for the red-envelope badge: each tick writes minutes and seconds to red_time, and
     * finishing or stopping hides the badge.
     */
    private class RedTimeUtils extends CountDownTimer {
        public RedTimeUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the time runs out, the countdown text is cleared and the badge is hidden.
         */
        @Override
        public void onFinish() {
            // 时间到了关闭界面.
            if (red_time != null) {
                red_time.setText("");
            }
            closeRedLayout();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are read through a Date's minutes and seconds, and values
            // under 10 get a leading zero, e.g. 5 seconds shows as "05".
            Date date = new Date(millisUntilFinished);
            // 显示分秒
            if (red_time != null) {
                red_time.setText((date.getMinutes() < 10 ? "0" + date.getMinutes() : date.getMinutes()) + " : " + (date.getSeconds() < 10 ? "0" + date.getSeconds() : date.getSeconds()));
            }

        }

        /**
         * Cancels the countdown and hides the badge, but only while red_time still exists, that
         * is, before finish() has cleared the views.
         */
        public void onStop() {
            this.cancel();
            if (red_time != null) {
                closeRedLayout();
            }
        }
    }
}
