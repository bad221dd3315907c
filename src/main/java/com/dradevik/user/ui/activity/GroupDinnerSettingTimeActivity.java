/*
 * Lets the user set a morning time and an optional afternoon time for a group dinner's automatic
 * order submission. It either saves changed times for an existing group (id > 0) or submits a new
 * group together with all the fields gathered on earlier pages. The bean comes from the launching
 * intent or from GroupDinnerSettingActivity's static holder, and the activity finishes at once if
 * there is no bean or no user mobile. Times are shown as HH:mm and turned into HH:mm:00 in
 * curMorning/curAfternoon before each request; the save result comes back through
 * onSaveGroupBuyOrderTimeCallback, the create result through mHandler.
 */
package com.dradevik.user.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.custom.SelectTimePop;
import com.dradevik.user.custom.SelectTimePop.OnSelectTimeListener;
import com.dradevik.user.custom.SelectTimePop.TimeTpye;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupBuyCreateAction;
import com.dradevik.user.ui.action.GroupBuyCreateAction.OnGroupBuyCreateListener;
import com.dradevik.user.ui.action.GroupDinnerSettingTimeAction;
import com.dradevik.user.ui.action.GroupDinnerSettingTimeAction.OnGroupBuySettingTimeListener;
import com.dradevik.user.ui.action.impl.GroupBuyActionImpl;
import com.dradevik.user.ui.action.impl.GroupDinnerSettingActionImpl;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

/**
 * 设置饭团订单发送时间
 */
