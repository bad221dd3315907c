/*
 * Runs a refund request for one order. onCreate reads the order from the intent and asks
 * ChargeBackAction for the list of refund reasons. The matching callback builds one tappable row
 * per reason, and tapping a row makes it the single selected reason. The confirm button checks
 * that a reason is selected and a message is typed, shows a loading view and submits. The commit
 * callback hides the loading view and either shows the error or shows success and closes the
 * screen.
 */
package com.dradevik.user.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.custom.LoadingView;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.ChargeBackAction;
import com.dradevik.user.ui.action.impl.ChargeBackAction.OnChargeBackActionListener;
import com.dradevik.user.ui.bean.ChargeBackType;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;

/**
 * @ClassName: ChargeBackActivity 
 * @Description: 申请退款
 *
 */
public class ChargeBackActivity extends BaseActivity implements OnClickListener,OnChargeBackActionListener {

	/**  订单信息 */
	public final static String KEY_MAIN_ORDER_BEAN 	               = "ORDER_BEAN";
	/**
	 * Order passed in under KEY_MAIN_ORDER_BEAN; only its orderid is used, sent as a string when
	 * the refund is committed.
	 */
	private OrderBean currentOrderBean;
	
	/** 视图控制器*/
	private ViewFlipper mViewFlipper                                           = null;
	/**  退货原因选择*/
	private LinearLayout mRadioGroup                                           = null;
	/**  退货按钮*/
	private Button mBtnConfrim             									   = null;
	/**  返回按钮*/
	private ImageButton mBtnBack                                               = null;
	private EditText mEdChargeBackMsg                                          = null;
	private TextView mTvBackMsgLength                                          = null;
	/**
	 * Refreshed from UserDataUtils in every onResume, so a commit sends whatever user data was
	 * current when the screen last resumed.
	 */
	private UserData mUserData                                                 = null;
	/** 当前选择的退款类型*/
	private TextView mCurrUseChargeBackType                                    = null;
	private LoadingView mLoadingView;
	
