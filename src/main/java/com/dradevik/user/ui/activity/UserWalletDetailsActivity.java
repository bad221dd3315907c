/*
 * Lists wallet income entries for the user and then reports the newest entry as read. onResume
 * calls getNoReadUserWalletIncome, which shows the loading page and requests entries by uid.
 * onGetUserWalletIncomeCallback then picks the list, the no-data page or the error page, and when
 * there is data it sends a read receipt for the first entry's id. onReceiptReadedWalletInfo
 * retries that receipt at most once per load. A ViewFlipper holds the main (0), loading (1), error
 * (2) and no-data (3) children.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.custom.ScrollListView;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.UserWalletIncomeAction;
import com.dradevik.user.ui.action.impl.UserWalletIncomeActionImpl;
import com.dradevik.user.ui.adapter.TradingDetailsAdapter;
import com.dradevik.user.ui.bean.TradingDetail;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

public class UserWalletDetailsActivity extends BaseActivity implements
		UserWalletIncomeAction.OnUserWalletIncomeListener, View.OnClickListener {

	private ScrollListView mListView;
	private ViewFlipper mViewFlipper;
	private Button mBtnErrorRetry;
	private TextView mTvErrorHintView;
	private UserWalletIncomeAction mAction;
	private UserData mUserData;
	/**
	 * Id of the first entry from the last successful load, which the receipt retry sends again.
	 */
	private String waterNumber;
	/**
	 * Whether the receipt for the current load has already been resent; each successful load
	 * resets it to false.
	 */
	private boolean mReceiptResent = false;
	
	private  ArrayList<TradingDetail> mTradingDetails = null;
	private TradingDetailsAdapter mTradingDetailsAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_user_wallet_details_view);
		setupView();
		initView();
	}

	/** 
	 * @Title: setupView
	 * @Description: (初始化控件并加载布局) 
	 * @return void 返回类型 
	 */ 
	private void setupView() {
		mListView = (ScrollListView) find(R.id.lv_wallet_details_list);
		mViewFlipper = (ViewFlipper) find(R.id.user_wallet_details_viewflipper);
		mBtnErrorRetry = (Button) find(R.id.btn_re_loader);
		mTvErrorHintView = (TextView) find(R.id.tv_error_msg_view);
		mBtnErrorRetry.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list reloads
        // whenever the page comes back.
        getNoReadUserWalletIncome();
	}

	/** 
	 * @Title: initView
	 * @Description: (初始化资源) 
	 * @return void 返回类型 
	 */ 
    private void initView(){
    	mUserData = UserDataUtils.mUserData;
		if (mUserData == null) {
			finish();
			DLog.d("数据异常，退出");
		}else {
			mTradingDetails = new ArrayList<TradingDetail>();//收支明细Datas
			mTradingDetailsAdapter = new TradingDetailsAdapter(this, mTradingDetails);//收支明细Adapter
			mListView.setAdapter(mTradingDetailsAdapter);
			// The action and its listener are set only when user data exists; both the request and
			// the receipt go through this action.
			mAction =  new UserWalletIncomeActionImpl(this);
			mAction.setActionLisetener(this);
		}
	}
    
    private void getNoReadUserWalletIncome(){
    	showLoadingPagerView();
    	mAction.getUserWalletIncome(mUserData.uid + "");
    }
    
    /** 
     * @Title: showMainDataView
     * @Description: (显示主页面) 
     * @return void 返回类型 
     */ 
    private void showMainDataView(){
    	mViewFlipper.setDisplayedChild(0);
	}
    
	/** 
	 * @Title: showLoadingPagerView
	 * @Description: (执行Loading页面) 
	 * @return void 返回类型 
	 */ 
	private void showLoadingPagerView(){
		mViewFlipper.setDisplayedChild(1);
	}
	
	/** 
	 * @Title: showErrorPagerView
	 * @Description: (显示错误信息页面) 
	 * @param errorMsg 错误信息
	 * @return void 返回类型 
	 */ 
	private void showErrorPagerView(String errorMsg){
		// An empty message keeps whatever text the hint view already holds.
		if (!SystemUtils.isEmpty(errorMsg)) {
			mTvErrorHintView.setText(errorMsg);
		}
		mViewFlipper.setDisplayedChild(2);
	}
	
	/** 
	 * @Title: showNoDataPagerView
	 * @Description: (显示没有数据页面) 
	 * @return void 返回类型 
	 */ 
	private void showNoDataPagerView(){
		mViewFlipper.setDisplayedChild(3);
	}
	
	public void goBack(View v) {
		finish();
	}
	
	@Override
	public void onGetUserWalletIncomeCallback(int errorCode, List<TradingDetail> mDatas) {
		switch (errorCode) {
		case 0:
			if (mDatas != null && !mDatas.isEmpty()) {
				showMainDataView();
				updataView(mDatas);
				// The first entry's id is the one marked read: with entries A then B, A's id is
				// sent.
				waterNumber = mDatas.get(0).id;
				mReceiptResent = false;
    	    	mAction.receiptReadedWalletInfo(mUserData.uid + "", waterNumber);
			}else {
				showNoDataPagerView();
			}
			break;
		default:
			String msg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			// An error shows both a short message and the error page, whose retry button reloads
			// the list.
			showShortMsg(msg);
			showErrorPagerView(msg);
			break;
		}
	}
	
	private void updataView(List<TradingDetail> mDatas){
		if (mDatas != null && mDatas.size() != 0) {
			mTradingDetailsAdapter.refreshDatas(mDatas);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_re_loader:
			getNoReadUserWalletIncome();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceiptReadedWalletInfo(int errorCode) {
		switch (errorCode) {
		case 0:
			break;
		default:
			// A nonzero code resends the same id once per load; later attempts wait for the next
			// successful load.
			if (!mReceiptResent) {
				// The flag is set before resending, so a second failure reaches this branch with
				// it already true and stops there.
				mReceiptResent = true;
				mAction.receiptReadedWalletInfo(mUserData.uid + "", waterNumber);
			}
			break;
		}
	}
	
}
