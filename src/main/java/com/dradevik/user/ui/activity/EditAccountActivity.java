/*
 * Edits the current user's nickname and secondary phone. Both fields are prefilled from
 * UserDataUtils.mUserData. Commit requires a non-empty nickname, shows the loading overlay and
 * calls the static AccountActionImpl method. The callback hides the overlay; on success it
 * replaces the global user data, saves it through mCurrentUserManage, and closes the screen. While
 * the overlay is visible, dispatchTouchEvent swallows every touch, so a second commit cannot be
 * sent.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.AccountActionImpl;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

public class EditAccountActivity extends BaseActivity implements View.OnClickListener ,AccountActionImpl.OnUserDataModifiedActionListener{
	
	private View mLoadingView;
	private TextView mTvCommit;
	private EditText mEdOtherMobile;
	private EditText mEdNickName;
	private ImageButton mBtnBack;
	private ImageButton mBtnClearMobile;
	private UserData mUserData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_edit_account_view);
		mLoadingView = (View)findViewById(R.id.page_loading_view);
		mTvCommit = (TextView)findViewById(R.id.btn_commit);
		mEdOtherMobile = (EditText)findViewById(R.id.edit_input_other_mobile);
		mEdNickName = (EditText)findViewById(R.id.edit_input_nick_name);
		mBtnBack = (ImageButton)findViewById(R.id.btn_back);
		// Despite its name, this button clears the nickname field. It starts hidden, and
		// CommentTextWatcher shows it whenever the nickname is non-empty.
		mBtnClearMobile = (ImageButton)findViewById(R.id.btn_closed_nick_name);
		mBtnClearMobile.setVisibility(View.GONE);
		mBtnBack.setOnClickListener(this);
		mTvCommit.setOnClickListener(this);
		mBtnClearMobile.setOnClickListener(this);
		mEdNickName.addTextChangedListener(new CommentTextWatcher());
		initDatas();
	}
	
	void initDatas(){
		mUserData = UserDataUtils.mUserData;
		
		// With no user data, both fields stay blank and the null mUserData is later passed to the
		// modify action.
		if(mUserData != null){
			mEdNickName.setText(""+ (SystemUtils.isEmpty(mUserData.getNickName())?"":mUserData.getNickName()));
			mEdOtherMobile.setText(""+(SystemUtils.isEmpty(mUserData.shortPhone)?"":mUserData.shortPhone));
			String nickName = mEdNickName.getText().toString();
			if (!SystemUtils.isEmpty(nickName)) {
				// Puts the caret after the prefilled nickname.
				mEdNickName.setSelection(nickName.length());
			}
		}
	}
	
	/**
	 * 显示加载进度条
	 */
	private void showLoadingView() {
		if (mLoadingView != null && mLoadingView.getVisibility() == View.GONE) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 关闭加载进度条
	 */
	private void closedLoadingView() {
		if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
			mLoadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 如果在加载页面不处理任何点击事件
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes the event, so no view on the page receives it while loading.
		if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onClick(View view) {
		int vID = view.getId();
		switch(vID){
		   case R.id.btn_back:
			   finish();
			   break;
			case R.id.btn_commit:
				String mNickName = mEdNickName.getText().toString();
				String mOtherMobile = mEdOtherMobile.getText().toString();
				// Only the nickname is required; an empty secondary phone is sent as an empty
				// string.
				if(SystemUtils.isEmpty(mNickName)){
					SystemUtils.showMessage(EditAccountActivity.this, "昵称不能为空");
					return;
				}
				showLoadingView();
				AccountActionImpl
						.onUserDataModifiedNiackAndOtherMobileAction(mUserData,
								mNickName, mOtherMobile, EditAccountActivity.this);
				break;
			case R.id.btn_closed_nick_name:
				mEdNickName.setText("");
				mEdNickName.clearComposingText();
				break;
		}
	}
	
	private class CommentTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the clear button in step with the nickname; it also reacts to the setText
			// calls in initDatas and onClick.
			mBtnClearMobile.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
		}
		
	}

	@Override
	public void onUserDataModifiedNiackAndOtherMobileActionCallBack(
			int errorCode, String errorMsg, UserData mUserData) {
			closedLoadingView();	
			// Only a positive errorCode counts as failure; zero or negative is treated as success.
			if(errorCode > 0){	
				SystemUtils.showMessage(EditAccountActivity.this, "修改资料不成功");
				return;
			}
			// If success returns null data, the stored user is left unchanged, but the success
			// message still shows and the screen closes.
			if(mUserData != null){
				// This parameter hides the field of the same name, so the global reference is set
				// to the returned object.
				UserDataUtils.mUserData = mUserData;
				DradeVikApp.mCurrentUserManage.setUserData(UserDataUtils.mUserData);
				DradeVikApp.mCurrentUserManage.saveSimpleData();
			} 
			SystemUtils.showMessage(EditAccountActivity.this, "修改资料成功");
			finish();
	}
}
