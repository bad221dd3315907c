/*
 * Lets a logged-in user choose up to MAX_SHOP_COUNT restaurants for a group dinner and submit
 * them. onCreate binds views, then initView checks login and the GROUP_DINNER extra, builds the
 * adapter over allShops and mGDSelectedShops, reads the source flag and asks the action for nearby
 * shops. onGetGroupDinnerShopDatasActionCallback preselects the dinner's existing shops in replace
 * mode, filters the rest and refreshes the adapter. The submit button joins the adapter's selected
 * IDs with commas and uploads them. onUploadSelectedShopIdCallback then sets an OK result and
 * finishes, after opening the details screen when flagFrom asks for it.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerAddShopAction;
import com.dradevik.user.ui.action.impl.GroupDinnerAddShopActionImpl;
import com.dradevik.user.ui.adapter.GroupDinnerAddShopAdapter;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.GroupDinnerShop;
import com.dradevik.user.ui.bean.GroupDinnerShopApiBean;
import com.dradevik.user.ui.bean.SelectedShop;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupDinnerAddShopActivity extends BaseGroupDinnerActivity 
								implements View.OnClickListener,GroupDinnerAddShopAdapter.OnSelectedShopListener,
														GroupDinnerAddShopAction.OnGroupDinnerAddShopListener{
	
	/**
	 * Key of the int extra naming the calling screen; its values are FROM_REPLACE_SHOP,
	 * FROM_ADD_SHOP and FROM_GROUP_DINNER_DETAILS_ACTIVITY.
	 */
	public static final String KEY_FROM_WHICH_ACTIVITY = "FROM_WHICH_ACTIVITY";
	/**
	 * Result extra key under which replace mode returns a GroupDinnerShopApiBean whose shops carry
	 * only their IDs.
	 */
	public static final String EXTRA_SELECT_SHOPAPI_BEAN="SELECT_SHOPAPI_BEAN";
	
	/*标记来自哪个页面：更换餐厅、添加餐厅或饭团详情*/
	private static final  int FROM_REPLACE_SHOP = 1;
	private static final  int FROM_ADD_SHOP = 2;
	private static final  int FROM_GROUP_DINNER_DETAILS_ACTIVITY = 3;
	
	/**
	 * Upper bound on chosen shops: submit rejects more than this, and the remaining count shown is
	 * this minus the selection size.
	 */
	public static final int MAX_SHOP_COUNT = 3;
	
	/**
	 * Stays -1 when the extra is missing; then the title keeps its layout text, nothing is
	 * preselected and back simply finishes.
	 */
	private int flagFrom = -1;
	
	private GroupDinnerAddShopAction addShopAction;
	
	private Button btnSubmit;
	/*餐厅列表拉动刷新控件*/
	private PullToRefreshListView mPullListView;  
	/*餐厅列表*/
	private ListView mShopList;
	/*餐厅列表适配器*/
	private GroupDinnerAddShopAdapter shopAdapter;
	/*页面标题*/
	private TextView tvTitle; 
	/*剩余可选餐厅数*/
	private TextView tvSurplusCount;
	/*底部确认布局*/
	private RelativeLayout rlConfirmLayout;
	
	/*加载页面*/
	private View mLoadingView;
	/*错误提示页面*/
	private View mErrorView;
	/*错误提示信息*/
	private TextView mTvErrorMsg;
	
	/**
	 * Mobile of the logged-in user, sent with both the shop query and the upload.
	 */
	private String mUserMobile;
	
	/**
	 * Dinner from the GROUP_DINNER extra: its lat/lng drive the shop query, its id is the upload
	 * target, and its shopCount is rewritten after a successful upload.
	 */
	private GroupBuyBean mBuyBean;
	
	/*餐厅最初选中的ID*/
	private String rawShopIds;
	
	/*所有餐厅数据*/
	private List<Shop> allShops ;
	
	/*用来存储选中餐厅数据,用来显示已选择餐厅快照*/
	private Map<String, Shop> mGDSelectedShops;
	
	/*更换餐厅时，上一个页面传输过来的饭团已有餐厅信息*/
	private GroupDinnerShopApiBean mDinnerShopApiBean;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_group_dinner_add_shop_view);
		// setupView must run before initView, because initView sets the adapter on mShopList and
		// writes tvTitle.
		setupView();
		initView();     
		// 参数异常或未登录时页面已关闭，不再绑定监听
		if (isFinishing()) {
			return;
		}
		addListener();    
		
	}
	
	/**
	 * <br>功能简述:初始化组件
	 */
	private void setupView(){
		tvTitle = (TextView)find(R.id.tv_group_dinner_add_shop_title);  
		
		btnSubmit = (Button)find(R.id.btn_group_dinner_add_shop_submit);

		mPullListView = (PullToRefreshListView)find(R.id.lv_group_dinner_add_shop_list);	 
		
		tvSurplusCount = (TextView)find(R.id.tv_group_dinner_add_shop_count);	
		
		rlConfirmLayout = (RelativeLayout)find(R.id.rl_group_dinner_add_shop_confirm);
	
		// The confirm bar stays hidden until showMainDataPage reveals it after shops load or an
		// upload answers.
		setViewGone(rlConfirmLayout);
		
		mShopList = mPullListView.getRefreshableView();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Both views are inflated without a parent; they appear only by being set as the list's
		// empty view.
		mLoadingView = inflater.inflate(R.layout.page_dufault_loading_view, null);
		mErrorView = inflater.inflate(R.layout.page_user_order_error_view, null);
		mTvErrorMsg = (TextView)mErrorView.findViewById(R.id.error_msg);
	}
	
	/**
	 * <br>功能简述:数据初始化
	 */
	private void initView() {
		UserData userData = UserDataUtils.mUserData;
		if (null == userData || !userData.isUser()) {
			DLog.e("未登录,请重新绑定"); 
			finish();
			return;
		}
		mUserMobile = userData.mobile;
		Intent intent = getIntent();
		//获取开团详情
		mBuyBean = intent.getParcelableExtra("GROUP_DINNER");
		// A lat or lng of zero or below counts as invalid, so coordinates (0, 0) also close the
		// screen.
		if(mBuyBean==null||mBuyBean.lat<=0 || mBuyBean.lng<=0){
			DLog.e("参数异常，退出"); 
			finish();
			return;
		}
		allShops = new ArrayList<Shop>();
		
		mGDSelectedShops = new HashMap<String, Shop>();
		
		shopAdapter = new GroupDinnerAddShopAdapter(this,allShops,mGDSelectedShops);
		
		mShopList.setAdapter(shopAdapter);
		
		// The listener is registered before the request at the end of initView so the callback
		// reaches this activity.
		addShopAction = new GroupDinnerAddShopActionImpl(this);
		addShopAction.setActionLisetener(this);
		
		flagFrom = intent.getIntExtra(KEY_FROM_WHICH_ACTIVITY, -1);
		
		// Any other flag value leaves the title unchanged and, in initSelectedShop, skips
		// preselection.
		switch(flagFrom){
		case FROM_REPLACE_SHOP :
			tvTitle.setText("更换餐厅");
			
			// Only replace mode reads the dinner's current shops; initSelectedShop uses them in
			// that mode.
			mDinnerShopApiBean = (GroupDinnerShopApiBean)intent
            		.getSerializableExtra("GROUPDINNER_SHOPAPI_BEAN");
			break;
		case FROM_GROUP_DINNER_DETAILS_ACTIVITY:
		case FROM_ADD_SHOP:
			tvTitle.setText("添加餐厅");
			break;
		}
		
		onGetGroupDinnerShopDatasAction();
	}
	
	/**
	 * <br>功能简述:事件监听
	 */
	private void addListener(){
		btnSubmit.setOnClickListener(this);
		
		shopAdapter.setOnSelectedShopListener(this);
		
		// Only pull-down reloads; pull-up is ignored.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onGetGroupDinnerShopDatasAction();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
		});
	}

	/**
	 * <br>功能简述:显示数据页面
	 */
	private void showMainDataPage() {
		// Hides both overlays; the list keeps whichever empty view was set last.
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		
		setViewVisible(rlConfirmLayout);
	}
	/**
	 * <br>功能简述:显示数据加载页面
	 */
	private void showLoadingPage() {
		mLoadingView.setVisibility(View.VISIBLE);
		// Setting the loading view as empty view replaces the error view in that role, so a reload
		// hides a previous error.
		mShopList.setEmptyView(mLoadingView);
	}
	/**
	 * <br>功能简述:显示错误信息
	 * @param errorMsg
	 */
	private void showErrorPage(String errorMsg) {
		DLog.d("没有数据...");
		mLoadingView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		mTvErrorMsg.setText(errorMsg);
		mShopList.setEmptyView(mErrorView);
	}
	
	/**
	 * <br>功能简述:获取餐厅详情
	 */
	private void onGetGroupDinnerShopDatasAction() {
		showLoadingPage();
		addShopAction.onGetGroupDinnerShopDatasAction(mBuyBean.lat, mBuyBean.lng,mUserMobile);
	}
	
	
	/**
	 * <br>功能简述:显示还可以选择多少餐厅
	 * @param surplusCount
	 */
	private void showSurplusShopCount(int surplusCount) {
		// The prefix is five characters, so the span 5..6 covers the count's first digit; with 2
		// left, "2" is drawn at 42 pixels.
		String surplusCountStr = "还可选择 " + surplusCount + " 家餐厅";
		
		SpannableString spanStrs = new SpannableString(surplusCountStr);
		// 改变可选数量的字体大小
		
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(42);
		
		spanStrs.setSpan(ass, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvSurplusCount.setText(spanStrs);
	}
	
	@Override
	public void onSelectedCallback(Map<String, Shop> mGDSelectedShops) {
		// Adopts the adapter's map as the current selection and updates the hint; one shop
		// selected shows 2 remaining.
		if (null!=mGDSelectedShops) {
			showSurplusShopCount(MAX_SHOP_COUNT-mGDSelectedShops.size());
			this.mGDSelectedShops = mGDSelectedShops;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_group_dinner_add_shop_submit:
			// The check counts the adapter's selectedShop map, not mGDSelectedShops.
			int count = shopAdapter.selectedShop.size();
			if(count == 0 || count > MAX_SHOP_COUNT){
				showShortMsg("餐厅数量为0，或超过"+MAX_SHOP_COUNT+"个");
				return;
			}
			
			/*以逗号拼接选中的餐厅ID*/
			String uploadShopId = getShopIds(shopAdapter.selectedShop);
			
			//如果餐厅Id不变，提示选中餐厅没有改变
			if(!SystemUtils.isEmpty(rawShopIds) && rawShopIds.equals(uploadShopId)){
				showShortMsg("选中的餐厅没变");
				return;
			}
			
			// Loading stays shown until onUploadSelectedShopIdCallback calls showMainDataPage.
			showLoadingPage();
			addShopAction.uploadSelectedShopId(mBuyBean.id, mUserMobile,uploadShopId);
			
			break;
		}
	}
	/**
	 * <br>功能简述:获取字符串餐厅ID。以逗号分割
	 */
	private String getShopIds(Map<String, Shop> shopMap){
		// Keys are joined in key-set iteration order and the trailing comma is cut; keys "12" and
		// "7" give "12,7" or "7,12".
		if(shopMap==null || shopMap.size()==0)
			return "";
		StringBuilder sb = new StringBuilder();
		Set<String> shopIdSet = shopMap.keySet();
		for(String id : shopIdSet){
			sb.append(id).append(",");
		}
		if(sb.length()<1)
			return "";
		return sb.substring(0,sb.length()-1);
	}

	@Override
	public void onUploadSelectedShopIdCallback(int errorCode) {
		// Overlays are hidden for every result code before the message is chosen.
		showMainDataPage();
		String erroMsg = null;
		switch(errorCode){
		case 0:
			//先进行参数判断成功与否
			Map<String, Shop> mShopMap = shopAdapter.selectedShop;
			// An empty selection returns before the toast and without setting a result.
			if(mShopMap==null || mShopMap.size()==0){
				return;
			}
			// The new count is stored back through GroupDinnerUtils under the dinner id as a
			// string.
			mBuyBean.shopCount = mShopMap.size(); // 储存餐厅个数
			GroupDinnerUtils.upDataGroupBuyBean(mBuyBean.id+"", mBuyBean);
			Intent intent = new Intent();
			//将选中的餐厅返回给上一个界面
			switch(flagFrom){
				case FROM_REPLACE_SHOP:
					// Replace mode returns only shop IDs, one GroupDinnerShop per selected key.
					GroupDinnerShopApiBean dinnerShopApiBean = new GroupDinnerShopApiBean();
					dinnerShopApiBean.mDinnerShops =  new ArrayList<GroupDinnerShop>(mShopMap.size());
					for(String sId: mShopMap.keySet()){
						GroupDinnerShop dinnerShop = new GroupDinnerShop();
						dinnerShop.id = sId;
						dinnerShopApiBean.mDinnerShops.add(dinnerShop);
					}
				
					intent.putExtra(EXTRA_SELECT_SHOPAPI_BEAN, dinnerShopApiBean);
					break;
				case FROM_ADD_SHOP:
					SelectedShop mSelectedShop = new SelectedShop();
					mSelectedShop.setMap(shopAdapter.selectedShop);
					
					intent.putExtra("SELECTED_SHOP",mSelectedShop);
					break;
				// Details mode starts the details screen and finishes; the OK result below is
				// still set.
				case FROM_GROUP_DINNER_DETAILS_ACTIVITY:
					intoGroupDinnerDetailsActivity();
					break;
			}
			erroMsg = "设置成功";
			
			// intent is never null here, so every success sets RESULT_OK and finishes.
			if(intent!=null){
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		// Two server codes get fixed messages; all others take DianNetWorkClient's text.
		case 10507:
			erroMsg = "有选中餐厅不支持在线付款";
			break;
		case 10513:
			erroMsg = "当前饭团有未完成的订单，更换餐厅失败";
			break;
		default:
			// erroMsg is still null at this point, so the network message is always used.
			if(SystemUtils.isEmpty(erroMsg)){
				erroMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			}
			break;
		}
		showShortMsg(erroMsg);
	}
	
	/**
	 * <br>功能简述:初始化被选中餐厅
	 * @param mShops
	 */
	private void initSelectedShop(ArrayList<Shop> mShops){
		// Only replace mode does anything: it refills mGDSelectedShops with the dinner's earlier
		// shops that appear in the server list and have rice_roll_flag "1", then records their
		// joined IDs.
		switch(flagFrom){
		case FROM_REPLACE_SHOP :
			
			//首先将Shops放入HashMap<shopId,shop>
			HashMap<String, Shop> temps = new HashMap<String, Shop>(mShops.size());
			for(Shop s :mShops){
				//将服务器传回的餐厅数据以餐厅ID为键存进Map集合
				temps.put(s.sId+"", s);
			}
			ArrayList<GroupDinnerShop> dinnerShops = mDinnerShopApiBean.mDinnerShops;
			mGDSelectedShops.clear();
			//首先初始化选中餐厅，
			if(dinnerShops!=null && dinnerShops.size()>0){
				for(GroupDinnerShop  dinnerShop :dinnerShops){
					// Lookup works because temps is keyed by sId+"", matching the string IDs in
					// dinnerShop.id.
					Shop shop = temps.get(dinnerShop.id);
					if(shop != null){
						//支持饭卷
						if(SystemUtils.isEmpty(shop.rice_roll_flag) 
								|| !shop.rice_roll_flag.equals("1"))
							continue;					
						mGDSelectedShops.put(dinnerShop.id, shop);
					}
				}
			}
			// This baseline lets onClick refuse an unchanged selection.
			rawShopIds = getShopIds(mGDSelectedShops);
			
			break;
		}
		
	}

	@Override
	public void onGetGroupDinnerShopDatasActionCallback(int errorCode,
			ArrayList<Shop> mShops) {
		// The refresh spinner is stopped for every result code.
		if (mPullListView.isRefreshing()) {
			mPullListView.onRefreshComplete();
		}
		String errorMsg ;
		switch (errorCode) {
		case 0:
			// A null list shows the error page; an empty non-null list falls through to the
			// zero-count branch.
			if(mShops==null){
				errorMsg = "该饭团附近无有效餐厅";
				showErrorPage(errorMsg);
				return;
			}
			
			ArrayList<Shop> shops = mShops;
			//初始化mGDSelectedShops
			allShops.clear();
			
			// Preselection must run before the filter loop, which drops shops already selected.
			initSelectedShop(shops);
			
			if(mGDSelectedShops.size()>0){
				// Selected shops are placed first in allShops, ahead of the filtered remainder.
				allShops.addAll(mGDSelectedShops.values());
			}
			
			/*首先移除已选中的餐厅*/
			Iterator<Shop> iterator = shops.iterator();
			while(iterator.hasNext()){
				Shop shop = iterator.next();
				
				if(mGDSelectedShops.containsKey(shop.sId+"")){
					//首先移除
					iterator.remove();
					continue;
				}
				
				//不合作，或者标记为不支持饭卷的餐厅，不能参与团餐
				if(shop.isCooperation==0 
						|| (!SystemUtils.isEmpty(shop.rice_roll_flag)
						&& shop.rice_roll_flag.equals("0"))){
					iterator.remove();
				}
					
			}
			allShops.addAll(shops);
			
			//餐厅数量为0
			if(allShops.size()==0){
				errorMsg = "当前区域没有支持团餐的餐厅";
				showErrorPage(errorMsg);
				showShortMsg(errorMsg);
				break;
			}
			showMainDataPage();
			
			// The adapter gets the rebuilt list and the current selection together.
			shopAdapter.updataAdapter(allShops,mGDSelectedShops);
			
			break;
		default:
			errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(errorMsg);
			showErrorPage("加载失败，请下拉重试");
			break;
		}
	}
	
	/**
	 * Opens the details screen with source value 3, equal to FROM_GROUP_DINNER_DETAILS_ACTIVITY,
	 * then finishes this one.
	 */
	private void intoGroupDinnerDetailsActivity() {
		Intent intent = new Intent(this, GroupDinnerDeatilsAcitivity.class);
		intent.putExtra("GROUP_DINNER", mBuyBean);
		intent.putExtra("KEY_ACTIVITY_SOURCE", 3);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * The view argument is ignored; onKeyDown passes null.
	 */
	public void goBack(View view) {
		switch (flagFrom) {
		case FROM_GROUP_DINNER_DETAILS_ACTIVITY:
			intoGroupDinnerDetailsActivity();
			break;
		default:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// The back key is consumed so it follows the same routing as goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
