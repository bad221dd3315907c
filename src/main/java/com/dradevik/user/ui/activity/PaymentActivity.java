/*
 * Runs checkout payment for one order: it reads the order and user from the launching Intent,
 * loads the payment channels if the shared table lacks them, then fetches the account balance and,
 * when it is positive, applies the wallet to the order by default. The user combines a wallet
 * share with one of three channel rows. Submit sends the wallet amount, order total and channel
 * index to the account service. Its callback either finishes at once when the wallet covers the
 * whole total, or sends the remainder to the Alipay SDK or UnionPay. Each success route ends in
 * onPaySuccess. curPayIndex, cPayBean, cPrice and mTradeAmountPrice are shared across these
 * callbacks.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.alipay.PayUtils;
import com.dradevik.user.alipay.Result;
import com.dradevik.user.custom.LoadingView;
import com.dradevik.user.factory.UserShoppingCartFactory;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.AccountActionImpl;
import com.dradevik.user.ui.bean.DianChargePay;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.NewShoppingCart;
import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderPayLog;
import com.dradevik.user.ui.bean.OrderStatusBean;
import com.dradevik.user.ui.bean.PayBean;
import com.dradevik.user.ui.bean.PayOrderBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dao.OrderPayDao;
import com.dradevik.user.ui.dao.impl.OrderGlodDaoImpl;
import com.dradevik.user.ui.dao.impl.OrderPayLogImpl;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.ArithHelper;
import com.dradevik.user.ui.utils.Constant;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.dradevik.user.upay.UnionpayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class PaymentActivity extends BaseActivity implements View.OnClickListener,AccountActionImpl.OnGetPayModesActionListener,AccountActionImpl.OnAccountDianDianPayActionListener,AccountActionImpl.OnAccountBalanceActionListener{
	
	/**
	 * Intent extra keys. The caller must put a Serializable OrderBean under ORDER_BEAN_INFO, or
	 * the screen shows an error and closes; the user data is read from CURRENT_USER_INFO.
	 */
	public static final String ORDER_BEAN_INFO="ORDER_BEAN_INFO";
	public static final String CURRENT_USER_INFO="CURRENT_USER_INFO";
	
	private OrderBean mOrderBean=null;
	private UserData mUserData=null;
	private GroupBuyBean mBuyBean=null;
	private NewShoppingCart mShoppingCart;
	// 自定义 View
	private ImageView mBtnBack;
	private Button mBtnSubimt;
	// 自定义 收入 Item
	private CheckBox mRadioDianPay;
	private TextView mTvDianPayPice;
	private TextView mTvDianPayPiceLable;
	private RelativeLayout mLayoutPayDian;
	

	private RelativeLayout mLayoutPayOther;
	private TextView mTvOtherPayPice;
	
	
	private TextView mTvTotalPice;
	
	private RelativeLayout mLayoutAliPay;
	private CheckBox mCbAliPay;
	private OrderPayDao mOrderPayDao;
	
	private RelativeLayout mLayoutAilPayWeb;
	private CheckBox mCbAliPayWeb;
	
	private RelativeLayout mLayoutUpay;
	private CheckBox mCbUpay;
	
	public enum PayMode{//支付方式
		DIAN_PAY,ALIPAY,WEIXIN,YINLIAN,ALIPAY_WEB
	}
	
	private double cPrice;//点点账户已使用的钱
	private double mTradeAmountPrice;//使点点账户支付差额
	
	private PayBean cPayBean=null;
	private String currentOrderId="";

	public  PayMode payMode=PayMode.ALIPAY;
	private LoadingView mLoadingView;
	
	//判断是不是来自团长确认订单活动
	private boolean isComeGDLeaderComfirmOrderActivity;
	/**
	 * Values 1 to 3 match the three channel rows; any other value means wallet only. The value is
	 * sent on submit as the preferred channel and is switched on again in the pay callback.
	 */
	private int curPayIndex=1;//默认支付宝
	
	private OrderGlodDaoImpl mOrderGlodDao;
	

	/**
	 * Receives the results that PayUtils.pay posts. msg.obj is cast to String before the switch,
	 * so it must hold a String. what 2 counts as success, what 1 only shows the result text, and
	 * any other code shows an error message.
	 */
	private final Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			Result mResult = new Result((String) msg.obj);
			switch (msg.what) {
			case 1:
				if(!SystemUtils.isEmpty(msg.obj.toString()))
				{
					DLog.i("result = "+ msg.obj.toString());
					SystemUtils.showMessage(PaymentActivity.this,mResult.getResult());
				}
				break;
			case 2:// 2代表支付宝支付
				DLog.d("支付成功结果---->");
				mLoadingView.closedLoadingView();
				onPaySuccess();
				break;
			default:
				SystemUtils.showMessage(PaymentActivity.this,"支付异常");
				break;
			}
		};
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_payment_view);
		initViews();
		initDatas();
	}
	
	private void initViews(){
		mOrderPayDao=new OrderPayLogImpl(this);
		mOrderGlodDao=new OrderGlodDaoImpl(this);
		mShoppingCart=UserShoppingCartFactory.getNewShoppingCartInstance();
		mBtnBack=(ImageView) findViewById(R.id.btn_goback);
		mLoadingView=(LoadingView) findViewById(R.id.m_loadingView);
		
		mBtnSubimt=(Button) findViewById(R.id.btn_confirm_submit);
		mTvTotalPice=(TextView) findViewById(R.id.tv_order_total_price);
		
		mLayoutAliPay=(RelativeLayout) findViewById(R.id.pay_mode_1);
		mLayoutAilPayWeb=(RelativeLayout) findViewById(R.id.pay_mode_2);
		mLayoutUpay=(RelativeLayout) findViewById(R.id.pay_mode_3);
		
		mCbAliPay=(CheckBox) findViewById(R.id.radio1);
		mCbAliPayWeb=(CheckBox) findViewById(R.id.radio2);
		mCbUpay=(CheckBox) findViewById(R.id.radio3);
		
		
		// The channel checkboxes are disabled, so they cannot toggle on their own; only
		// setPayModesView sets them after a row click, which keeps at most one channel checked.
		mCbUpay.setEnabled(false);
		mCbAliPay.setEnabled(false);
		mCbAliPayWeb.setEnabled(false);
		
		mRadioDianPay=(CheckBox) findViewById(R.id.pay_dian_moeny_lable);
		mLayoutPayDian=(RelativeLayout) findViewById(R.id.layout_pay_dian_dian_moeny);
		mLayoutPayOther=(RelativeLayout) findViewById(R.id.layout_pay_dian_dian_moeny_other);
		mTvDianPayPice=(TextView) findViewById(R.id.tv_pay_dian_moeny_value);
		mTvDianPayPiceLable=(TextView) findViewById(R.id.dian_pay_moeny_lable_1);
		mTvDianPayPiceLable.setVisibility(View.GONE);
		mTvOtherPayPice=(TextView) findViewById(R.id.tv_dian_moeny_other_value); 
		//注册监听
		mBtnSubimt.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		
		
		mCbUpay.setOnClickListener(this);
		mCbAliPay.setOnClickListener(this);
		mCbAliPayWeb.setOnClickListener(this);
		
		mLayoutUpay.setOnClickListener(this);
		mLayoutAliPay.setOnClickListener(this);
		mLayoutAilPayWeb.setOnClickListener(this);
		
		
		mRadioDianPay.setOnClickListener(this);
	}
	
	private void initDatas(){
		Intent mIntent=getIntent();
		mOrderBean=(OrderBean)mIntent.getSerializableExtra(ORDER_BEAN_INFO);
		mUserData=(UserData)mIntent.getSerializableExtra(CURRENT_USER_INFO);
		mBuyBean = mIntent.getParcelableExtra("GROUP_DINNER");
		isComeGDLeaderComfirmOrderActivity=mIntent.getBooleanExtra("GD_LEADER_COMFIRM_ORDER_ACTIVITY", false);

		// Both checks close the screen before any network request is made.
		if(mOrderBean==null){
			showShortMsg("支付信息错误");
			finish();
			return;
		}
		
		// Order type 3 is handled as a group order and needs the GROUP_DINNER parcel, which
		// onPaySuccess passes on to the group detail screen.
		if(mOrderBean.orderType==3&&mBuyBean==null){
			showShortMsg("饭团信息异常");
			finish();
			return;
		}
		mLayoutPayDian.setVisibility(View.GONE);
		mLayoutPayOther.setVisibility(View.GONE);
		currentOrderId=mOrderBean.orderid;

		// Constant.mPayBeanAll is a shared table keyed by channel code. If key 1 is missing, the
		// channels are fetched first, and onGetPayModesActionCallBack then repeats the else
		// branch, so both paths end in the balance request.
		cPayBean=Constant.mPayBeanAll.get(1);
		if(cPayBean==null){
			mLoadingView.showLoadingView();
			AccountActionImpl.onGetPayModesAction(this, this);
		}else{
			setPayModesView(1);
			mTvTotalPice.setText(mOrderBean.total+"");
			mLoadingView.showLoadingView();
			AccountActionImpl.onAccountBalanceAction(mUserData, this);
		}
		
		
	}
	
	
	/**
	 * curPayIndex is stored before the switch, so an out-of-range index such as 0 is kept and
	 * later sent on submit as the wallet-only choice.
	 */
	private void setPayModesView(int index){
		curPayIndex=index;
		switch(index){
		case 1:
			mCbAliPay.setChecked(true);
			mCbAliPayWeb.setChecked(false);
			mCbUpay.setChecked(false);
			break;
		case 2:
			mCbAliPay.setChecked(false);
			mCbAliPayWeb.setChecked(true);
			mCbUpay.setChecked(false);
			break;
		case 3:
			mCbAliPay.setChecked(false);
			mCbAliPayWeb.setChecked(false);
			mCbUpay.setChecked(true);
			break;
			default:
				//默认为点点支付
				mRadioDianPay.setChecked(true);
				clearPayModesView();
				break;
		}
		
	}
	
	
	
	private void clearPayModesView(){
		mCbAliPay.setChecked(false);
		mCbAliPayWeb.setChecked(false);
		mCbUpay.setChecked(false);
	}
	
	/**
	 * Negative indexes are clamped to 0, which selects the wallet-only state in setPayModesView.
	 */
	private void setLastUserPayModesView(){
		setPayModesView(curPayIndex<=0?0:curPayIndex);
	}
	
	/**
	 * 支付成功操作
	 */
	private void onPaySuccess(){
		SystemUtils.showMessage(this, "支付成功");
		
		// Stores a local payment record with the success flag set to 1 and the sync flag set to 0.
		OrderPayLog mPayLog=new OrderPayLog();
		mPayLog.oId=new StringBuilder().append(currentOrderId).toString();
		mPayLog.isPaySuccess=1;
		mPayLog.isPaySuccessSync=0;
		DLog.d(" 支付成功  ");
		DLog.d("Dian", "支付成功 ..createOrderPay. 新的ID  ===== "+currentOrderId);
		mOrderPayDao.createOrderPay(mPayLog);
		DLog.d("Dian", "下单成功后..insertOrderGlodLog. 新的订总价  ===== "+mOrderBean.total);
		/***本地点点金记录****/
		mOrderGlodDao.insertOrderGlodLog(new StringBuilder().append(currentOrderId).toString(), new StringBuilder().append(UserDataUtils.mUserData.mobile).toString(), 
						new StringBuilder().append(mOrderBean.total).toString());
		
		// The order status history is built on the device instead of being fetched.
		Long time =System.currentTimeMillis();
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		String mPayTime =format2.format(new Date(time)).toString();
		
		ArrayList<OrderStatusBean> mArrayList=new ArrayList<OrderStatusBean>();
		OrderStatusBean mPayOrderStatusBean=new OrderStatusBean();
		mPayOrderStatusBean.status=62;
		mPayOrderStatusBean.time=mPayTime;
		mPayOrderStatusBean.retMsgLable="订单已支付,待商家确认接单";
		
		// The waiting entry is timestamped 30000 ms before the payment time. For example, a
		// payment at 12:00:30 gives a waiting entry at 12:00:00.
		String mWaiTime = format2.format(new Date(time-30000));
		OrderStatusBean mWaiOrderStatusBean=new OrderStatusBean();
		mWaiOrderStatusBean.status=60;
		mWaiOrderStatusBean.time=mWaiTime;
		mWaiOrderStatusBean.retMsgLable="等待支付\n30分钟内完成支付,订单将自动取消";		
		
		// The paid entry is added first, so the list runs from newest to oldest.
		mArrayList.add(mPayOrderStatusBean);
		mArrayList.add(mWaiOrderStatusBean);
		mOrderBean.msgList=mArrayList;
		// Group orders open the group detail screen with page tag 256. Other orders open the user
		// order detail screen.
		if(mOrderBean.orderType==3){
			GroupDinnerUtils.clearGroupParentActivity("");
			Intent intent=new Intent(this,GroupDinnerDeatilsAcitivity.class);
			intent.putExtra("GROUP_DINNER", mBuyBean);
			intent.putExtra("orderDetail", mOrderBean);
			intent.putExtra("PAGE_TAG", 256);
			if(isComeGDLeaderComfirmOrderActivity){
				intent.putExtra("GD_LEADER_COMFIRM_ORDER_ACTIVITY", isComeGDLeaderComfirmOrderActivity);
			}
			startActivity(intent);
		}else{
			onGoOrderDetailsPage();
		}
		// The cart is cleared and this screen is finished only after the next screen has been
		// started.
		mShoppingCart.clearAll();
		finish();
	}

	@Override
	public void onClick(View v) {
		double mOtherPayPrice=0;
		switch(v.getId()){
		case R.id.btn_goback:
			finish();
			break;
			//**确认提交,调用网络支付请求,根据返回值，跳转对应的支付页面(处理错误)**/
		case R.id.btn_confirm_submit:
			// The order id is read from the bean again on every submit, and an empty id stops the
			// payment before the loader is shown.
			currentOrderId=mOrderBean.orderid;
			if(SystemUtils.isEmpty(currentOrderId)){
				showShortMsg("订单未创建成功,请回退后重新尝试");
				return;
			}
			DLog.d(" 支付订单号 --------"+currentOrderId);
			DLog.d("点点直接钱包支付 ------- >");
			mLoadingView.showLoadingView();
			// The wallet share comes from mTradeAmountPrice. For example, with a balance of 30 and
			// a total of 50 it is 30, and the channel pays the other 20. With the wallet box
			// unchecked, 0 is sent and the channel pays the full total.
			cPrice=mTradeAmountPrice;
			if(!mRadioDianPay.isChecked()){
				cPrice=0.0;
			}
			
			int curPayCode=curPayIndex; //支付首选通道
			AccountActionImpl.onAccountDianDianPayAction(mUserData, new StringBuilder().append(currentOrderId).toString(), cPrice, mOrderBean.total, curPayCode, this);
			break;
		case R.id.radio1:
		case R.id.pay_mode_1:
			// A positive difference means the balance is larger than the total. In that case
			// picking Alipay unticks the wallet, so the full total goes through Alipay.
			mOtherPayPrice=mUserData.mBalance-mOrderBean.total;
			if(mRadioDianPay.isChecked()&&mOtherPayPrice>0){
				DLog.d("无法使用支付宝,");
				closeDianPay();
			}
			cPayBean=Constant.mPayBeanAll.get(1);
			setPayModesView(1);
			break;
			//**点点钱包支付方式**/
		case R.id.pay_dian_moeny_lable:
			// The checkbox has already toggled when onClick runs, so an unchecked box means the
			// user has just turned the wallet off.
			if(!mRadioDianPay.isChecked()){
				closeDianPay();
				setLastUserPayModesView();
			}else{
				openDianPay();
			}
			break;
			//**支付宝网页支付方式**/
		case R.id.radio2:
		case R.id.pay_mode_2:
			mOtherPayPrice=mUserData.mBalance-mOrderBean.total;
			// For web Alipay the same case only logs, and the current selection stays as it was.
			if(mRadioDianPay.isChecked()&&mOtherPayPrice>0){
				DLog.d("无法使用支付宝Web,");
			}else{
				cPayBean=Constant.mPayBeanAll.get(2);
				setPayModesView(2);
			}
			break;
			//**银联支付方式**/
		case R.id.radio3:
		case R.id.pay_mode_3:
			mOtherPayPrice=mUserData.mBalance-mOrderBean.total;
			
			if(mRadioDianPay.isChecked()&&mOtherPayPrice>0){
				DLog.d("无法使用银联,");
				closeDianPay();
			}
			
			// The UnionPay row loads the key-2 PayBean, the same as web Alipay. curPayIndex 3
			// decides the UnionPay route in the pay callback.
			cPayBean=Constant.mPayBeanAll.get(2);
			setPayModesView(3);
			break;
		}
		
	}
	
	/**
	 * 开启点点钱包
	 */
	private void openDianPay(){
		
		mRadioDianPay.setChecked(true);
		// Example: balance 30, total 50 gives a difference of -20 and a wallet share of 30.
		// Balance 80, total 50 gives 30 and a share of 50, and the channel checks are cleared
		// because the wallet covers everything.
		double mOtherPayPrice=mUserData.mBalance-mOrderBean.total;
		
		mTradeAmountPrice=Math.min(mUserData.mBalance, mOrderBean.total);
		
		mTvDianPayPice.setVisibility(View.VISIBLE);
		mTvDianPayPiceLable.setVisibility(View.VISIBLE);
		if(mOtherPayPrice>=0){
			clearPayModesView();
		}

		
		// The second condition is false when the balance is 0, because the shortfall then equals
		// the total. In that case no remainder row is shown.
		if(mOtherPayPrice<0&&(Math.abs(mOtherPayPrice)<mOrderBean.total)){
			mLayoutPayOther.setVisibility(View.VISIBLE);
			mTvOtherPayPice.setText(""+MenuUtils.priceFormat(Math.abs(mOtherPayPrice)));
			setLastUserPayModesView();
		}
	}
	/**
	 * 关闭点点钱包
	 */
	private void closeDianPay(){
		// Only the wallet views are reset. curPayIndex and mTradeAmountPrice stay unchanged, and
		// cPrice is zeroed at submit because the box is unchecked.
		mRadioDianPay.setChecked(false);
		mTvDianPayPice.setVisibility(View.GONE);
		mLayoutPayOther.setVisibility(View.GONE);
		mTvDianPayPiceLable.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * 进入相对应的支付渠道
	 */
	private void goPay(String orderId,double totalPrcie,PayBean mBean){
		// Code 1 sends the remainder as text (20.0 becomes "20.0") to the Alipay SDK, whose result
		// comes back through mHandler. Code 2 only shows a notice. Any other code does nothing.
		switch(mBean.pCode){
		case 1://支付宝支付
			PayOrderBean mPayOrderBean=new PayOrderBean();
			mPayOrderBean.orderId= new StringBuilder().append(orderId).toString();
			mPayOrderBean.name="点点送餐";
			mPayOrderBean.totalPrice=new StringBuilder().append(totalPrcie).toString();
			mPayOrderBean.desc="null";
			PayUtils.pay(this, mBean, mPayOrderBean, mHandler);
			break;
		case 2://支付宝网页支付
			SystemUtils.showMessage(this, "支付宝网页支付暂未开通");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 进入到订单详情页面
	 */
	private void onGoOrderDetailsPage(){
		Intent mIntent=new Intent(this,UserOrderDeatilsActivity.class);
		mIntent.putExtra("orderDetail", mOrderBean);
		startActivity(mIntent);
	}
	
	
	@Override
	public void onBackPressed() {
		// While the loader is visible, back only hides it and the screen stays open. Any pending
		// network callback still arrives afterwards.
		if(mLoadingView!=null&&mLoadingView.getVisibility()==View.VISIBLE){
			mLoadingView.closedLoadingView();
		}else{//正常返回操作
			super.onBackPressed();
		}
		
	}    

	@Override
	public void onGetPayModesActionCallBack(int errorCode, String errorMsg,
			TreeMap<Integer, PayBean> mTreeMapPayBean) {
		// A positive error code or an empty map closes the screen, because it cannot pay without
		// channels.
		if(errorCode>0||mTreeMapPayBean==null||mTreeMapPayBean.size()<=0){
			mLoadingView.closedLoadingView();
			showShortMsg(SystemUtils.isEmpty(errorMsg)?"获取支付方式失败":errorMsg);
			finish();
			return;
		}
		// The PayBean is read from the shared Constant table, not from the map argument.
		cPayBean=Constant.mPayBeanAll.get(1);
		setPayModesView(1);
		mTvTotalPice.setText(mOrderBean.total+"");
		mLoadingView.showLoadingView();
		AccountActionImpl.onAccountBalanceAction(mUserData, this);
	}

	@Override
	public void onAccountBalanceActionCallBack(int errorCode,UserData mUserData) {
		mLoadingView.closedLoadingView();
		// On failure the loader closes and the wallet row stays hidden, as initDatas set it, so
		// only channel payment remains.
		if(errorCode>0||mUserData==null){
			DLog.d("获取用户金额超时,请查看您的网络配置");
			return;
		}  
		// The shared user data in UserDataUtils is replaced as well, which onPaySuccess later
		// reads for the mobile number.
		UserDataUtils.mUserData=mUserData;
		this.mUserData=mUserData;
		String lable=" 使用余额支付(可用:"+this.mUserData.mBalance+")";
		// The span offsets below are fixed positions in this label, so changing its wording means
		// changing the offsets. For example, a text size of 40 px gives 30 px for characters 7 to
		// 11 and 35 px from 11 to the end.
		float size=mRadioDianPay.getTextSize();
		SpannableStringBuilder builder=new SpannableStringBuilder(lable);
		//在0到7之间的字符的字体大小
		builder.setSpan(new AbsoluteSizeSpan((int) size), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//0到7之间的字符的前景色
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan((int)((size/4)*3)), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan((int)((size/4)*3.5f)), 11, lable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#b7b7b7")), 7, lable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mRadioDianPay.setText(builder);
		
		// A positive balance shows the wallet row and applies the wallet by default. The amount
		// view is hidden here, and openDianPay shows it again.
		if(mUserData.mBalance>0){
			mLayoutPayDian.setVisibility(View.VISIBLE);
			mTradeAmountPrice=Math.min(mUserData.mBalance, mOrderBean.total);
			mTvDianPayPice.setText(mTradeAmountPrice+"");
			mTvDianPayPice.setVisibility(View.GONE);
			openDianPay();
		}else{
			mLayoutPayDian.setVisibility(View.GONE);
		}
	}


	@Override
	public void onAccountDianDianPayActionCallBack(int errorCode,
			String errorMsg, DianChargePay mDianChargePay) {
		mLoadingView.closedLoadingView();
		// The message shown comes from the network error code and falls back to a fixed timeout
		// message.
		if(errorCode>0||mDianChargePay==null){
			DLog.d("支付超时,请查看您的网络配置");
			String netWorkErrorMsg=DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			SystemUtils.showMessage(this, SystemUtils.isEmpty(netWorkErrorMsg)?"支付超时,请查看您的网络配置":netWorkErrorMsg);
			return;
		}
		// ArithHelper.sub gives the amount still owed. For example, a total of 50 minus a cPrice
		// of 50 gives 0, so the order counts as paid by the wallet alone.
		double mPice=ArithHelper.sub(mOrderBean.total, cPrice);
		if(mPice==0){
			onPaySuccess();
			return;
		}
		String mCallbackUrl=mDianChargePay.mCallbackUrl;
		// Index 2 stops here without paying. Index 3 starts UnionPay with the order id that was
		// returned, and its result arrives in onActivityResult. Index 1 and the wallet index 0 go
		// on to the callback URL branch.
		switch(curPayIndex){
		case 2:  //  ---------------------------------------  网页支付   ---------------------------------------
			return;
		case 3:  //  ---------------------------------------  APP 支付   ---------------------------------------
			DLog.d("mDianChargePay.mOrderId  ---- >"+mDianChargePay.mOrderId);
			UnionpayUtils.pay(this, mDianChargePay.mOrderId, "00");
			return;
		}

		// The callback URL is written into the shared cPayBean before goPay, so the cached PayBean
		// keeps it. An empty URL ends the flow without a payment step.
		if(!SystemUtils.isEmpty(mCallbackUrl)){
			cPayBean.pCallBackUrl=mCallbackUrl;
			goPay(mDianChargePay.mOrderId,mPice,cPayBean);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			// The "pay_result" extra is compared without regard to case. Values other than
			// success, fail or cancel are ignored.
			String str=data.getExtras().getString("pay_result");
			if(str.equalsIgnoreCase("success"))
			{
				onPaySuccess();
			}
			else if(str.equalsIgnoreCase("fail"))
			{
				SystemUtils.showMessage(this, "支付失败");
			}
			else if(str.equalsIgnoreCase("cancel"))
			{
				SystemUtils.showMessage(this, "支付取消");
			}
		}
	}
	

	
}
