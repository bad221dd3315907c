/*
 * Lets the user list, add, edit and delete delivery address strings held in
 * UserDataUtils.mUserData, or, when Constant.mSettingPager is 5, pick one as the order address and
 * return it to the caller. One screen switches between the list (mPager 0) and an input panel for
 * adding (mPager 1) or editing (mPager 2). Every change edits mUserData first, refills the list
 * shared with the adapter through findAddressAll, then sends the whole user data through
 * onUdateUserInfoAction. Its update callback stores and saves the data locally on success, or
 * shows an error.
 */
package com.dradevik.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.AccountAction;
import com.dradevik.user.ui.action.impl.AccountActionImpl;
import com.dradevik.user.ui.adapter.AddressAdapter;
import com.dradevik.user.ui.bean.Address;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.Constant;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 送餐地址管理
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AccountAction.OnAccountActionLisetner {

	private final String TAG = "AddressFragment";

	/**
	 * Screen mode: 0 is the list (set by showAddress), 1 the add panel, 2 the edit panel; the back
	 * button returns from 1 or 2 to the list and finishes the activity only from 0.
	 */
	private int mPager;
	private ImageView mBtnGoback = null;
	private ListView mAddressView;
	private LinearLayout mAddAddressLayout;
	private LinearLayout mBtnAddAddress;
	private Button mBtnSave;
	private EditText mEdtInputAddress;
	private TextView mTxtAddressTitle;

	private TextView mTxtRecord;

	private List<Address> list = new ArrayList<Address>();
	private AddressAdapter mAddressAdapter;
	private AccountActionImpl mAccountAction = null;

	/* 要编辑的地址 */
	private Address address;

	/* 正在编辑的地址 */
	private String mEditAddressIng;

	private SharedPreferences mSharedPreferences;

	/**
	 * Text of the address last tapped in the list; delete and the edit-save path use it as the key
	 * into mUserData.
	 */
	String currentAddress = "";
	/**
	 * Relabelled confirm button that serves as delete; it is visible only in edit mode, and
	 * btn_save uses that visibility to choose between adding and updating.
	 */
	private TextView mBtnDel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		mAccountAction = new AccountActionImpl(this);
		mAccountAction.setActionLisetener(this);
		initViews();

	}

	public void initViews() {
		// The "UInfo" preferences are only handed to the adapter here.
		mSharedPreferences = AddressActivity.this.getSharedPreferences(
				"UInfo", MODE_PRIVATE);
		mTxtAddressTitle = (TextView) findViewById(R.id.address_title);
		mBtnAddAddress = (LinearLayout) findViewById(R.id.add_address);
		mBtnAddAddress.setOnClickListener(this);
		mBtnGoback = (ImageView) findViewById(R.id.btn_goback);
		mBtnGoback.setOnClickListener(this);
		mAddressView = (ListView) findViewById(R.id.show_address);
		mAddAddressLayout = (LinearLayout) findViewById(R.id.add_address_layout);
		mTxtRecord = (TextView) findViewById(R.id.txt_length_record);
		mEdtInputAddress = (EditText) findViewById(R.id.input_address);
		mEdtInputAddress.addTextChangedListener(onTextWatcher);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
		mBtnDel = (TextView) findViewById(R.id.btn_confirm);
		mBtnDel.setText("删除");
		mBtnDel.setOnClickListener(this);
		// findAddressAll refills the field list in place, so the adapter built below holds the
		// same instance that later refreshes update.
		list = findAddressAll();
		mAddressAdapter = new AddressAdapter(this, list, mSharedPreferences);
		mAddressView.setAdapter(mAddressAdapter);
		// Mode 5 means the screen was opened to choose an address, so the title and the item-click
		// behaviour both switch on it.
		mTxtAddressTitle.setText(Constant.mSettingPager == 5 ? "选择送餐地址" : "送餐地址管理");
		mAddressView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_goback:
			if (mPager == 1) {
				showAddress();
			} else if (mPager == 2) {
				showAddress();
			} else {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.btn_confirm:
            // The positive button is labelled cancel and only dismisses; the negative button,
            // labelled confirm, performs the deletion.
            new AlertDialog.Builder(this).setTitle(getString(R.string.remove_address))
            .setMessage(getString(R.string.confirm_remove_address))
            .setPositiveButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    })
            .setNegativeButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                        	 // Removes the entry locally, refills the list before showAddress
                        	 // hands it to the adapter, then pushes the whole user data to the
                        	 // server.
                        	 UserDataUtils.mUserData.delAddress(currentAddress);
                        	 findAddressAll();
                        	 mAccountAction.onUdateUserInfoAction(UserDataUtils.mUserData);
                        	 showAddress();
                        }
                    }).show();
          
			break;
		case R.id.add_address:
			// Add mode: clears the input and hides the list, the add button and the delete button;
			// the hidden delete button marks this as an add on save.
			mAddAddressLayout.setVisibility(View.VISIBLE);
			mPager = 1;
			mTxtAddressTitle.setText(getString(R.string.add_address));
			mEdtInputAddress.setText("");
			mAddressView.setVisibility(View.GONE);
			mBtnAddAddress.setVisibility(View.GONE);
			mBtnDel.setVisibility(View.GONE);
			break;
		case R.id.btn_save:
			// Blank input shows a message and leaves the panel open, so nothing is saved.
			if (MenuUtils.isBlank(mEdtInputAddress.getText().toString())) {
				SystemUtils.showMessage(this, getString(R.string.null_address));
			} else {
				if (mBtnDel.getVisibility() == View.GONE) {
					
					UserDataUtils.mUserData.addAddress(mEdtInputAddress
							.getText().toString());
					mAccountAction.onUdateUserInfoAction(UserDataUtils.mUserData);

				} else {
					// Edit mode: address is the list element tapped in onItemClick. If the text
					// being edited is the current order address, the order address follows it,
					// e.g. editing "A" to "B" while "A" is the order address makes "B" the order
					// address.
					address.address = mEdtInputAddress.getText().toString();
					String mUseAddress = UserDataUtils.mUserData
							.getUpOrderAddress();
					if (mEditAddressIng.equals(mUseAddress)) {
						UserDataUtils.mUserData
								.setUpOrderAddress(address.address);
					}
					UserDataUtils.mUserData.updateAddress(currentAddress,
							address.address);
					mAccountAction.onUdateUserInfoAction(UserDataUtils.mUserData);
				}

				// After either save path the keyboard is closed, the list is rebuilt from
				// mUserData and the screen returns to list mode.
				SystemUtils.closeInputMethod(AddressActivity.this);
				findAddressAll();
				showAddress();
				
			}
			break;
		}
	}

	/**
	 * 显示地址
	 */
	private void showAddress() {
		if(Constant.mSettingPager == 5){
			mTxtAddressTitle.setText(getString(R.string.choose_address));
		}else{
			mTxtAddressTitle.setText(getString(R.string.manage_address));
		}
		mAddressView.setVisibility(View.VISIBLE);
		mBtnAddAddress.setVisibility(View.VISIBLE);
		// setList receives the same instance findAddressAll refills, so notifyDataSetChanged
		// redraws the refreshed entries.
		mAddressAdapter.setList(list);
		mAddressAdapter.notifyDataSetChanged();
		mAddAddressLayout.setVisibility(View.GONE);
		mBtnDel.setVisibility(View.GONE);
		// Resetting to 0 makes the next back press finish the activity.
		mPager = 0;
	}

	@Override
	protected void onPause() {
		DLog.d(TAG, "onPause()");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		DLog.d(TAG, "onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DLog.d(TAG, "onItemClick()");
		// Recorded before branching so that delete and update in edit mode have the original text
		// as their key.
		currentAddress = list.get(position).address;
		// Selection mode: highlights the row, makes it the order address and returns its text in
		// the "isSelected" extra.
		if (Constant.mSettingPager == 5) {
			mAddressAdapter.setPos(position);
			mAddressAdapter.notifyDataSetChanged();
			Address address = mAddressAdapter.getAddress(position);
			Intent intent = new Intent();
			UserDataUtils.mUserData.setUpOrderAddress(address.address);
			intent.putExtra("isSelected", address.address);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Management mode: opens the edit panel filled with the tapped address and shows the
			// delete button.
			mAddAddressLayout.setVisibility(View.VISIBLE);
			mBtnDel.setVisibility(View.VISIBLE);
			mPager = 2;
			address = list.get(position);
			mTxtAddressTitle.setText(getString(R.string.edit_address));
			// Keeps the text as it was before editing, for comparing with the order address at
			// save time.
			mEditAddressIng = address.address;

			mEdtInputAddress.setText(address.address);
			mAddressView.setVisibility(View.GONE);
			mBtnAddAddress.setVisibility(View.GONE);
		}
	}



	/**
	 * This clears and refills the shared list from the values of mShippingAddressAll, newest
	 * first. It returns the same list instance.
	 */
	public List<Address> findAddressAll() {
		if (list.size() > 0) {
			list.clear();
		}
		for (String address : UserDataUtils.mUserData.mShippingAddressAll
				.values()) {
			Address add = new Address();
			add.address = address;
			list.add(add);
		}
		// Reverses the map's iteration order, e.g. values a, b, c become c, b, a.
		Collections.reverse(list);
		return list;
	}

	private TextWatcher onTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			DLog.d(TAG, "afterTextChanged()");

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			DLog.d(TAG, "beforeTextChanged()");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			DLog.d(TAG, "onTextChanged()");
			// Only displays the current length against 30, e.g. 12 characters gives "12/30".
			int lenth = mEdtInputAddress.getText().toString().length();
			mTxtRecord.setText(lenth + "/30");
		}
	};

	@Override
	public void onLoginActionCallBack(int errorCode, String msgError,
			UserData mUserData) {
	}

	@Override
	public void onGetAuthCodeActionCallBack(int errorCode, String msgError,
			String uId) {
	}

	@Override
	public void onUpdateUserInfoActionCallBack(int errorCode,
			String msgError, UserData mUserData) {
		// A positive errorCode or a null user counts as failure; an empty msgError falls back to
		// the network error string.
		if (errorCode > 0 || mUserData == null) {
			SystemUtils.showMessage(this, SystemUtils
					.isEmpty(msgError) ? getString(R.string.error_network) : msgError);
		}else {
			// Stores the locally edited UserDataUtils.mUserData, not the callback's argument, then
			// persists it.
			DradeVikApp.mCurrentUserManage.setUserData(UserDataUtils.mUserData);
			DradeVikApp.mCurrentUserManage.saveSimpleData();//保存到本地存储
		}
		
		
	}
}
