/*
 * Drives a phone-number login screen in which the user can request an auth code and then log in
 * with the number and that code or password. Clicks are checked locally, then handed to an
 * AccountActionImpl, whose results come back through the AccountAction listener callbacks. A
 * successful auth-code request stores the returned user id, which the later login call sends
 * along. A successful login writes the user data into the shared app holders, may set a result for
 * the caller and closes the screen. A loading view blocks all touches while a request is pending.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.AccountAction;
import com.dradevik.user.ui.action.impl.AccountActionImpl;
import com.dradevik.user.ui.bean.BaiduPullAcctount;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.fragment.UserOrderFragment;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.TimeCount;
import com.dradevik.user.ui.utils.UserDataUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener,AccountAction.OnAccountActionLisetner{
	
	public static final int PAGE_ACTION_LOGIN = 1;//用户登陆
	public static final int PAGE_ACTION_BINDING = 2;//用户第3方登陆时绑定 帐号
	public static final int PAGE_ACTION_DEFAULT = 0;//默认动作
	public static final String PAGE_ACTION_KEY_NAME = "key_page_action";//页面跳转时传值的key
	public static final int RESULT_CODE_FOR_MAIN_ACTIVITY = 30001;//ActivityResult的值返回给MainActivity
	
	/**
	 * Read from the launching intent and 0 when the extra is absent; only PAGE_ACTION_BINDING
	 * changes behaviour, at login success.
	 */
	private int currentPageAction;//当前页面的动作
	private Button	mBtnLogin;
	private EditText mEtMobile,mEtPwd;
	private TextView mTvGetPwd;
	private ImageButton mBtnBack,mBtnClearMobile;
	private TimeCount timeCount;
	private AccountActionImpl mAccountAction;
	private View mLoadingView;
	/**
	 * Set only by a successful auth-code callback, so it is still null if login is pressed before
	 * any code request succeeds.
	 */
	private String  userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_user_login_view);
		mAccountAction = new AccountActionImpl(this);
		// The listener is registered before any action can start, so every result reaches this
		// activity's callbacks.
		mAccountAction.setActionLisetener(this);
		currentPageAction = getIntent().getIntExtra(PAGE_ACTION_KEY_NAME, PAGE_ACTION_DEFAULT);
		initViews();
	}

	private void initViews() {
		mLoadingView = findViewById(R.id.page_loading_view);
		mEtMobile = (EditText) findViewById(R.id.login_input_account);
		mEtPwd = (EditText) findViewById(R.id.login_input_pwd);
		mTvGetPwd =	(TextView) findViewById(R.id.btn_get_pwd);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnClearMobile = (ImageButton) findViewById(R.id.btn_closed_account);

		// The watcher only reacts to changes, so the starting empty field needs the button hidden
		// here.
		mBtnClearMobile.setVisibility(View.GONE);//首次加载的时候，将清除帐号的按钮隐藏
		
		mBtnBack.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mTvGetPwd.setOnClickListener(this);
		mBtnClearMobile.setOnClickListener(this);
		mEtMobile.addTextChangedListener(new CommentTextWatcher());//监听mobilde的状态
	}
	
	/**
	 * 显示正在加载的view
	 */
	private void showLoadingView() {
		if (mLoadingView != null) {
			setViewVisible(mLoadingView);
		}
	}
	
	/**
	 * 关闭正在加载的view
	 */
	private void closedLoadingView() {
		if (mLoadingView != null) {
			setViewGone(mLoadingView);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the loading view is visible, every touch is consumed without dispatch, so no
		// second request can be started until a callback closes it.
		return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View view) {
		// Both fields are read on every click, including back and clear, which ignore them.
		UserData mUserData = new UserData();
		mUserData.mobile = mEtMobile.getText().toString();
		mUserData.pwd = mEtPwd.getText().toString();
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_closed_account:
			// Emptying the text fires the watcher, which hides this clear button again.
			mEtMobile.setText("");
			mEtMobile.clearComposingText();
			break;
		case R.id.btn_get_pwd:
			if (MenuUtils.isBlank(mUserData.mobile)) {
				SystemUtils.showMessage(LoginActivity.this, getString(R.string.input_phone));
				 return;
			}     
			
			if (!MenuUtils.verifyNumber(mUserData.mobile)) {
				SystemUtils.showMessage(LoginActivity.this, getString(R.string.wrong_phone));
				return;
			}
			showLoadingView();
			mAccountAction.onGetAuthCodeAction(mUserData.mobile, BaiduPullAcctount.getBaiduPullAcctountIinstance());
			break;
		case R.id.btn_login:
			if (MenuUtils.isBlank(mUserData.mobile) || MenuUtils.isBlank(mUserData.pwd)) {
				SystemUtils.showMessage(LoginActivity.this, getString(R.string.verify_mobile_and_psw));
				return;
			}
			// A password shorter than 4 characters is rejected with the same message as a bad
			// number.
			if (!MenuUtils.verifyNumber(mUserData.mobile) || mUserData.pwd.length() < 4) {
				SystemUtils.showMessage(LoginActivity.this, getString(R.string.wrong_phone));
				return;
			}
			showLoadingView();
			mAccountAction.onLoginAction(userId,mUserData.mobile, mUserData.pwd);
			break;
		default: 
			break;
		}
	}

	@Override
	public void onLoginActionCallBack(int errorCode, String msg,UserData mUserData) {
		// The loading view is closed first so that every outcome unblocks touches.
		closedLoadingView();
		switch (errorCode) {
		case 0:
			SystemUtils.showMessage(this, "账号登录成功");
			UserDataUtils.mUserData = mUserData;
			DradeVikApp.mCurrentUserManage.setUserData(UserDataUtils.mUserData);
			DradeVikApp.mCurrentUserManage.saveSimpleData();
			//调用关注预定店铺 接口
			AccountActionImpl.onUserFollowShosAction(mUserData);
			
			UserOrderFragment.PAGE_TAG_VALUE = 3;//以登陆 则显示全部的
			// Only binding mode sets a result, with an empty intent; other modes finish without
			// setting one.
			if (currentPageAction == LoginActivity.PAGE_ACTION_BINDING) {//绑定帐号时返回结果
				Intent intent = new Intent();
				setResultForMain(intent);
			}
			finish();
			break;
		case 10101:
			SystemUtils.showMessage(this, "手机未注册,请获取验证码");
			break;
		case 10102:
		case 10115:
			closedLoadingView();
			SystemUtils.showMessage(this, "验证码已过期,请重新获取新的验证码");
			// The stale code is cleared so that the user must type the new one.
			mEtPwd.setText("");
			break;
		default:
			closedLoadingView();
			// Any unlisted code is turned into text by DianNetWorkClient.
			SystemUtils.showMessage(this,DianNetWorkClient.getNetWorkErrorMsg(errorCode));
			break;
		}
		
	}
	
	/**
	 * 将结果返回给MainActivity
	 */
	private void setResultForMain(Intent data) {
		 setResult(RESULT_CODE_FOR_MAIN_ACTIVITY, data);
	}
	
	
	/**
	 * 手机号输入框 实时监听事件
	 */
	private class CommentTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
			// Typing "1" gives length 1 and shows the clear button; deleting it back to length 0
			// hides the button.
			mBtnClearMobile.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

	}

	@Override
	public void onGetAuthCodeActionCallBack(int errorCode, String msg,String uId) {
		closedLoadingView();
		// Only a positive code counts as failure; zero or a negative code is taken as success.
		if (errorCode > 0) {
			showShortMsg(DianNetWorkClient.getNetWorkErrorMsg(errorCode));
		}else{
			userId = uId;
			// A countdown from an earlier request is ended through onFinish before a new one is
			// bound to the get-code text and started.
			if (timeCount != null) {
				timeCount.onFinish();
			}
			timeCount = new TimeCount(mTvGetPwd);
			timeCount.start();
			SystemUtils.showMessage(this, getString(R.string.send_sms_pwd_success));
		}
		
	}

	/**
	 * Left empty because this screen never starts a user-info update.
	 */
	@Override
	public void onUpdateUserInfoActionCallBack(int errorCode, String msg,
			UserData mUserData) {
			
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any countdown started here so it does not keep acting on this screen's views after
		// destruction.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}
}
