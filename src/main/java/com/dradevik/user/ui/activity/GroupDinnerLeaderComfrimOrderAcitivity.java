/*
 * Runs the screen where a group leader confirms a group dinner order. onCreate first checks that
 * the user is bound and that a GroupBuyBean came in the intent, then asks mAction to load the
 * order details. The details callback fills the unpaid, paid and total summary and builds the
 * delivery-time choices. The leader can change the address, the delivery time and the memo, then
 * submit either without paying (mode 0) or with paying (mode 1). The commit callback opens the
 * group details screen or PaymentActivity, or shows an error. mViewFlipper switches between the
 * error (child 0), loading (1) and main (2) views.
 */
package com.dradevik.user.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.custom.ProgressView;
import com.dradevik.user.custom.ReminderLayout;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerLeaderComfrimOrderAction;
import com.dradevik.user.ui.action.impl.GroupDinnerLeaderComfrimOrderActionImpl;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.bean.groupdinner.GdOrder;
import com.dradevik.user.ui.bean.groupdinner.GdOrderPay;
import com.dradevik.user.ui.bean.groupdinner.GdOrderShop;
import com.dradevik.user.ui.bean.groupdinner.GdOrderTime;
import com.dradevik.user.ui.dialog.DianMessageDialog;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.Constant;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SettingUtils;
import com.dradevik.user.ui.utils.SoftInputManager;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupDinnerLeaderComfrimOrderAcitivity extends BaseGroupDinnerComfrimActivity implements View.OnClickListener,GroupDinnerLeaderComfrimOrderAction.OnGroupDinnerLeaderComfrimOrderActionListener{
	/**
	 * Extra key put with value true on the PaymentActivity intent when the leader pays from this
	 * screen.
	 */
	public static final String KEY_COME_GD_LEADER_COMFIRM_ORDER_ACTIVITY = "GD_LEADER_COMFIRM_ORDER_ACTIVITY";
	private ImageButton btnBack;
	private ViewFlipper mViewFlipper;
	private TextView mTvErrorView;

	/**
	 * Reminder layout used by showHelpPayRemind to point at the pay button.
	 */
	@ViewInject(id=R.id.rl_gd_confirm_help_pay)
	private ReminderLayout mHelpPayRemind;
	/******** 主界面控件 ******************/
	private TextView mTvNotPayCounts;
	private TextView mTvNotPayTotalPrice;
	private TextView mTvGoToPay;
	
	private TextView mTvPayCounts;
	private TextView mTvPayTotalPrice;
	
	private TextView mTvAllCounts;
	private TextView mTvAllTotalPrice;
	
	private RelativeLayout mLayoutAddressView;
	private TextView mTvOrderAddressValue;

	private TextView mTvOverTimeValue;
	private RelativeLayout mLayoutOverTimeView;
	
	private EditText mEdCommentValue;
	/**
	 * Memo buttons are added to memosButtonList in this order, so list indexes match array
	 * indexes. Indexes 1 and 3 form a conflicting pair, since 4-index maps 1 to 3 and 3 to 1.
	 */
	private static final int BUTTON_IDS[] = {R.id.memo_button_1,R.id.memo_button_2,R.id.memo_button_3,R.id.memo_button_4,R.id.memo_button_5};
	private HorizontalScrollView memoScollView;
	private List<TextView> memosButtonList = new ArrayList<TextView>();
	private Button mBtnComfrim;
	private ProgressView mProgressView;

	
	private GdOrder mGdOrder;
	private UserData  mUserData;
	private GroupBuyBean mBuyBean;
	
	private SettingUtils mSettingUtils;
	
	
	private DianMessageDialog mDianMessageDialog;

	
	private GroupDinnerLeaderComfrimOrderAction mAction;
	/**
	 * Delivery address sent on commit. It starts as the group buy's addr and is replaced when the
	 * address picker returns.
	 */
	private String address = "";

	private View.OnClickListener memoButtonOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {		
			TextView textView = (TextView) v;
			// A phrase already present in the comment is not added a second time.
			if(mEdCommentValue.getText().toString().contains(textView.getText().toString()) ){
				return;
			}
			// Only indexes 1 and 3 can conflict. For example, tapping index 3 while index 1's text
			// is in the comment replaces that text with index 3's text instead of appending it.
			if(containsConflictString(textView)){
				int index = memosButtonList.indexOf(textView);
				if(index == 1 || index == 3){				
					String oldString = memosButtonList.get(4-index).getText().toString();
					String newString =memosButtonList.get(index).getText().toString();
					String textString = mEdCommentValue.getText().toString();
					textString = textString.replace(oldString,newString);
					mEdCommentValue.setText(textString);
					mEdCommentValue.setSelection(mEdCommentValue.length());
				}
			}else{
				// Appends with a leading space, so a memo added to an empty comment starts with a
				// space.
				String comment = mEdCommentValue.getText().toString() + " " +textView.getText();
				mEdCommentValue.setText(comment);
				mEdCommentValue.setSelection(mEdCommentValue.length());
			}
		}
	};
	/**
	 * Shows the memo bar and hides the confirm button while the comment field is touched. Other
	 * listed views do the reverse.
	 */
	private View.OnTouchListener editTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.ed_order_comment_value:
				memoScollView.setVisibility(View.VISIBLE);
				mBtnComfrim.setVisibility(View.GONE);
				break;
			case R.id.layout_address_data:
				memoScollView.setVisibility(View.GONE);
				mBtnComfrim.setVisibility(View.VISIBLE);
				break;
			case R.id.ly_send_time_view:
				memoScollView.setVisibility(View.GONE);
				mBtnComfrim.setVisibility(View.VISIBLE);
				break;
			case R.id.register_phone_standby:
				memoScollView.setVisibility(View.GONE);
				mBtnComfrim.setVisibility(View.VISIBLE);
				break;
			case R.id.register_address:
				memoScollView.setVisibility(View.GONE);
				mBtnComfrim.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the click listeners on the same
			// views still fire.
			return false;
		}
	};
	/**
	 * Delivery-time choices. Entry 0 is the "as soon as possible" option. The list is replaced by
	 * the dialog's list each time the dialog is dismissed.
	 */
	private ArrayList<GdOrderTime> gdOrderTimes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_group_dinner_leader_order_comfrim_view);
		mSettingUtils = SettingUtils.getInstances(this);
		btnBack = (ImageButton) find(R.id.btn_back);
		mViewFlipper = (ViewFlipper) find(R.id.viewFlipper1);
		mTvErrorView = (TextView) find(R.id.error_msg);

		//////////// 主界面控件 ////////////////
		mTvNotPayCounts = (TextView) find(R.id.tv_counts_value);
		mTvNotPayTotalPrice = (TextView) find(R.id.tv_total_price_value);
		mTvGoToPay = (TextView) find(R.id.btn_go_pay);
		mTvPayCounts = (TextView) find(R.id.tv_ov_counts_value);
		mTvPayTotalPrice = (TextView) find(R.id.tv_ov_total_price_value);
		mTvAllCounts = (TextView) find(R.id.tv_all_counts_value);
		mTvAllTotalPrice = (TextView) find(R.id.tv_all_total_price_value);
		
		mLayoutAddressView = (RelativeLayout) find(R.id.layout_address_data);
		mTvOrderAddressValue = (TextView) find(R.id.tv_order_address);
		
		mTvOverTimeValue = (TextView) find(R.id.tv_over_time);
		mEdCommentValue = (EditText) find(R.id.ed_order_comment_value);
		memoScollView = (HorizontalScrollView) find(R.id.memo_scollView);
		mBtnComfrim = (Button)find(R.id.btn_confirm_submit);
		mProgressView = (ProgressView) find(R.id.progressView1);
		mLayoutOverTimeView = (RelativeLayout) find(R.id.ly_send_time_view); 
		/********************************/
		btnBack.setOnClickListener(this);
		mTvGoToPay.setOnClickListener(this);
		mBtnComfrim.setOnClickListener(this);
		mEdCommentValue.setOnClickListener(this);
		mLayoutAddressView.setOnClickListener(this);
		mLayoutOverTimeView.setOnClickListener(this);
		/********************************/
		btnBack.setOnTouchListener(editTouchListener);
		mTvGoToPay.setOnTouchListener(editTouchListener);
		mEdCommentValue.setOnTouchListener(editTouchListener);
		mLayoutAddressView.setOnTouchListener(editTouchListener);
		mLayoutOverTimeView.setOnTouchListener(editTouchListener);
		/********************************/
		mAction = new GroupDinnerLeaderComfrimOrderActionImpl(this);
		mAction.setActionLisetener(this);
		mUserData = UserDataUtils.mUserData;
		// Unbound users are sent away before the intent is read. The return stops the rest of
		// setup from running after finish().
		if(!mUserData.isUser()){
			showShortMsg("未绑定账号,请绑定您的手机号");
			finish();
			return;
		}
		mBuyBean = (GroupBuyBean) getIntent().getParcelableExtra("GROUP_DINNER");
		if(mBuyBean == null){
			showShortMsg("未找到对应的饭团信息,程序出错");
			finish();
			return;
		}
		// Tracks the soft keyboard. The memo bar shows only while the keyboard is up and the
		// comment field has focus.
		SoftInputManager softInputManager = SoftInputManager.getInstance(this);
		if(softInputManager != null){
			softInputManager.setSoftInputListener(getWindow(), new SoftInputManager.SoftInputListener() {

				@Override
				public void onShow() {
					if(mEdCommentValue.isFocused()){
						memoScollView.setVisibility(View.VISIBLE);
						mBtnComfrim.setVisibility(View.GONE);
					}else{
						memoScollView.setVisibility(View.GONE);
						mBtnComfrim.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onHide() {
					memoScollView.setVisibility(View.GONE);
					mBtnComfrim.setVisibility(View.VISIBLE);
				}
			});
		}
		TextView mTextView = null;
		// Looks the buttons up in BUTTON_IDS order, which keeps list indexes equal to array
		// indexes for the 1/3 conflict pairing.
		for(int id: BUTTON_IDS){
			mTextView = (TextView) findViewById(id);
			mTextView.setOnClickListener(memoButtonOnClickListener);
			memosButtonList.add(mTextView);
		}
		
		address = mBuyBean.addr;
		// Shows the loading view and requests the order details. The result arrives in
		// onGroupDinnerOrderDeatilsActionCallback.
		onGroupDinnerOrderDeatilsAction();
		
	}
	/**
	 * Builds 7 choices: an "as soon as possible" entry (selected), then six clock times 20 minutes
	 * apart. These start from now plus exTime minutes, rounded down to a 0 or 5 minute mark.
	 */
	private void initGDOrderTimes(int exTime){
		gdOrderTimes = new ArrayList<GdOrderTime>();
		long curTime = System.currentTimeMillis();
		// Converts exTime from minutes to milliseconds.
		long addExTime = 60*1000*exTime;
		long time = curTime + addExTime;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",Locale.getDefault());
		String defualtTime = formatter.format(time);
		int defualtMin = Integer.parseInt(defualtTime.split(":")[1]);
		int tempMin = defualtMin%10;
		String tempTime ;
		// tempMin is the last digit of the minute (0 to 9). For example, now 12:07 with exTime 30
		// gives 12:37, which rounds to "12:35". A result of 12:42 would round to "12:40".
		if(tempMin>=0 && tempMin<5){ //0-5取最小值
			tempTime = defualtTime.split(":")[0] + ":" + defualtMin/10 +"0";
		}else{
			tempTime = defualtTime.split(":")[0] + ":" + defualtMin/10 +"5";
		}
		Date formatterDate;
		try {
			// The parsed Date carries only hour and minute. Only HH:mm is formatted out later, so
			// its day part does not affect the labels. If parsing fails, the unrounded time is
			// used.
			formatterDate = formatter.parse(tempTime);
		} catch (ParseException e) {
			e.printStackTrace();
			formatterDate = new Date(time);
		}
		long formatterTime = formatterDate.getTime();
		long added = 0;
		// On i=1, added is still 0, so the first clock entry is the rounded time itself. Later
		// entries step by 20 minutes, e.g. 12:35, 12:55, 13:15 up to 14:15.
		for (int i = 0; i < 7; i++) {
			GdOrderTime orderTime = new GdOrderTime();
			if(i == 0){
				orderTime.isSelected = true;
				orderTime.time = "尽快送达";
			} else {
				formatterTime += added; // 根据新的时间
				Date selectDate = new Date(formatterTime);
				orderTime.isSelected = false;
				orderTime.time = formatter.format(selectDate);
				added = 20*60*1000; //添加20分钟
			}
			gdOrderTimes.add(orderTime);
		}
		
		
	}
	/**
	 * Requires mGdOrder and its mOrderPay to be non-null; the details callback checks this before
	 * calling.
	 */
	private void setViewDatas() {
		initGDOrderTimes(mGdOrder.ex_time);
		int isPayCode = isPayCode();
		GdOrderPay mDinnerOrderPay = mGdOrder.mOrderPay;
		mTvNotPayCounts.setText(""+mDinnerOrderPay.nonPaymentCount);
		mTvNotPayTotalPrice.setText(""+ mDinnerOrderPay.nonPaymentPrice);
		// The pay button shows only when there is an unpaid amount above 0 and every shop allows
		// payment (isPayCode returns 1).
		mTvGoToPay.setVisibility((mDinnerOrderPay.nonPaymentPrice>0&&isPayCode==1)?View.VISIBLE:View.GONE);
		
		mTvPayCounts.setText(""+mDinnerOrderPay.mPaymentCount);
		mTvPayTotalPrice.setText(""+mDinnerOrderPay.mPaymentPrice);
		mTvAllCounts.setText(""+mDinnerOrderPay.totalCount);
		mTvAllTotalPrice.setText(""+mDinnerOrderPay.totalPrice);
		mTvOrderAddressValue.setText(""+address);
		// Matches entry 0 of gdOrderTimes, which starts as the selected choice.
		mTvOverTimeValue.setText("尽快送达");
		// Waits 500 ms before deciding on the reminder, after the pay button's visibility has been
		// set above.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showHelpPayRemind();
			}
		},500);
	}
	
	private void showHelpPayRemind() {
		// Shows the reminder once. The pay button must be visible, the stored hint flag unset and
		// the reminder closed; the flag is then saved as true so it won't show again.
		if(mTvGoToPay.getVisibility() == View.VISIBLE &&!mSettingUtils.getFirstGroupLeaderPayHintValue() &&mHelpPayRemind.isClosing()){
			mHelpPayRemind.showProgressView();
			mSettingUtils.setFirstGroupLeaderPayHintValue(true);
		}
		
	} 
	/**
	 * Returns the first selected entry, or null if none is selected. The dismiss handler reads
	 * .time from the result, so the list must keep one entry selected.
	 */
	private GdOrderTime getDefaultOverTime(){
		for (int i = 0; i < gdOrderTimes.size(); i++) {
			GdOrderTime mOrderTime = gdOrderTimes.get(i);
			if(mOrderTime.isSelected){
				return mOrderTime;
			}
		}
		return null;
	}

	private boolean containsConflictString(TextView textView) {
		// A view not in the list gives -1, and indexes other than 1 and 3 always return false.
		int index = memosButtonList.indexOf(textView);
		boolean flag = false;
		if(index == 1 || index == 3){
			String oldString = memosButtonList.get(4-index).getText().toString();
			flag = mEdCommentValue.getText().toString().contains(oldString);
		}
		return flag;
	}

	private void showLoadingView(){
		mViewFlipper.setDisplayedChild(1);
	}
	
	private void showErrorView(String msg){
		mTvErrorView.setText(""+msg);
		mViewFlipper.setDisplayedChild(0);
	}
	private void showMainDataView(){
		mViewFlipper.setDisplayedChild(2);
	}
	
	private void onGroupDinnerOrderDeatilsAction() {
		showLoadingView();
		// The group buy id is sent as a string.
		mAction.onGroupDinnerOrderDeatilsAction(mBuyBean.id+"");
	}
	
	/**
	 * Mode 0 submits without paying. exTime is the label text: either the "as soon as possible"
	 * string or an HH:mm time.
	 */
	private void onGroupDinnerOrderCommintAction(){
		mProgressView.showProgressView("正在创建饭团订单...");;
		String exTime = mTvOverTimeValue.getText().toString();
		String comm = mEdCommentValue.getText().toString();
		mAction.onGroupDinnerOrderCommintAction(mBuyBean.id+"", mUserData, 0, address, exTime, comm);
	}	
	/**
	 * Mode 1 submits with payment and shows the progress view with no message.
	 */
	private void onGroupDinnerOrderPayCommintAction(){
		mProgressView.showProgressView("");
		String exTime = mTvOverTimeValue.getText().toString();
		String comm = mEdCommentValue.getText().toString();
		mAction.onGroupDinnerOrderCommintAction(mBuyBean.id+"", mUserData, 1, address, exTime, comm);
	}

	@Override
	public void onGroupDinnerOrderDeatilsActionCallback(int errorCode,
			GdOrder mGdOrder) {
		// A positive errorCode means a network or server failure. The message is shown both as a
		// toast and in the error view.
		if(errorCode > 0){
			String msg= DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(msg);
			showErrorView(msg);
		}else{
			// Switches to the main view first. A missing order or pay summary then switches to the
			// error view with a "nobody has ordered yet" message.
			showMainDataView();
			if(mGdOrder == null || mGdOrder.mOrderPay == null){
				showErrorView("还未有人点餐哦");
				return;
			}
			this.mGdOrder = mGdOrder;
			setViewDatas();
		}
	}
	/**
	 * Returns 1 only if no shop has isPayCode 0. An empty shop list also gives 1.
	 */
	private int isPayCode(){
		boolean mIsPay = true;
		for(GdOrderShop shop : mGdOrder.mGdOrderShops){
			if(shop.isPayCode == 0){
				mIsPay = false;
				break;
			}
		}
		return mIsPay?1:0;
		
	}
	@Override
	public void onGroupDinnerOrderCommintActionCallback(int errorCode,
			int payCode, String orderId, double totalPrice) {
		mProgressView.closedProgressView();;
		switch (errorCode) {
		case 0:
			// A pay code of 0 or a non-positive total means nothing is left to pay. In that case
			// the group details screen is reopened after clearing earlier instances by class name,
			// and this screen finishes.
			if(payCode == 0 || totalPrice <= 0){
				showShortMsg("菜品已提交成功");
				GroupDinnerUtils.clearGroupParentActivity(GroupDinnerDeatilsAcitivity.class.getSimpleName());
				Intent intent = new Intent(this,GroupDinnerDeatilsAcitivity.class);
				intent.putExtra("GROUP_DINNER", mBuyBean);
				startActivity(intent);
				finish();
				DLog.e("======团长提交订单 不代付===");
			}else{
				// Otherwise opens payment with orderType 3 and this screen's extras. This screen
				// stays open, so the leader can return to it from payment.
				OrderBean mOrderBean = new OrderBean();
				mOrderBean.orderid = orderId;
				mOrderBean.total = totalPrice;
				mOrderBean.orderType = 3;
				Intent mIntent = new Intent(this,PaymentActivity.class);
				mIntent.putExtra("ORDER_BEAN_INFO", mOrderBean);
				mIntent.putExtra("CURRENT_USER_INFO", mUserData);
				mIntent.putExtra(KEY_COME_GD_LEADER_COMFIRM_ORDER_ACTIVITY, true);
				mIntent.putExtra("GROUP_DINNER", mBuyBean);
				startActivity(mIntent);
			}
			break;
		// These three server codes get a dialog. Any other non-zero code falls to the generic
		// network message toast.
		case 10122:
			createDialog("订单提交异常,无法提交");
			break;
		case 10123:
			createDialog("该团已自动提交,无需要提交的订单");
			break;
		case 10131:
			createDialog("该团的订单均未满足商铺的起送价等条件，不能提交！");
			break;
		default:
			String msg= DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(msg);
			break;
		}
	}
	
	/**
	 * Skips the dialog when the activity is finishing, and dismisses any earlier dialog so only
	 * one shows at a time.
	 */
	private void createDialog(final String msg){
		if(!isFinishing()){
			if(mDianMessageDialog != null){
				mDianMessageDialog.dismiss();
			}
			mDianMessageDialog = new DianMessageDialog(this, msg);
			mDianMessageDialog.show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DLog.d("requestCode  -- >"+requestCode +" resultCode ---> " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 10000 (the address picker) is handled. The new address is read from
		// mUserData rather than from the returned intent.
		if(resultCode == RESULT_OK){ // 结果获取成功
			switch (requestCode) {
			case 10000:
				address = mUserData.getUpOrderAddress();
				DLog.d("address ---- >"+mUserData.getUpOrderAddress());
				mTvOrderAddressValue.setText(""+ address);
				break;

			default:
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_go_pay:
			onGroupDinnerOrderPayCommintAction();
			break;
		case R.id.btn_confirm_submit:
			onGroupDinnerOrderCommintAction();
			break;
		case R.id.layout_address_data:
			// Records the "A0503" collection event and sets Constant.mSettingPager before opening
			// the address picker with request code 10000.
			MenuUtils.datacollect(this, "A0503");
			Constant.mSettingPager = 5;
			Intent mIntent = new Intent(this,AddressActivity.class);
			startActivityForResult(mIntent, 10000);
			break;
		case R.id.ly_send_time_view:
			if(!isFinishing()){
				if(mDialog != null){
					mDialog.dismiss();
				}
				// Builds a new dialog from the current choices each time. On dismiss, the edited
				// list is taken back and the label shows the selected entry's time.
				mDialog = new GroupDinnerOrderTimeDialog(this,gdOrderTimes);
				mDialog.show();
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						gdOrderTimes = mDialog.getArrayDatas();
						mTvOverTimeValue.setText(""+ getDefaultOverTime().time);
					}
				});
			}
			break;
		default:
			break;
		}
	}
	 /**
	  * Current delivery-time dialog, kept so it can be dismissed before a new one is opened.
	  */
	 GroupDinnerOrderTimeDialog mDialog = null;
}