public class GroupDinnerSettingTimeActivity extends
		BaseGroupDinnerActivity implements OnClickListener,
		OnGroupBuySettingTimeListener,OnGroupBuyCreateListener{
	
    /**
     * initView makes exactly one of these visible: btnSave for an existing group, btnCreate for a
     * new one.
     */
    private Button btnCreate,btnSave;
	private TextView tvMorning,tvAfternoon;
	private RelativeLayout rlMorning,rlAfternoon;
	private SelectTimePop popMorning,popAfternoon;
	private GroupDinnerSettingTimeAction settingAction;
	
	private String userMobile;
	private UserData mUserData;
	private GroupBuyBean mBuyBean;
	private ViewFlipper mViewFlipper;
	private GroupBuyCreateAction mGroupBuyAction;
	
	/**
	 * HH:mm:00 values built just before a request; on success the callbacks copy them into
	 * mBuyBean, so they must stay unchanged while a request is in flight.
	 */
	private String curMorning,curAfternoon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_groupbuy_setting_time);
		setupView();
		initView();
		addListener();
	}

	private void setupView() {
		btnSave = (Button)find(R.id.btn_groupbuy_setting_time_save);
		tvMorning = (TextView)find(R.id.tv_groupbuy_setting_time_morning);
		tvAfternoon = (TextView)find(R.id.tv_groupbuy_setting_time_afternoon);
		rlMorning = (RelativeLayout)find(R.id.rl_groupbuy_setting_time_morning);
		rlAfternoon = (RelativeLayout)find(R.id.rl_groupbuy_setting_time_afternoon);
		mViewFlipper = (ViewFlipper)find(R.id.groupbuy_setting_time_viewflipper);
		btnCreate = (Button)find(R.id.btn_groupbuy_setting_time_create_submit);
	}

	private void initView() {
		settingAction = new GroupDinnerSettingActionImpl(this);	
		mUserData = UserDataUtils.mUserData;
		mBuyBean = getIntent().getParcelableExtra("GROUP_DINNER");//判断是否是用新建饭团页面到此界面的。
		// Falls back to the bean held by the earlier settings page when the intent carries none.
		if(mBuyBean == null){
			mBuyBean = GroupDinnerSettingActivity.getGroupBuyBean();
		}
		
		if(mBuyBean == null || mUserData == null || SystemUtils.isEmpty(mUserData.mobile)){
			DLog.d("饭团信息，或用户电话为空，退出");
			finish();
			return;
		}
		if(mBuyBean.id > 0){
			//老数据
			setViewVisible(btnSave);
			setViewGone(btnCreate);
		}else{
			//新创建的饭团，Id = 0
			setViewGone(btnSave);
			setViewVisible(btnCreate);
		}
		tvAfternoon.setText("");
		// An empty or unparseable stored morning time shows the default "11:00"; the afternoon
		// stays blank unless a time is stored.
		String text = formatTime(mBuyBean.morning_time);
		if(SystemUtils.isEmpty(text)){
			tvMorning.setText("11:00");
		}else{
			tvMorning.setText(text);
		}
		if(!SystemUtils.isEmpty(mBuyBean.afternoon_time)){
			tvAfternoon.setText(formatTime(mBuyBean.afternoon_time));
		}
	}

	private void addListener() {
		btnCreate.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		rlMorning.setOnClickListener(this);
		rlAfternoon.setOnClickListener(this);
		settingAction.setActionLisetener(this);
		mGroupBuyAction = new GroupBuyActionImpl(this);
		mGroupBuyAction.setActionLisetener(this);
	}
	@Override
	public void onClick(View v) {
		// Both times are read before the switch so that save and create check the same displayed
		// values.
		String morning = getViewText(tvMorning);
		String afternoon = getViewText(tvAfternoon);
		switch (v.getId()) {
		case R.id.btn_groupbuy_setting_time_save:
			if(checkInput(morning, afternoon,false)){
				rlMorning.setBackgroundResource(R.drawable.layout_bg_common);
				rlAfternoon.setBackgroundResource(R.drawable.layout_bg_common);	
				formatTime(morning, afternoon);
				showLoadingView();
				settingAction.saveGroupDinnerOrderTime(mBuyBean.id, mUserData.mobile, curMorning, curAfternoon);
				// Stays disabled until onSaveGroupBuyOrderTimeCallback turns it back on, which
				// blocks repeat requests.
				btnSave.setClickable(false);
			}
			break;
		case R.id.rl_groupbuy_setting_time_morning:
			popMorning = showPop(popMorning, tvMorning,TimeTpye.morning);
			break;
		case R.id.rl_groupbuy_setting_time_afternoon:
			popAfternoon = showPop(popAfternoon, tvAfternoon, TimeTpye.afternoon);
			break;
		case R.id.btn_groupbuy_setting_time_create_submit:
			if(checkInput(morning, afternoon,true)){
				rlMorning.setBackgroundResource(R.drawable.layout_bg_common);
				rlAfternoon.setBackgroundResource(R.drawable.layout_bg_common);
				showLoadingView();
				formatTime(morning, afternoon);
				// The bean keeps the displayed HH:mm form, while the request gets the HH:mm:00
				// values from curMorning/curAfternoon.
				mBuyBean.morning_time = morning;
				mBuyBean.afternoon_time = afternoon;
				mGroupBuyAction.saveOnGroupBuyCreate(
						mBuyBean.pic_url,
						mBuyBean.pic_num,
						mBuyBean.name,
						mBuyBean.addr,
						mUserData.mobile,
						mBuyBean.mobile,
						mBuyBean.notice,
						mBuyBean.pwd,
						mBuyBean.lng,
						mBuyBean.lat,
						mBuyBean.requestCode,
						curMorning, curAfternoon);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Example: ("17:30", "") gives curMorning "17:30:00" and curAfternoon "".
	 */
	private void formatTime(String morning, String afternoon){
		curMorning = appendSecNum(morning);
		if(!SystemUtils.isEmpty(afternoon)){
			curAfternoon = appendSecNum(afternoon);
		}else{
			curAfternoon = "";
		}
	}
	
	/**
	 * 校验,淘汰掉，重复数据，或空数据
	 * @param morning
	 * @param afternoon
	 * @return
	 */
	private boolean checkInput(String morning,String afternoon,boolean isCreating){
		// Fields are checked as one joined string, so only both being empty counts as empty.
		// Creating needs just a non-empty value, while saving also rejects a value equal to the
		// stored one. Example: morning "11:00" and afternoon "" give "11:00", which passes when
		// creating.
		boolean result = false;
		String tempTime = morning+afternoon;
		String rawTime = mBuyBean.morning_time+mBuyBean.afternoon_time;
		if(isCreating){
			if(SystemUtils.isEmpty(tempTime)){
				rlMorning.setBackgroundResource(R.drawable.layout_bg_error);
				rlAfternoon.setBackgroundResource(R.drawable.layout_bg_error);
				showShortMsg("自动提交订单时间为空");
			}else{
				result = true;
			}
		}else{
			if(SystemUtils.isEmpty(tempTime) || tempTime.equals(rawTime)){
				rlMorning.setBackgroundResource(R.drawable.layout_bg_error);
				rlAfternoon.setBackgroundResource(R.drawable.layout_bg_error);
				showShortMsg("自动提交订单时间为空，或没变");
			}else{
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Example: "17:03:00" splits into 3 parts and becomes "17:03"; "17:03" splits into 2 and is
	 * returned as is; "1:2:3:4" gives "".
	 */
	private String formatTime(String time){ //17:03:00 -> 17:03
		if(SystemUtils.isEmpty(time) ||!time.contains(":")){
			return "";
		}
		String[] temp = time.split(":");
		if(temp.length != 2){
			if(temp.length == 3){
				time = temp[0] + ":" + temp[1];
			}else{
				time = "";
			}
		}
		return time;
	}
	
	/**
	 * Example: "17:03" becomes "17:03:00"; any text without a colon gives "".
	 */
	private String appendSecNum(String time){
		if(SystemUtils.isEmpty(time) || !time.contains(":")){
			return "";
		}
		return time+":00";
	}
	
	/**
	 * The popup is created once per field and then reused, so the caller must keep the returned
	 * instance (onClick stores it back). Each time it opens, setCurTime loads the field's current
	 * text, and a picked time is written back into that same TextView.
	 */
	private SelectTimePop showPop(SelectTimePop selectTimePop,final TextView tv,TimeTpye timeType){
		if(selectTimePop == null){
			selectTimePop = new SelectTimePop(this,getViewText(tv),timeType);
			selectTimePop.setOnSelectTimeListener(new OnSelectTimeListener() {

				@Override
				public void handleSelected(String time) {
					tv.setText(time);
				}
			});
		}
		if(!selectTimePop.isShowing()){
			selectTimePop.setCurTime(getViewText(tv));
			selectTimePop.showAtLocation((View) findViewById(R.id.groupbuy_setting_time_root), Gravity.BOTTOM, 0, 0);	
		}
		return selectTimePop;
	}
	
	/**
	 * Called from goBack and onDestroy so that no time popup is left showing once the activity
	 * closes.
	 */
	private void closePop(){
		if(popAfternoon != null && popAfternoon.isShowing()){
			popAfternoon.dismiss();
		}
		if(popMorning != null && popMorning.isShowing()){
			popMorning.dismiss();
		}
	}
	
	/**
	 * Child 1 of the flipper is the loading view; child 0 is the form.
	 */
	private void showLoadingView(){
		mViewFlipper.setDisplayedChild(1);
	}
	
	private void showDataView(){
		mViewFlipper.setDisplayedChild(0);
	}

	/**
	 * Takes a View so it can serve as a click handler.
	 */
	public void goBack(View v){
		closePop();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		closePop();
		super.onDestroy();
	}

	@Override
	public void onSaveGroupBuyOrderTimeCallback(int errorCode) {
		// The form comes back first whatever the result. On code 0 the new times go into the bean,
		// the id-keyed cache and the static holder before finishing; any other code shows the
		// network error text.
		showDataView();
		switch (errorCode) {
		case 0:
			mBuyBean.morning_time = curMorning;
			mBuyBean.afternoon_time = curAfternoon;
			GroupDinnerUtils.upDataGroupBuyBean(mBuyBean.id + "", mBuyBean);
			GroupDinnerSettingActivity.setGroupBuyBean(mBuyBean);
			DLog.d("选择饭团成功, 并更新缓存数据");
			showShortMsg("设置成功");
			finish();
			break;

		default:
			String erroMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(erroMsg);
			break;
		}
		// Turned back on for every outcome, to match the disable in onClick.
		btnSave.setClickable(true);
	}

	/**
	 * 创建饭团的回调，交给主线程处理
	 */
	@Override
	public void onGroupBuyCreateCallback(int errorCode, int groupDinnerId) {
		// Message layout: what = 1, arg1 = errorCode, arg2 = new group id.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.arg1 = errorCode;
		msg.arg2 = groupDinnerId;
		mHandler.sendMessage(msg);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				int errorCode = msg.arg1;
				int groupDinnerId = msg.arg2;
				showDataView();
				// A positive code is a failure. 10501 (name) and 10509 (picture) return RESULT_OK
				// with a flag extra naming the failed field and finish; 10514 and 10515 only swap
				// the message. Code 0 with an id above 0 is success.
				if(errorCode > 0){
					String errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
					Intent intent = new Intent();
					switch (errorCode) {
					case 10501:
						errorMsg = "名称已存在";
						intent.putExtra("name_error", true);
						setResult(RESULT_OK, intent);
						finish();
						break;
					case 10514:
						errorMsg = "上午时间非法";
						break;
					case 10515:
						errorMsg = "下午时间非法";
						break;
					case 10509:
						errorMsg = "图片上传失败";
						intent.putExtra("pic_error", true);
						setResult(RESULT_OK, intent);
						finish();
						break;
					default:
						break;
					}
					if(!SystemUtils.isEmpty(errorMsg)){
						SystemUtils.showMessage(GroupDinnerSettingTimeActivity.this, errorMsg);
					}
				}else if(groupDinnerId > 0){
					mBuyBean.id = groupDinnerId;
					GroupDinnerUtils.addGroupBuyBean(groupDinnerId+"", mBuyBean);
					GroupDinnerUtils.clearGroupParentActivity(GroupDinnerSettingTimeActivity.class.getSimpleName());//清除其他填写过程中的页面
					// Skips the dialog if the activity is already closing.
					if (!isFinishing()) {
						createSucceedDialog(mBuyBean);
					}
				}
		   }
		}
	};
	
	private void createSucceedDialog(final GroupBuyBean bean){
		final Dialog dialog = new Dialog(GroupDinnerSettingTimeActivity.this, R.style.create_groupbuy_succeed_dialog);
		View view = LayoutInflater.from(GroupDinnerSettingTimeActivity.this)
		           .inflate(R.layout.dialog_groupbuy_create_succeed, null);
		Button btnClose = (Button)view.findViewById(R.id.btn_dialog_groupbuy_close);
		Button btnSure = (Button)view.findViewById(R.id.btn_dialog_groupbuy_submit);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		btnClose.setOnClickListener(listener);
		btnSure.setOnClickListener(listener);
		// Either button dismisses the dialog, and dismissal opens the add-shop page with
		// FROM_WHICH_ACTIVITY 3 and the saved bean, then finishes this page.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Intent intent = new Intent(
						GroupDinnerSettingTimeActivity.this,
						GroupDinnerAddShopActivity.class);
				intent.putExtra("FROM_WHICH_ACTIVITY", 3);
				intent.putExtra("GROUP_DINNER", bean);
				startActivity(intent);
				finish();
			}
		});
		// Touches outside are ignored, so the dialog closes only by its buttons or the back key.
		dialog.setCanceledOnTouchOutside(false);
		// Height is (display width − 52dp) × 550/696. Example: 1080px at density 3 gives 1080 −
		// 156 = 924 and 924 × 550 / 696 = 730. The layout width is still the full display width.
		int width = SystemUtils.getDisplayWidth();
		int margin = SystemUtils.dip2px(this, 52);
		width = width - margin;
		int height = width*550/696;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SystemUtils.getDisplayWidth(), height);
		dialog.setContentView(view,lp);
		dialog.show();
	}
	
	
}
