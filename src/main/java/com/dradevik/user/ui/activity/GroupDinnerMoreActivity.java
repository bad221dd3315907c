/*
 * Shows the "more" menu for one group dinner. It reveals a different set of option rows to the
 * creator than to other members, opens sub-screens, and runs delete, exit and cancel-all-orders
 * requests through the action after a confirm dialog. It reads the GroupBuyBean from
 * "GROUP_DINNER" and the shop bean from "GROUPDINNER_SHOPAPI_BEAN". The shop bean's total_number
 * decides whether cancelling all orders is sent at all. On success, each callback closes the
 * progress view and either updates the shared GroupDinnerUtils cache and returns to MainActivity,
 * or closes this screen. onRestart reloads the bean from that cache, and onActivityResult takes a
 * newly chosen shop bean from the add-shop screen.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dradevik.user.custom.ProgressView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerMoreAction;
import com.dradevik.user.ui.action.impl.GroupDinnerMoreActionImpl;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.GroupDinnerShopApiBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dialog.ConfirmDialog;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

/**
 * 更多模块
 */
public class GroupDinnerMoreActivity extends BaseGroupDinnerActivity implements
		View.OnClickListener, GroupDinnerMoreAction.GroupDinnerMoreActionListener {
	/**
	 * Request code for the add-shop screen; onActivityResult matches on it.
	 */
	public static final int REQUEST_CODE_ADD_SHOP = 0x100;
	private ConfirmDialog mDelectDialog = null;
	private ConfirmDialog mCancelAllOrderDialog = null;
	private ConfirmDialog mExitGroupDinnerDialog = null;
	private ImageButton mBtnBack;
	private RelativeLayout mLyRemover, mLyMember, mLyHistory, mLyExit,
			mLyInvite, mLyManager, mLyGroupDinnerInfo, mLyChangeShop;
	private RelativeLayout mLyOrderCancel;
	private GroupBuyBean mBuyBean;
	private GroupDinnerShopApiBean mDinnerShopApiBean;
	private GroupDinnerMoreAction mAction;
	private ProgressView mProgressView;
	/**
	 * Derived from isCreator == 1, and it decides which rows are visible.
	 */
	private boolean isGroupDinnerCreate;
	/**
	 * True only when the shop bean reports total_number > 0; checked before the cancel-all request
	 * is sent.
	 */
	private boolean isHavOrder = false;
	private UserData mUserData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_group_dinner_more_view);
		initViews();
	}

	private void initViews() {
		mBtnBack = (ImageButton) find(R.id.btn_back);
		mProgressView = (ProgressView) find(R.id.progressView1);
		mLyChangeShop = (RelativeLayout) find(R.id.layout_change_shop_data);
		mLyMember = (RelativeLayout) find(R.id.layout_member_data);
		mLyHistory = (RelativeLayout) find(R.id.layout_history_data);
		mLyManager = (RelativeLayout) find(R.id.layout_manage_data);
		mLyInvite = (RelativeLayout) find(R.id.layout_invite_data);
		mLyGroupDinnerInfo = (RelativeLayout) find(R.id.layout_group_dinner_info_data);
		mLyOrderCancel = (RelativeLayout) find(R.id.layout_group_dinner_all_order_cancel);
		mLyExit = (RelativeLayout) find(R.id.layout_exit_data);
		mLyRemover = (RelativeLayout) find(R.id.layout_remover_data);
		mBtnBack.setOnClickListener(this);
		mLyRemover.setOnClickListener(this);
		mLyExit.setOnClickListener(this);
		mLyInvite.setOnClickListener(this);
		mLyManager.setOnClickListener(this);
		mLyHistory.setOnClickListener(this);
		mLyMember.setOnClickListener(this);
		mLyChangeShop.setOnClickListener(this);
		mLyGroupDinnerInfo.setOnClickListener(this);
		mLyOrderCancel.setOnClickListener(this);
		// The listener is set before initDatas, so callbacks have a target before any request can
		// start.
		mAction = new GroupDinnerMoreActionImpl(this);
		mAction.setActionLisetener(this);
		initDatas();
	}

	private void initDatas() {
		mUserData = UserDataUtils.mUserData;
		// For an unbound user this returns early: rows keep their layout visibility and mBuyBean
		// stays null.
		if (!mUserData.isUser()) {
			DLog.d("未绑定手机.请先绑定手机");
			return;
		}
		mBuyBean = getIntent().getParcelableExtra("GROUP_DINNER");
		mDinnerShopApiBean = (GroupDinnerShopApiBean) getIntent()
				.getSerializableExtra("GROUPDINNER_SHOPAPI_BEAN");
		// Without a dinner the screen closes immediately.
		if (mBuyBean == null) {
			DLog.i("没有饭团信息,请输入饭团信息");
			finish();
			return;
		}
		// For example, total_number 3 gives isHavOrder true, while 0 or a missing shop bean leaves
		// it false and confirming cancel-all only shows a message.
		if(mDinnerShopApiBean != null && mDinnerShopApiBean.total_number > 0){
			isHavOrder = true;
		}
		isGroupDinnerCreate = mBuyBean.isCreator == 1;
		mLyMember.setVisibility(View.VISIBLE);
		mLyHistory.setVisibility(View.VISIBLE);
		// The cancel-all row is hidden first and shown again only in the creator branch.
		setViewGone(mLyOrderCancel);
		// The creator sees remove, manage, change-shop and cancel-all; other members see exit and
		// dinner info instead.
		if (isGroupDinnerCreate) {// 饭团创建者
			setViewVisible(mLyRemover);
			setViewVisible(mLyManager);
			setViewVisible(mLyChangeShop);
			setViewVisible(mLyOrderCancel);
			setViewGone(mLyExit);
			setViewGone(mLyGroupDinnerInfo);
		} else {
			setViewGone(mLyManager);
			setViewGone(mLyRemover);
			setViewGone(mLyChangeShop);
			setViewVisible(mLyExit);
			setViewVisible(mLyGroupDinnerInfo);
		}

	}

	/**
	 * A new dialog is built on every call, and its buttons are wired directly through the dialog's
	 * public button fields.
	 */
	private void showDelectGroupDinnerDialog() {
		mDelectDialog = new ConfirmDialog(this, "删除此饭团", "确定删除<"
				+ mBuyBean.name + ">饭团?", "确定", "取消");
		mDelectDialog.btnConfrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DLog.d("删除饭团");
				if (mDelectDialog != null) {
					mDelectDialog.dismiss();
				}
				onDelectGroupDinnerAction();
			}
		});
		mDelectDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDelectDialog.dismiss();
			}
		});
		mDelectDialog.show();
	}

	private void showExitGroupDinnerDialog() {
		mExitGroupDinnerDialog = new ConfirmDialog(this, "退出此饭团", "确定退出<"
				+ mBuyBean.name + ">饭团?", "确定", "取消");
		mExitGroupDinnerDialog.btnConfrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DLog.d("退出此饭团");
				if (mExitGroupDinnerDialog != null) {
					mExitGroupDinnerDialog.dismiss();
				}
				onExitGroupDinnerAction();
			}
		});
		mExitGroupDinnerDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mExitGroupDinnerDialog.dismiss();
			}
		});
		mExitGroupDinnerDialog.show();
	}

	private void onDelectGroupDinnerAction() {
		// The progress view stays up until the matching callback closes it.
		mProgressView.showProgressView("");
		mAction.onDelectGroupDinnerAction(mBuyBean.id + "", mUserData.mobile);
	}
	
	private void onExitGroupDinnerAction() {
		mProgressView.showProgressView("");
		// Sends the current user's mobile number together with the dinner's own mobile number.
		mAction.onExitGroupDinnerAction(mBuyBean.id + "", mUserData.mobile,mBuyBean.mobile);
	}
	
	private void onCancelAllOrderAction() {
		mProgressView.showProgressView("");
		mAction.onCancelAllOrderAction(mBuyBean.id + "");
	}
	
	@Override
	public void onDelectGroupDinnerActionCallback(int errorCode) {
		mProgressView.closedProgressView();
		switch (errorCode) {
		case 0:
			showShortMsg("删除饭团成功");
			// On success the creator flag is cleared and the dinner is dropped from the shared
			// cache before returning to the main screen.
			mBuyBean.isCreator = 0;
			GroupDinnerUtils.removeGroupBuyBeanById(mBuyBean.id + "");
			goToMainPage();
			break;
		case 10513:
			showShortMsg("有未完成订单，不能删除");
			break;
		default:
			String error = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(error);
			break;
		}

	}
	
	@Override
	public void onExitGroupDinnerActionCallback(int errorCode) {
		mProgressView.closedProgressView();
		switch (errorCode) {
		case 0:
			showShortMsg("退出饭团成功");
			// Exiting keeps the dinner in the cache but zeroes both flags so it no longer counts
			// as the user's own.
			mBuyBean.isCreator = 0;
			mBuyBean.isMyGroupBuy = 0;
			GroupDinnerUtils.upDataGroupBuyBean(mBuyBean.id + "", mBuyBean);
			goToMainPage();
			break;
		case 10513:
			showShortMsg("你已成功提交订单，暂不能退团");
			break;
		default:
			String error = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(error);
			break;
		}
	}
	
	@Override
	public void onCancelAllOrderActionCallBack(int errorCode) {
		mProgressView.closedProgressView();
		switch (errorCode) {
		case 0:
			showShortMsg("取消所有成员订单成功");
			// Success only closes this screen; the cache is not touched.
			finish();
			break;
		default:
			String error = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(error);
			break;
		}
	}
	
	/**
	 * Opens MainActivity with action_page_tag 2 and finishes this screen.
	 */
	void goToMainPage() {
		Intent mIntent = new Intent(this, MainActivity.class);
		mIntent.putExtra("action_page_tag", 2);
		startActivity(mIntent);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Navigation cases set mIntent and start it after the switch; dialog cases leave it null,
		// so nothing is started.
		Intent mIntent = null;
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_change_shop_data:
			Intent intent = new Intent(this,
					GroupDinnerAddShopActivity.class);
			intent.putExtra("FROM_WHICH_ACTIVITY", 1);
			intent.putExtra("GROUP_DINNER", mBuyBean);
			intent.putExtra("GROUPDINNER_SHOPAPI_BEAN", mDinnerShopApiBean);
			// Started for a result so the shop chosen there comes back through onActivityResult.
			startActivityForResult(intent, REQUEST_CODE_ADD_SHOP);
			break;
		case R.id.layout_member_data:
			mIntent = new Intent(this, GroupDinnerMemberActivity.class);
			mIntent.putExtra("GROUP_DINNER", mBuyBean);
			break;
		case R.id.layout_history_data:
			mIntent = new Intent(this, GroupDinnerHistoryOrderActity.class);
			// The history screen receives only the dinner id, not the whole bean.
			mIntent.putExtra("GROUP_DINNER_ID", mBuyBean.id);
			break;
		case R.id.layout_manage_data:
			mIntent = new Intent(this, GroupDinnerSettingActivity.class);
			mIntent.putExtra("GROUP_DINNER", mBuyBean);
			break;
		case R.id.layout_group_dinner_info_data:
			mIntent = new Intent(this, GroupDinnerSettingInfoActivity.class);
			mIntent.putExtra("GROUP_DINNER", mBuyBean);
			break;
		case R.id.layout_group_dinner_all_order_cancel:
			 showCancelAllOrderDialog();
			break;
		case R.id.layout_exit_data:
			showExitGroupDinnerDialog();
			break;
		case R.id.layout_remover_data:
			showDelectGroupDinnerDialog();
			break;
		default:
			break;
		}
		if (mIntent != null) {
			startActivity(mIntent);
		}
	}
	
	private void showCancelAllOrderDialog() {
		mCancelAllOrderDialog = new ConfirmDialog(this, "取消成员订单", "你确定要取消全部成员已提交饭团的订单吗？", "确定", "再想想");
		mCancelAllOrderDialog.btnConfrim.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				DLog.d("取消所有饭团订单");
				if (mCancelAllOrderDialog != null) {
					mCancelAllOrderDialog.dismiss();
				}
				// The order check runs after the user confirms, so the dialog appears even when
				// there are no orders.
				if(isHavOrder){
					onCancelAllOrderAction();
				}else{
					showShortMsg("还没有成员点过餐");
				}
				
			}
		});
		mCancelAllOrderDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
				mCancelAllOrderDialog.dismiss();
			}
		});
		mCancelAllOrderDialog.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Sub-screens may change the cached dinner, so the bean is looked up again by id when the
		// user returns here.
		if (mBuyBean != null) {
			mBuyBean = GroupDinnerUtils.findGroupBuyBeanById(mBuyBean.id + "");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ADD_SHOP) {
			if (resultCode == RESULT_OK) {
				if(data != null){
					// The current shop bean is kept when the result carries no
					// "SELECT_SHOPAPI_BEAN".
					mDinnerShopApiBean = data.getSerializableExtra("SELECT_SHOPAPI_BEAN") == null ? 
							mDinnerShopApiBean :  (GroupDinnerShopApiBean) data.getSerializableExtra("SELECT_SHOPAPI_BEAN");
				}
			}
		}
	}

}