	/** 退款请求*/
	private ChargeBackAction mChargeBackAction                                 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_chargeback_view);
		
		// The listener must be attached before the type request at the end of onCreate, or the
		// callback that fills the list would have nowhere to go.
		mChargeBackAction = new ChargeBackAction(this);
		mChargeBackAction.setOnChargeBackActionListener(this);
		
		mLoadingView = (LoadingView) findViewById(R.id.m_loadingView);
		mViewFlipper         = (ViewFlipper) findViewById(R.id.viewFlipper1);
		mBtnBack             = (ImageButton) findViewById(R.id.btn_back);
		mRadioGroup          = (LinearLayout) findViewById(R.id.RadioGroup);
		mBtnConfrim          = (Button) findViewById(R.id.btn_confrim);
		mEdChargeBackMsg     = (EditText) findViewById(R.id.user_back_edittext);
		mTvBackMsgLength     = (TextView) findViewById(R.id.tv_back_length);
		mEdChargeBackMsg.addTextChangedListener(new CommentTextWatcher());
		
		currentOrderBean = (OrderBean) getIntent().getSerializableExtra(KEY_MAIN_ORDER_BEAN);
		
		mBtnBack.setOnClickListener(this);
		mBtnConfrim.setOnClickListener(this);
		// Child 0 stays on screen while the reasons load; only a successful type callback switches
		// to child 1.
		mViewFlipper.setDisplayedChild(0);
		mChargeBackAction.onGetChargeBackTypesAction();
		
	}
	
	@Override
	protected void onResume() {
		mUserData = UserDataUtils.mUserData;
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.btn_confrim:
			// 申请退款提交
			String chargeBackMsg = mEdChargeBackMsg.getText().toString();
			
			// 判断退款类型是否选择
			if(mCurrUseChargeBackType == null){
				SystemUtils.showMessage(this, "选择退款类型");
				return;
			}  
			
			// 判断退款详情
			if(SystemUtils.isEmpty(chargeBackMsg)){
				SystemUtils.showMessage(this, "输入退款内容");
				return;
			} 
			
			// Shown only after both checks pass; onCommitChargeBackActionCallBack closes it,
			// whatever the result.
			mLoadingView.showLoadingView();
			
			// 发起退款请求
			int typeId = (Integer)mCurrUseChargeBackType.getTag();
			// typeId comes from the tag set when the rows were built, i.e. the chosen
			// ChargeBackType's tId.
			mChargeBackAction.onCommitChargeBackAction(
					mUserData, 
					currentOrderBean.orderid+"",
					typeId,
					chargeBackMsg);
		
			break;
		default:
			break;
		}
	}
	
	
	@Override  
    public void onGetChargeBackTypesActionCallBack(  
            int errorCode, 
            String msg,
            ArrayList<ChargeBackType> mChargeBackTypes) {
		// An errorCode of zero or below with a non-null list counts as success; otherwise the list
		// is not built and the flipper stays where it was.
		if(errorCode <= 0 && mChargeBackTypes != null){
			mViewFlipper.setDisplayedChild(1);
			// Clearing first means a repeated callback replaces the rows instead of appending a
			// second copy.
			mRadioGroup.removeAllViews();
			
			for(int i = 0;i < mChargeBackTypes.size();i++){
				ChargeBackType mBackType = mChargeBackTypes.get(i);
				
				int dpHeight                = SystemUtils.dip2px(this, 50);
				LinearLayout layout         = new LinearLayout(this);
				LayoutParams paramsLayout   = new LayoutParams(LayoutParams.FILL_PARENT, dpHeight);
				layout.setLayoutParams(  paramsLayout  );
				layout.setOnClickListener(onChargeBackTypeClickListener);
				layout.setBackgroundResource(R.drawable.item_order_history_bg_css);
				
				TextView mRadioButton       = new TextView(this); 
				DLog.d("dpHeight --------"+dpHeight);
				LayoutParams params         = new LayoutParams(LayoutParams.FILL_PARENT, dpHeight);
				int dp                      = SystemUtils.dip2px(this, 15);
				params.setMargins(dp, 0, dp, 0);
				// Every row's TextView gets the same id 1001; this works because the click
				// listener looks it up only inside the tapped row.
				mRadioButton.setId(1001);
				mRadioButton.setTag(mBackType.tId);
				mRadioButton.setText(mBackType.refundReason);
				mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				mRadioButton.setGravity(Gravity.CENTER_VERTICAL);
				Drawable rightDrawable = getResources().getDrawable( R.drawable.btn_radio_play_normal);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				mRadioButton.setCompoundDrawables(null, null, rightDrawable, null);
				mRadioButton.setLayoutParams( params   );
				
				layout.addView( mRadioButton );
				mRadioGroup.addView( layout );
				
				// Dividers go only between rows: three reasons give three rows and two 1px lines.
				if(i < mChargeBackTypes.size()-1){
					View line = new View(this);
					LayoutParams lineParams = new LayoutParams(LayoutParams.FILL_PARENT,1);
					line.setLayoutParams(lineParams);
					line.setBackgroundResource(R.color.list_divide_color);
					mRadioGroup.addView(line);
				}
			}
			
		}
		
	}   
	
	@Override  
    public void onCommitChargeBackActionCallBack(  
            int errorCode, 
            String msg) {
		// Closed before branching so the spinner goes away on both failure and success.
		mLoadingView.closedLoadingView();
		
		if(errorCode > 0){
			// Falls back to the generic network error string when the server message is empty.
			SystemUtils.showMessage(ChargeBackActivity.this, SystemUtils.isEmpty(msg)? getString(R.string.error_network):msg);
		}else{
			SystemUtils.showMessage(ChargeBackActivity.this, "申请退款提交已成功,退单处理中，等待点点客服确认");
			finish();
			
		}
	
		
		
	} 	
	
	/**
	 * 退款类型选择监听
	 */
	final OnClickListener onChargeBackTypeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Looks up id 1001 inside the tapped row only, so it gets that row's own TextView.
			TextView vTextView = (TextView) v.findViewById(1001);
			// Resets the previous choice to the normal icon so only one row shows as selected,
			// like a radio group.
			if(mCurrUseChargeBackType != null){
				Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_radio_play_normal);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				mCurrUseChargeBackType.setCompoundDrawables(null, null, rightDrawable, null);
			}
			
			mCurrUseChargeBackType = vTextView;
			
			Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_radio_play_selected);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			mCurrUseChargeBackType.setCompoundDrawables(null, null, rightDrawable, null);
		}
	};
	
	
	private class CommentTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Rewrites the counter after every edit, e.g. 12 characters show "12/70".
			mTvBackMsgLength.setText(s.length() + "/70");
		}
		
	}

}
