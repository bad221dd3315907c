/*
 * Shows a group dinner's name, notice, address and mobile number, and lets the group's creator
 * edit and save them. onCreate registers a receiver for image-path broadcasts and calls initViews,
 * which loads the bean, wires listeners and calls initDatas to fill both the read-only text views
 * and the edit fields. The edit button's tag holds the mode (0 view, 1 edit). A second press
 * validates the fields and sends the update through GroupDinnerInfoAction, whose callback closes
 * the progress view and finishes on success. A new icon arrives either as a built-in index via
 * onActivityResult or as a local file path via the broadcast, and both change mBuyBean before
 * saving.
 */
package com.dradevik.user.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.custom.ProgressView;
import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerInfoAction;
import com.dradevik.user.ui.action.impl.GroupDinnerInfoActionImpl;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

/**
 * @Description 修改团信息界面
 */
public class GroupDinnerSettingInfoActivity extends BaseGroupDinnerActivity implements View.OnClickListener, GroupDinnerInfoAction.OnGroupDinnerInfoActionLinstener {
	
	/**
	 * Sends the update request; results come back through onUpdateGroupDinnerInfoActionCallback
	 * because this activity registers itself as listener in onCreate.
	 */
	private GroupDinnerInfoAction mDinnerInfoAction = null;
	
	private ProgressView mProgressView;
	
	private ImageButton btnClearName, btnClearDesc, btnClearMobile, btnClearAddress, btnBack;
	
	private TextView btnEditView;
	
	/**
	 * Group being edited. It is loaded in initViews, changed in place by saving, icon selection
	 * and the broadcast, and replaced by the bean returned from a successful update.
	 */
	private GroupBuyBean mBuyBean;

	private RelativeLayout mLyName, mLyDesc, mLyMobile, mLyAddress;
	
	private TextView mTvName, mTvAddress, mTvMobile, mTvDesc;
	
	private EditText mEdName, mEdMobile, mEdDesc, mEdAddress;
	
	private LinearLayout mLyEdit, mLyValue;
	
	private UserData mUserData;
	
	private RoundedImageView icoGroupDiner;
	
	/**
	 * Built-in icon resources, indexed by pic_num - 1 for pic_num 1..8. Obtained in initDatas and
	 * recycled in onDestroy.
	 */
	private TypedArray icons;
	
	/**
	 * Built-in icon index returned by the picker; stays -1 until a result arrives.
	 */
	private int picIndex = -1;
	
	/**
	 * Local image path delivered by broadcast; empty unless one arrived. It is passed unchanged to
	 * the update request on every save.
	 */
	private String newImagePath = "";
	
	private ImageView icoMobileOk;
	
