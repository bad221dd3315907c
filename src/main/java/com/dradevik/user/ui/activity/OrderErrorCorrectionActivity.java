/*
 * Lets a logged-in user send an error report about one shop, whose id comes from the KEY_SHOP_ID
 * intent extra. Quick-phrase buttons append their text to the description box. The confirm button
 * builds an ErrorCorrectionBean from the description and the user's stored credentials and hands
 * it to ErrorCorrectionAction. The action's callback ends the wait and closes the screen on
 * success. From the tap until a local check fails or the callback arrives, the confirm button is
 * disabled and the loading dialog is shown.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.ErrorCorrectionAction;
import com.dradevik.user.ui.action.impl.ErrorCorrectionActiomImpl;
import com.dradevik.user.ui.bean.ErrorCorrectionBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dialog.LoadingDialog;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.PwdTimerUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

public class OrderErrorCorrectionActivity extends BaseActivity implements View.OnClickListener ,ErrorCorrectionAction.OnErrorCorrectionActionListener{
	/**
	 * Intent extra key for the shop id; a missing extra leaves currentShopId at -1.
	 */
	public final static String KEY_SHOP_ID = "SHOP_ID_KEY";
	private Button  mBtnConfirm;
	private long currentShopId;
	private Button mBtnV1,mBtnV2, mBtnV3, mBtnV4;
	private ErrorCorrectionAction mErrorCorrectionAction = null;
	private EditText mEdErrorDesc;
	private TextView mTvTextLength;
	/**
	 * Countdown bound to mBtnGetPwd after a successful auth-code request; cancelled in onDestroy.
	 */
	private PwdTimerUtils timerUtils;
	private Button mBtnGetPwd;
	private ImageView btnBack;
	private LoadingDialog mLoadingDialog ;
	private UserData mUserData = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_error_correction_view);
		currentShopId =  this.getIntent().getLongExtra(KEY_SHOP_ID, -1);
		
		mLoadingDialog = new LoadingDialog(this);
		mErrorCorrectionAction = new ErrorCorrectionActiomImpl(this);
		mErrorCorrectionAction.setActionLisetener(this);
		initViews();
	}
	
	private void initViews() {
		mBtnV1 = (Button)this.findViewById(R.id.btn_vocabulary_1);
		mBtnV2  = (Button)this.findViewById(R.id.btn_vocabulary_2);
		mBtnV3  = (Button)this.findViewById(R.id.btn_vocabulary_3);
		mBtnV4  = (Button)this.findViewById(R.id.btn_vocabulary_4);
		mBtnConfirm =(Button)this.findViewById(R.id.btn_confim);
		btnBack = (ImageView)this.findViewById(R.id.btn_back);
		mBtnV1.setOnClickListener(this);
		mBtnV2.setOnClickListener(this);
		mBtnV3.setOnClickListener(this);
		mBtnV4.setOnClickListener(this);
		
		mEdErrorDesc = (EditText)this.findViewById(R.id.error_desc);
		mTvTextLength = (TextView)this.findViewById(R.id.tv_text_size);
		mEdErrorDesc.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The counter reads the whole field after each change; it does not limit input to
				// 140 characters.
				int length = mEdErrorDesc.getText().length();
				mTvTextLength.setText((length)+"/140");
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		 // Captured once here; submitErrorMsg checks this snapshot for a logged-in user.
		 mUserData = UserDataUtils.mUserData;
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Disabling first blocks a second submit while one is pending. Each path through
				// submitErrorMsg that does not reach the action re-enables it and dismisses the
				// dialog, and so does the commit callback.
				mBtnConfirm.setEnabled(false);
				if(mLoadingDialog != null){
					mLoadingDialog.show();
				}
				// The only call site, and it passes type -1.
				submitErrorMsg(currentShopId, -1);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	 
	private void submitErrorMsg(long shopId,int currentType) {
		//检查是否登录
		if(mUserData != null && mUserData.isUser()){
			ErrorCorrectionBean bean = new ErrorCorrectionBean();
			bean.shopId = shopId;
			bean.type = currentType;
			bean.mobile = mUserData.mobile;
			bean.pwd = mUserData.pwd;
			bean.tokenId = mUserData.tokenid;
			// The description is taken as typed, including any quick phrases already appended to
			// it.
			bean.msg = mEdErrorDesc.getText().toString();
			//检查是否填写错误信息
			if(SystemUtils.isEmpty(bean.msg)){
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				mBtnConfirm.setEnabled(true);
				
				showShortMsg("请编写纠错信息");
			}else{
				//提交错误信息
				mErrorCorrectionAction.onCommitErrorCorrectionAcion(bean);
			}
				
		}else{
			//提示登录；
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			mBtnConfirm.setEnabled(true);
			showShortMsg(R.string.not_login);
		}
	}

	@Override
	public void onClick(View v) {
		String errorMsg = "";
		switch (v.getId()) {
			
		case R.id.btn_vocabulary_1:
			errorMsg = mBtnV1.getText().toString();
			break;
		case R.id.btn_vocabulary_2:
			errorMsg = mBtnV2.getText().toString();
			break;
		case R.id.btn_vocabulary_3:
			errorMsg = mBtnV3.getText().toString();
			break;
		case R.id.btn_vocabulary_4:
			errorMsg = mBtnV4.getText().toString();
			break;
		default:
			break;
		}
		// Clicks on views other than the four phrase buttons leave errorMsg empty and change
		// nothing.
		if(!SystemUtils.isEmpty(errorMsg)){
			String mainText = mEdErrorDesc.getText().toString();
			if(!SystemUtils.isEmpty(mainText)){
				
				// Substring match: a phrase already present anywhere in the text, even inside
				// typed words, is not added again. Example: with text "A", tapping "B" gives
				// "A,B"; tapping "B" again leaves it unchanged.
				if(mainText.indexOf(errorMsg)>-1){
					return;//不要重复添加
				}
				mainText+=","+errorMsg;
				
			}else{
				mainText=errorMsg;
			}
			
			
			mEdErrorDesc.setText(mainText);
		}
	}

	
	@Override
	public void onCommitErrorCorrectionAcionCallback(int errorCode) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		mBtnConfirm.setEnabled(true);
		// Codes other than 0, 10101 and 90017 get their message from DianNetWorkClient; only
		// success closes the screen.
		switch (errorCode) {
		case 0:
			//成功提示
			showShortMsg("提交成功");
			this.finish();
			break;

		case 10101:
			showShortMsg("手机未认证");
			break;

		case 90017:
			showShortMsg("提交信息未成功");
			break;
		default:
			String eMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(eMsg);
			break;
		}
	}

	@Override
	public void onGetAuthCodeActionCallback(int errorCode, String uId) {
		switch (errorCode) {
		case 0:
			//重新计时
			if(timerUtils != null)
				timerUtils.onFinish();
			showShortMsg(R.string.send_sms_pwd_success);
			// A new countdown is created on each success, after onFinish has been called on the
			// previous one.
			timerUtils = new PwdTimerUtils(mBtnGetPwd, "秒后可重获");
			timerUtils.start();
			break;

		case 10101:
			// Failure paths re-enable the button so the user can ask again.
			mBtnGetPwd.setEnabled(true);
			showShortMsg("手机未认证");
			break;

		case 90017:
			mBtnGetPwd.setEnabled(true);
			showShortMsg("提交信息未成功");
			break;
		default:
			mBtnGetPwd.setEnabled(true);
			String eMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(eMsg);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown started in onGetAuthCodeActionCallback, if one exists.
		if (timerUtils != null) {
			timerUtils.cancel();
		}
	}
}
