/*
 * Lets the user enter a coupon code, checks it for the shop id passed in the intent, and on
 * acceptance stores the coupon in the shared UserDataUtils.mUserData before returning RESULT_OK.
 * The code sent to CouponsAction is the trimmed input, reversed and then Base64-encoded. A
 * callback with error code 0 is forwarded as message 4 to mHandler, which turns ret_code into
 * either an error hint or the stored coupon price. If a coupon is already stored, the screen shows
 * it read-only, and the clear button's confirmation dialog resets the stored fields.
 */
package com.dradevik.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.CouponsAction;
import com.dradevik.user.ui.action.impl.CouponsActionImpl;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.CommonUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

public class CouponsActivity extends BaseActivity implements View.OnClickListener,CouponsAction.OnCouponsActionListener{
	
	private final String TAG="CouponsFragment";
	private EditText input_serial_number;
	private TextView choose_counpon_btn;
	private ImageView counpon_goback;
	private ImageView clear_edit_img;
	private CouponsAction mAction;
	private long curShopid = 0;
	private TextView mTxtValid;
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_coupons);

		curShopid = getIntent().getLongExtra("curShopid", 0);
		Log.i(TAG, "curShop.id>>" + curShopid);
		mAction = new CouponsActionImpl(this);
		mAction.setActionLisetener(this);
		initViews();
	}

	public void initViews() {
		input_serial_number = (EditText) findViewById(R.id.input_serial_number);

		choose_counpon_btn = (TextView) findViewById(R.id.choose_counpon_btn);

		counpon_goback = (ImageView) findViewById(R.id.counpon_goback);
		clear_edit_img = (ImageView) findViewById(R.id.clear_edit_img);
		mTxtValid = (TextView) findViewById(R.id.txt_valid);
		// A counpon_price of -1 means no coupon is held; any other value locks the field to the
		// stored code and hides the check button.
		if(UserDataUtils.mUserData.counpon_price!=-1){
			input_serial_number.setEnabled(false);
			clear_edit_img.setVisibility(View.VISIBLE);
			choose_counpon_btn.setVisibility(View.GONE);
			input_serial_number.setText(""+(UserDataUtils.mUserData.ticket_num_original.toUpperCase()));
			// An expiry beginning with "0000" shows the valid-forever-if-unused text instead of a
			// date.
			if(UserDataUtils.mUserData.et.startsWith("0000")){
				mTxtValid.setText("未使用则永久有效");
			}else{
				mTxtValid.setText("有效期至"+UserDataUtils.mUserData.et);
			}
			
		} else{
			input_serial_number.setEnabled(true);
			choose_counpon_btn.setVisibility(View.VISIBLE);
		}

		counpon_goback.setOnClickListener(this);
		choose_counpon_btn.setOnClickListener(this);
		clear_edit_img.setOnClickListener(this);
		input_serial_number.addTextChangedListener(new MyTextWatcher());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

		DLog.d("CouponsFragment", "onClick()");
		switch (view.getId()) {
		case R.id.counpon_goback:
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.choose_counpon_btn:
			// Repeated quick taps are ignored, so only one check request goes out per burst.
			if(!CommonUtils.isFastClick()){
			String sc = input_serial_number.getText().toString().trim();
			// Blank input does not reach the network; message 12 only shows a toast.
			if(MenuUtils.isBlank(sc)){
				Message msg = mHandler.obtainMessage();
				msg.what=12;
				msg.sendToTarget();
				return;
			}
			
			// Example: "abc123" becomes "321cba", which is then Base64-encoded with DEFAULT flags;
			// those flags end the output with a newline.
			StringBuffer sb = new StringBuffer(sc);		
			String temp = new String(sb.reverse());
			mAction.onCheckCouponsAction(curShopid, new String(Base64.encode(temp.getBytes(), Base64.DEFAULT)));
			
			}
			break;
		case R.id.clear_edit_img:
			// A price of 9999 selects the free-order wording (capped at 20 yuan); any other price
			// selects the discount wording.
			content= "确定不使用"+(UserDataUtils.mUserData.counpon_price==9999?"免单券(最多20元)吗 ？":"元券折扣券吗？");
			showDialog(content);
			break;
		}
	}
	
	private void showDialog(String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);      
        builder.setTitle("提示");  
        builder.setMessage(content);  
        // The positive button carries the cancel label and only dismisses; the reset is on the
        // negative button, which carries the confirm label.
        builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {                 
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	dialog.dismiss();  
            }  
        });  
        builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {                   
            @Override  
                public void onClick(DialogInterface dialog, int which) {                   
            		clear_edit_img.setVisibility(View.INVISIBLE);
            		input_serial_number.setText("");
            		input_serial_number.setEnabled(true);
            		mTxtValid.setText("");
            		input_serial_number.requestFocusFromTouch();
            		choose_counpon_btn.setVisibility(View.VISIBLE);
            		
            		// Setting the price back to -1 makes initViews treat the next visit as having
            		// no coupon.
            		UserDataUtils.mUserData.counpon_price = -1;
            		UserDataUtils.mUserData.et = "";
            		UserDataUtils.mUserData.ticket_num_original = "";
            		UserDataUtils.mUserData.ticket_num_change="";
            	
                    dialog.dismiss();  
                }  
            });                 
        builder.show();                   
	}


	
	/**
	 * 处理优惠券校验结果及提示信息
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 12:
					Toast.makeText(CouponsActivity.this,"对不起，您还没有输入折扣券编号",Toast.LENGTH_SHORT).show();
					break;
				// Message 4 is sent only by onCheckCouponsActionCallback when errorCode is 0.
				case 4:
					int ret_code = msg.getData().getInt("ret_code");
					
					// Codes 10119 and 10120 show the invalid-or-used hint, and 10128 shows the
					// wrong-shop hint; in these cases nothing is stored and the screen stays open.
					if(ret_code == 10119||ret_code == 10120){
						input_serial_number.setError(MenuUtils.linkColor("编码错误或已使用过"));
					}else if(ret_code == 10128){
						input_serial_number.setError(MenuUtils.linkColor("此优惠券不属于当前选定商家"));
						break;
					}else{
		
						// Any other ret_code is taken as the coupon price. The reversed Base64
						// form is rebuilt from the field's current, untrimmed text and stored in
						// ticket_num_change.
						String temp = input_serial_number.getText().toString(); 
						StringBuilder sb = new StringBuilder(temp); 
						String sc = new String(Base64.encode((new String(sb.reverse())).getBytes(), Base64.DEFAULT));
						
						UserDataUtils.mUserData.counpon_price = ret_code;
						UserDataUtils.mUserData.ticket_num_original = temp;
						UserDataUtils.mUserData.ticket_num_change = sc;
						UserDataUtils.mUserData.et = msg.getData().getString("et");
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				default:
					break;
			}
		}
	};
	
	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			DLog.d(TAG, "MyTextWatcher()");

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			DLog.d(TAG, "onTextChanged()");
			if (s.length() >= 6 && s.length() <= 8) {
				choose_counpon_btn.setEnabled(true);
			} else {
				choose_counpon_btn.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			DLog.d(TAG, "afterTextChanged()");
			try {
				String temp = s.toString();
				// Only the last character is checked: if it is not an ASCII digit (48–57) or
				// letter (65–90, 97–122), it is deleted. For example, in "ab-" the '-' (45) is
				// removed. Empty text makes substring throw, and the empty catch swallows that.
				String tem = temp.substring(temp.length() - 1, temp.length());
				int mid = (int) tem.toCharArray()[0];
				boolean flag = ((mid < 48 || mid > 57) && (mid < 65 || mid > 90) && (mid < 97 || mid > 122));
				if (flag)
					s.delete(temp.length() - 1, temp.length());
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onCheckCouponsActionCallback(int errorCode, int t,String et) {
		// Only errorCode 0 reaches the handler; any other code shows the network error text for
		// that code.
		switch (errorCode) {
		case 0:
			Message msg = mHandler.obtainMessage();
			msg.what = 4;
			msg.getData().putInt("ret_code",t);
			msg.getData().putString("et",et);
			msg.sendToTarget();
			break;
		default:
			String errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(errorMsg);
			break;
		}
	}
	

}