	private GdImagePathChangeBroadcastReceiver mBroadcastReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_group_dinner_info_view);
		mDinnerInfoAction = new GroupDinnerInfoActionImpl(this);
		// Must be set before any request is sent, or callbacks would have no target.
		mDinnerInfoAction.setActionLisetener(this);
		
		mBroadcastReceiver = new GdImagePathChangeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();				
        filter.addAction("com.dradevik.product.chage.action");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
        }
        
		// May finish the activity if no group bean can be found.
		initViews();
	}
	
	/**
	 * @Description 初始化View
	 */
	private void initViews(){
		// The intent extra wins; the static bean from GroupDinnerSettingActivity is only a
		// fallback.
		mBuyBean = getIntent().getParcelableExtra("GROUP_DINNER");
		if(mBuyBean == null){
			mBuyBean = GroupDinnerSettingActivity.getGroupBuyBean();
		}
		if(mBuyBean == null){
			DLog.d("没有收到饭团信息....无法展开GroupDinnerInfoActivity");
			// finish() does not stop onCreate, but this branch skips all view setup, so no fields
			// or listeners exist afterwards.
			finish();
		}else{
			DLog.d("mBuyBean .id ---->" +mBuyBean.id);
			mProgressView = (ProgressView) find(R.id.dian_pro_view);
			// Hidden until a save is in progress.
			mProgressView.closedProgressView();
			
			btnBack = (ImageButton) find(R.id.btn_back);
			
			mTvName = (TextView) find(R.id.tv_name_value);
			mTvDesc = (TextView) find(R.id.tv_desc_value);
			mTvAddress = (TextView) find(R.id.tv_address_value);
			mTvMobile = (TextView) find(R.id.tv_mobile_value);	
			
			mEdName = (EditText) find(R.id.ed_name_value);
			mEdDesc = (EditText) find(R.id.ed_desc_value);
			mEdAddress = (EditText) find(R.id.ed_address_value);
			mEdMobile = (EditText) find(R.id.ed_mobile_value);		
			
			btnClearName = (ImageButton) find(R.id.btn_clear_name);
			btnClearDesc = (ImageButton) find(R.id.btn_clear_desc);
			btnClearAddress = (ImageButton) find(R.id.btn_clear_address);
			btnClearMobile = (ImageButton) find(R.id.btn_clear_mobile);
			
			mLyName = (RelativeLayout) find(R.id.ly_name_value);
			mLyDesc = (RelativeLayout) find(R.id.ly_desc_value);
			mLyAddress = (RelativeLayout) find(R.id.ly_address_value);
			mLyMobile = (RelativeLayout) find(R.id.ly_mobile_value);	
			
			mLyEdit = (LinearLayout) find(R.id.layout_ed_view);
			mLyValue = (LinearLayout) find(R.id.layout_tv_view);
			
			btnBack = (ImageButton) find(R.id.btn_back);
			btnEditView = (TextView) find(R.id.tv_ed_view);
			icoMobileOk = (ImageView) find(R.id.ico_mobile_ok);
			
			icoGroupDiner = (RoundedImageView) find(R.id.ico_g_dinner_ico);
			
			btnBack.setOnClickListener(this);
			
			btnClearName.setOnClickListener(this);
			btnClearDesc.setOnClickListener(this);
			btnClearMobile.setOnClickListener(this);
			btnClearAddress.setOnClickListener(this);
			btnEditView.setOnClickListener(this);
			
			icoGroupDiner.setOnClickListener(this);
			
			// Each field gets a focus listener and a text watcher bound to its own clear button
			// and background layout, so visual validation is per field.
			mEdName.setOnFocusChangeListener(new MyFocusChangeListener(mEdName, btnClearName, mLyName));
			mEdDesc.setOnFocusChangeListener(new MyFocusChangeListener(mEdDesc, btnClearDesc, mLyDesc));
			mEdMobile.setOnFocusChangeListener(new MyFocusChangeListener(mEdMobile, btnClearMobile, mLyMobile));
			mEdAddress.setOnFocusChangeListener(new MyFocusChangeListener(mEdAddress, btnClearAddress, mLyAddress));
			
			mEdName.addTextChangedListener(new CustomTextWatcher(mEdName,btnClearName,mLyName));
			mEdDesc.addTextChangedListener(new CustomTextWatcher(mEdDesc,btnClearDesc,mLyDesc));
			mEdMobile.addTextChangedListener(new CustomTextWatcher(mEdMobile,btnClearMobile,mLyMobile));
			mEdAddress.addTextChangedListener(new CustomTextWatcher(mEdAddress,btnClearAddress,mLyAddress));
			
			// Needs every view found above.
			initDatas();
		}
	}
	
	/**
	 * @Description 初始化数据
	 */
	private void initDatas(){
		// Shared current-user data; its mobile number is sent with the update request.
		mUserData = UserDataUtils.mUserData;
		
		// Null or empty bean fields become "" so both text views and edit fields get the same
		// text.
		String name = SystemUtils.isEmpty(mBuyBean.name)?"":mBuyBean.name;
		String address = SystemUtils.isEmpty(mBuyBean.addr)?"":mBuyBean.addr;
		String desc = SystemUtils.isEmpty(mBuyBean.notice)?"":mBuyBean.notice;
		String mobile = SystemUtils.isEmpty(mBuyBean.mobile)?"":mBuyBean.mobile;
		
		mTvName.setText(name);
		mTvDesc.setText(desc);
		mTvAddress.setText(address);		
		mTvMobile.setText(mobile);
		
		mEdName.setText(name);
		mEdDesc.setText(desc);
		mEdAddress.setText(address);		
		mEdMobile.setText(mobile);
		
		// Starts in view mode: tag 0, read-only layout shown, and the edit button is shown only
		// when isCreator == 1.
		btnEditView.setVisibility(View.GONE);

		btnEditView.setTag(0);
		mLyEdit.setVisibility(View.GONE);
		mLyValue.setVisibility(View.VISIBLE);
		
		if(mBuyBean.isCreator == 1){
			btnEditView.setVisibility(View.VISIBLE);
		}
		
		// Default icon first. pic_num 1..8 then picks a built-in icon (pic_num 3 uses array index
		// 2); otherwise a non-empty pic_url is loaded remotely.
		icoGroupDiner.setImageResource(R.drawable.default_group_dinner_icon);
		icons = getResources().obtainTypedArray(R.array.groupbuy_icon_native);
		if(mBuyBean.pic_num > 0 && mBuyBean.pic_num <=8){
			int resId = icons.getResourceId(mBuyBean.pic_num-1, -1);
			icoGroupDiner.setImageResource(resId);
		}else if(!SystemUtils.isEmpty(mBuyBean.pic_url)){
			imageLoader.displayImage(mBuyBean.pic_url, icoGroupDiner);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_ed_view:
			// Tag 1 means edit mode, so this press saves. Tag 0 switches to edit mode and relabels
			// the button. After a save the screen stays in edit mode until the callback finishes
			// it.
			if((Integer)v.getTag() == 1){
				saveGroupBugAction();
			}else{
				btnEditView.setTag(1);
				btnEditView.setText("保存");
				mLyValue.setVisibility(View.GONE);	
				mLyEdit.setVisibility(View.VISIBLE);
				
			}
			break;
		case R.id.ico_g_dinner_ico:	
			// The icon picker opens only in edit mode; its result is handled in onActivityResult.
			if(btnEditView.getTag()!=null && (Integer) btnEditView.getTag() == 1){
				Intent intent = new Intent(GroupDinnerSettingInfoActivity.this, GroupBuyIconSelectActivity.class);
				startActivityForResult(intent, 10000);
			}
			break;
		case R.id.btn_clear_name:
			mEdName.setText("");
			break;
		case R.id.btn_clear_desc:
			mEdDesc.setText("");
			break;
		case R.id.btn_clear_address:
			mEdAddress.setText("");
			break;
		case R.id.btn_clear_mobile:
			mEdMobile.setText("");
			break;
		}
	}
	
	/**
	 * @Description 保存饭团数据
	 */
	public void saveGroupBugAction(){
		// Without a network nothing is sent and the typed values stay in the fields.
		if(!MenuUtils.checkNet(this)){
			showShortMsg(getResources().getString(R.string.error_network));
		}else{
			String name = getViewText(mEdName);
			String desc = getViewText(mEdDesc);
			String address = getViewText(mEdAddress);
			String mobile = getViewText(mEdMobile);
			
			// All three checks run without short-circuiting, so every invalid field gets the error
			// background. Any failure leaves flag at 1; empty name with valid address and mobile
			// gives 1|0|0 = 1, and nothing is sent. The notice is not checked and may be empty.
			int flag = checkInput(mEdName, mLyName) ? 0 : 1;
			flag |= checkInput(mEdAddress, mLyAddress) ? 0 : 1;
			flag |= checkInput(mEdMobile, mLyMobile) ? 0 : 1;
			if(flag == 0){				
				// The bean is changed before the request, so if the request fails it still holds
				// the edited values.
				mBuyBean.name = name;
				mBuyBean.addr = address;
				mBuyBean.mobile = mobile;
				mBuyBean.notice = desc;
				mProgressView.showProgressView("正在保存饭团信息,请稍后...");
				// newImagePath is "" unless a broadcast delivered a path.
				mDinnerInfoAction.onUpdateGroupDinnerInfoAction(mBuyBean, mUserData.mobile, newImagePath);
			}			
		}		
	}
	
	/**
	 * @Description 检查输入的值
	 * @param et EditText
	 * @param layout ViewGroup
	 * @return boolean
	 */
	private boolean checkInput(EditText et, ViewGroup layout) {
		// Empty text after trimming fails. The mobile field must also pass MenuUtils.verifyNumber.
		// Passing fields get the common background and failing ones the error background.
		boolean isOk = false;		
		String value = et.getText().toString().trim();
		if (SystemUtils.isEmpty(value)) {
			layout.setBackgroundResource(R.drawable.layout_bg_error);
		} else {
			if (et == mEdMobile) {
				if (MenuUtils.verifyNumber(getViewText(et))) {
					layout.setBackgroundResource(R.drawable.layout_bg_common);
					isOk = true;
				} else {
					layout.setBackgroundResource(R.drawable.layout_bg_error);
				}
			} else {
				isOk = true;
				layout.setBackgroundResource(R.drawable.layout_bg_common);
			}
		}
		return isOk;
	}
	
	/**
	 * @Description 修改饭团信息 接口回调
	 * @see com.dradevik.user.ui.action.GroupDinnerInfoAction.OnGroupDinnerInfoActionLinstener#onUpdateGroupDinnerInfoActionCallback(int, com.dradevik.user.ui.bean.GroupBuyBean)
	 */
	@Override
	public void onUpdateGroupDinnerInfoActionCallback(int errorCode, GroupBuyBean mBuyBean) {
		// Runs for every result code, so the progress view never stays open after a reply.
		mProgressView.closedProgressView();
		switch (errorCode) {
		case 0:
			showShortMsg("饭团信息修改成功");
			// On success the returned bean replaces the local one and is stored through
			// GroupDinnerUtils under its id as a string before the screen closes.
			this.mBuyBean = mBuyBean;
			GroupDinnerUtils.upDataGroupBuyBean(mBuyBean.id + "", mBuyBean);
			finish();
			break;
		// 10501 means the name is taken; the name field is marked and the screen stays in edit
		// mode for another try.
		case 10501:
			showShortMsg("饭团信息名称已存在,请重新输入饭团名称");
			mLyName.setBackgroundResource(R.drawable.layout_bg_error);
			break;
		default:
			// Any other code is turned into a message by DianNetWorkClient.
			String errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(errorMsg);
			break;
		}
	}
	
	/**
	 * Per-field watcher: toggles the clear button, strips characters other than letters, digits
	 * and CJK ideographs from the name, and colours the mobile field by its first character.
	 */
	private class CustomTextWatcher implements TextWatcher {
		
		private ImageButton mBtnClear;
		
		private EditText mEditText;
		
		private RelativeLayout mLayout;
		
		
		public CustomTextWatcher(EditText et, ImageButton btn, RelativeLayout layout){
			this.mBtnClear = btn;
			this.mEditText = et;
			this.mLayout = layout;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			if(mEditText !=null){
				Editable edt = mEditText.getText();
				String temp = getViewText(mEditText);
				if(SystemUtils.isEmpty(temp)){
					mBtnClear.setVisibility(View.INVISIBLE);
				}else{
					if(mEditText == mEdName && !MenuUtils.isMatchRule(temp, "[a-zA-Z0-9\u4e00-\u9fa5]+")){			
						// Scans only the inserted range arg1..arg1+arg3-1, clamped to the current
						// length, and runs backwards so a deletion does not shift indexes still to
						// be checked. Pasting "ab!" at 0 gives arg1 0 and arg3 3, so i = 2 removes
						// '!'. Each delete edits the text again and re-enters this callback with
						// the shorter text.
						for(int i = Math.min(arg1 + arg3, edt.length()) - 1; i >= arg1; i--){
							if(!MenuUtils.isMatchRule(String.valueOf(edt.charAt(i)), "[a-zA-Z0-9\u4e00-\u9fa5]+")){
								edt.delete(i, i + 1);
							}
						}
					}
					// temp was read before any deletion, so the log and the mobile check below see
					// the text as typed.
					DLog.d("内容  -------- > "+ temp);
					mBtnClear.setVisibility(View.VISIBLE);
					// Only a leading "1" is checked while typing; full verification happens in
					// checkInput on save.
					if(R.id.ed_mobile_value == mEditText.getId()){
						if(!temp.startsWith("1")){
							mLayout.setBackgroundResource(R.drawable.layout_bg_error);
						}else {
							mLayout.setBackgroundResource(R.drawable.layout_bg_common);
						}
					}else{
						mLayout.setBackgroundResource(R.drawable.layout_bg_common);
					}
				}
			}
		}
		
	}
	
	/**
	 * On losing focus it hides the clear button and marks an empty field as an error. On gaining
	 * focus it shows the clear button and common background for non-empty text.
	 */
	public class MyFocusChangeListener implements View.OnFocusChangeListener {
		
		private ImageButton mBtnClear;
		
		private EditText mEditText;
		
		private RelativeLayout mLayout;
		
		
		public MyFocusChangeListener(EditText et, ImageButton btn, RelativeLayout layout){
			this.mBtnClear = btn;
			this.mEditText = et;
			this.mLayout = layout;
		}

		@Override
		public void onFocusChange(View arg0, boolean arg1) {
			String temp = mEditText.getText().toString();
			switch (mEditText.getId()) {
			// The mobile field also shows icoMobileOk after losing focus with non-empty text
			// starting with "1", and hides it on every other focus change.
			case R.id.ed_mobile_value:	
					if(!arg1){
						icoMobileOk.setVisibility(View.GONE);
						mBtnClear.setVisibility(View.INVISIBLE);
						if(SystemUtils.isEmpty(temp)){						
							mLayout.setBackgroundResource(R.drawable.layout_bg_error);
						}else if(!temp.startsWith("1")){
							mLayout.setBackgroundResource(R.drawable.layout_bg_error);
						}else{
							icoMobileOk.setVisibility(View.VISIBLE);
							mLayout.setBackgroundResource(R.drawable.layout_bg_common);
						}
					}else{
						icoMobileOk.setVisibility(View.GONE);
						if(!SystemUtils.isEmpty(temp)){
							mBtnClear.setVisibility(View.VISIBLE);
							mLayout.setBackgroundResource(R.drawable.layout_bg_common);
						}
					}
				break;
			default:
				if(!arg1){
					mBtnClear.setVisibility(View.INVISIBLE);
					if(SystemUtils.isEmpty(temp)){
						mLayout.setBackgroundResource(R.drawable.layout_bg_error);
					}
				}else{
					if(!SystemUtils.isEmpty(temp)){
						mBtnClear.setVisibility(View.VISIBLE);
						mLayout.setBackgroundResource(R.drawable.layout_bg_common);
					}
				}
				break;
			}
		}
		
	}
	
	/**
	 * @Description 返回数据...
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DLog.d("返回 数据  ---------"+requestCode + "  resultCode ----> "+resultCode);
		// The check is on resultCode, not requestCode, so the picker must return 10000 as its
		// result code with the index extra.
		if (resultCode == 10000 && data != null) {
			picIndex = data.getIntExtra("group_buy_icon_index", -1);
			DLog.d("返回 数据  ---------picIndex ----> "+picIndex);
			// Only 1..8 is accepted; picIndex 5 reads icons index 4. A built-in choice clears
			// pic_url, but newImagePath is left as it was.
			if(picIndex >0 && picIndex <=8){
				int resId = icons.getResourceId(picIndex - 1, -1);
				if(resId >=0){
					Drawable top = getResources().getDrawable(resId);
					icoGroupDiner.setImageDrawable(top);
					
					mBuyBean.pic_url = "";
					mBuyBean.pic_num = picIndex;
				}				
			}		
		}
	}
	
	@Override
	protected void onDestroy() {
		// icons stays null when initViews finished early without calling initDatas.
		if(icons != null){
			icons.recycle();
		}
		if(mBroadcastReceiver !=null){
			// Matches the registration in onCreate, which happens before any early finish, so the
			// receiver is always registered here.
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * @Description 饭团图片更换广播
	 */
	public class GdImagePathChangeBroadcastReceiver extends BroadcastReceiver {
		public GdImagePathChangeBroadcastReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			DLog.d("图片设置完成了....");
			// A non-empty path switches to a file image: pic_num becomes -1 and pic_url is
			// cleared, and the path is saved in newImagePath for the next save. The preview
			// changes only if the file decodes to a bitmap.
			if (intent.getAction().equals("com.dradevik.product.chage.action")) {
				newImagePath = intent.getStringExtra("imagePath");
				DLog.d(" 新图片地址  _ >" + newImagePath);
				if(!SystemUtils.isEmpty(newImagePath)){
					mBuyBean.pic_url = "";
					mBuyBean.pic_num = -1;
					Bitmap bm = BitmapFactory.decodeFile(newImagePath);
					if(bm != null){
						icoGroupDiner.setImageBitmap(bm);
					}
				}				
			}
		}
	}
}
