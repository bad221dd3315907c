/*
 * Shows the user's wallet balance and links to recharge, the trading details list and the account
 * details page. The balance comes from the USER_WALLET_MONEY extra when present; otherwise it
 * comes from AccountActionImpl, whose answer arrives in onAccountBalanceActionCallBack. A
 * ViewFlipper switches between the main page (child 0), loading (1) and error (2). A stored flag
 * decides whether mLayoutRoot is shown, and opening account details clears that flag and sends a
 * broadcast.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.AccountActionImpl;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

public class UserWalletActivity extends BaseActivity implements
		View.OnClickListener,AccountActionImpl.OnAccountBalanceActionListener{
	private TextView mTvMoney;
	private RelativeLayout mLayoutRoot;
	private RelativeLayout mLayoutInfalte, mLayoutDianWater,mLayoutWalletDetails;
	@ViewInject(id = R.id.tv_error_msg_view)
	private TextView tvErrorMsg;
	@ViewInject(id=R.id.user_wallet_viewflipper)
	private ViewFlipper mViewFlipper;
	@ViewInject(id=R.id.btn_retry_loader, click="onClick")
	private Button btnErrorRetry;
	private UserData mUserData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_user_wallet_view);
		setupView();
		initView();
        addListener();
	}

	/** 
	 * @Title: setupView
	 * @Description: (初始化控件并加载xml资源文件) 
	 * @return void 返回类型 
	 */ 
	private void setupView() {
		mTvMoney = (TextView) find(R.id.tv_user_wallet_money);
		mLayoutRoot = (RelativeLayout) find(R.id.rl_user_wallet_root);
		mLayoutInfalte = (RelativeLayout) find(R.id.layout_user_wallet_infalte);
		mLayoutDianWater = (RelativeLayout) find(R.id.layout_user_wallet_water);
		mLayoutWalletDetails = (RelativeLayout) find(R.id.rl_user_wallet_details);
	}

	/** 
	 * @Title: initView
	 * @Description: (初始化资源) 
	 * @return void 返回类型 
	 */ 
	private void initView() {
		mUserData = UserDataUtils.mUserData;
		// Without user data the page closes at once, since the balance request passes mUserData.
		if (mUserData == null) {
			DLog.d("数据异常，退出");
			finish();
		}else {
			showMainDataPage();
			// -1 marks a missing extra. An extra of 12.5 is shown formatted directly, while a
			// missing one yields -1 and starts a network request instead.
			double mUserWalletMoney = getIntent().getDoubleExtra("USER_WALLET_MONEY", -1);
			if (mUserWalletMoney >= 0) {
				mTvMoney.setText(SystemUtils.formatDouble(mUserWalletMoney));
			}else {
				getWalletInfo();
			}
			// The stored balance-change flag makes mLayoutRoot visible; it stays visible until the
			// account details entry is opened.
			boolean flag = SystemUtils.getMainSharedPreferencesBanlanceChange(this);
			if (flag) {
				setViewVisible(mLayoutRoot);
			}
		}
	}
	
	/**
	 * 
	 * @Title: getWalletInfo void
	 * @Description:(请求网络数据获取钱包信息) void return_type
	 */
	private void getWalletInfo() {
		showLoadingViewPgae();
		// The loading page shows at once, and the balance request starts 1000 ms later through a
		// Handler on the calling thread.
		Handler handler = new Handler(); 
        handler.postDelayed(new Runnable(){
            @Override
            public void run() { 
                AccountActionImpl.onAccountBalanceAction(mUserData, UserWalletActivity.this);
            }
        }, 1000);
	}
	
	/**
	 * 
	 * @Title: addListener 
	 * @Description:给控件添加点击监听
	 */
	private void addListener() {
		mLayoutInfalte.setOnClickListener(this);
		mLayoutDianWater.setOnClickListener(this);
		mLayoutWalletDetails.setOnClickListener(this);
	}
	
	/**
	 * 
	 * @Title: showLoadingViewPgae 
	 * @Description: 显示加载页面
	 */
	private void showLoadingViewPgae(){
		mViewFlipper.setDisplayedChild(1);
	}
	
	private void showMainDataPage(){
		mViewFlipper.setDisplayedChild(0);
	}
	
	private void showErrorPage(){
		mViewFlipper.setDisplayedChild(2);
	}

	@Override
	public void onClick(View v) {
		// Every click, including the retry button, first checks the network and only shows a
		// message when it is unavailable.
		if (!MenuUtils.checkNet(this)) {
			SystemUtils.showMessage(this, getResources().getString(R.string.error_network));
		}else {
			Class<?> mClass = null;
			switch (v.getId()) {
			case R.id.layout_user_wallet_infalte://充值
				mClass = RechargeActivity.class;
				break;
			case R.id.layout_user_wallet_water://点数流水
				mClass = TradingDetailsActivity.class;
				break;
			case R.id.rl_user_wallet_details://账户详情
				mClass = UserWalletDetailsActivity.class;
				//隐藏mLayoutRoot
				setViewGone(mLayoutRoot);
				SystemUtils.setMainSharedPreferencesBanlanceChange(this, false);
				sendBroadcast((new Intent("com.dradevik.banlance.change.action")));
				break;
			case R.id.btn_retry_loader://error retry
				getWalletInfo();
				break;
			default:
				break;
			}
			if (mClass != null) {
				Intent mIntent;
				mIntent = new Intent(this,mClass);
				startActivity(mIntent);
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to this page from another activity reloads the balance.
		getWalletInfo();
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	public void onAccountBalanceActionCallBack(int errorCode,
			UserData mUserData) {
		switch (errorCode) {
		case 0:
			if (mUserData != null) {
				this.mUserData = mUserData;
				// The new balance is also written into the shared UserDataUtils.mUserData. A code
				// of 0 with null data changes nothing, so the loading page stays shown.
				UserDataUtils.mUserData.mBalance = this.mUserData.mBalance;
				showMainDataPage();
				mTvMoney.setText(SystemUtils.formatDouble(this.mUserData.mBalance));
			}
			break;
		default:
			//显示错误信息
			String erroMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			tvErrorMsg.setText(erroMsg);
			showErrorPage();
			break;
		}
	}

}
