/*
 * Drives the form for creating a new group buy. onCreate registers a receiver for custom image
 * paths, binds the views, picks a random default icon and pre-fills the address and phone from
 * UserDataUtils.mUserData, then attaches listeners. On submit, the name, address and phone are
 * validated, and the password is validated unless the no-password checkbox is ticked. A
 * GroupBuyBean is then built with the current location and handed to
 * GroupDinnerSettingTimeActivity. picIndex and picPath are shared by the icon page result, the
 * broadcast receiver and submit to describe which icon the new group buy uses.
 */
package com.dradevik.user.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.BaseActionImpl;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.Random;

/**
 * 创建新的团饭
 */
public class GroupBuyCreateActivity extends BaseGroupDinnerActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		View.OnFocusChangeListener {
	public static final int REQUEST_CODE_ADD_ICON = 1;
	/**
	 * Request code for the time-setting page; its result can carry name_error or pic_error flags
	 * that onActivityResult turns into red layouts.
	 */
	public static final int REQUEST_CODE_CREATE_GD = 2;

	private EditText etTel, etAddr, etName, etNotice, etConfirm, etPassword,
			etRequestCode;// 输入：手机、地址、名称、介绍、确认口令、口令、识别码
	private LinearLayout layoutTel, layoutIcon, layoutName, layoutAddr,
			layoutConfirm, layoutPassword;
	private ImageView imgTel, imgAddr, imgName, imgNotice, imgConfirm,
			imgPassword, imgRequestCode;
	private Button btnBack, btnDelTel, btnSubmit, btnDelAddr, btnDelName,
			btnDelNotice, btnWhatShow, btnDelConfirm, btnDelPassword,
			btnDelRequestCode;// 删除：手机、地址、名称、介绍、确认口令、口令、识别码
	private ImageView imgAsteriskConfirm, imgAsteriskPassword;// 密码
	private CheckBox cbPassword;// 密码
	private RoundedImageView selectedIcon;// 显示选择的图标

	private UserData mUserData;// 用户设置的默认数据
	private ViewFlipper mViewFlipper;// 数据视图与加载视图切换
	/**
	 * 1–8 selects a default icon from the icons array; -1 means a custom image from picPath is
	 * used. Sent as pic_num on submit.
	 */
	private int picIndex = -1;// 上传的图片的默认编号和name
	/**
	 * Empty while a default icon is shown; set by the broadcast receiver and cleared when a
	 * default icon is applied.
	 */
	private String picPath = "";

	/**
	 * Refreshed from BaseActionImpl on every submit attempt.
	 */
	private DianPoint mDianPoint;

	private GdImagePathChangeBroadcastReceiver mBroadcastReceiver;
	/**
	 * Obtained in initView and recycled in onDestroy, so it is only valid between those two calls.
	 */
	private TypedArray icons;// 默认图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_groupbuy_create);
		mBroadcastReceiver = new GdImagePathChangeBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// Only intents with this exact action reach the receiver, which checks the action again in
		// onReceive.
		filter.addAction("com.dradevik.product.chage.action");
		// From API 33 a flag is required for runtime receivers; RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app. The receiver is unregistered in onDestroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter);
		}
		// setupView must run first because initView and addListener use the fields it fills.
		// Because initView runs before addListener, the pre-filled texts do not trigger the text
		// watchers.
		setupView();
		initView();
		addListener();
		showDataView();
	}

	private void setupView() {
		// EditText
		etTel = (EditText) find(R.id.et_create_groupbuy_tel);
		etAddr = (EditText) find(R.id.et_create_groupbuy_addr);
		etName = (EditText) find(R.id.et_create_groupbuy_name);
		etNotice = (EditText) find(R.id.et_create_groupbuy_notice);
		etConfirm = (EditText) find(R.id.et_create_groupbuy_confirm);
		etPassword = (EditText) find(R.id.et_create_groupbuy_password);
		etRequestCode = (EditText) find(R.id.et_create_groupbuy_request_code);
		// Button
		btnBack = (Button) find(R.id.btn_back);
		btnDelTel = (Button) find(R.id.btn_create_groupbuy_tel);
		btnSubmit = (Button) find(R.id.btn_create_groupbuy_submit);
		btnDelAddr = (Button) find(R.id.btn_create_groupbuy_addr);
		btnDelName = (Button) find(R.id.btn_create_groupbuy_name);
		btnDelNotice = (Button) find(R.id.btn_create_groupbuy_notice);
		btnWhatShow = (Button) find(R.id.btn_create_groupbuy_what);
		btnDelConfirm = (Button) find(R.id.btn_create_groupbuy_confirm);
		btnDelPassword = (Button) find(R.id.btn_create_groupbuy_password);
		btnDelRequestCode = (Button) find(R.id.btn_create_groupbuy_request_code);
		// Image
		imgTel = (ImageView) find(R.id.img_create_groupbuy_tel);
		imgAddr = (ImageView) find(R.id.img_create_groupbuy_addr);
		imgName = (ImageView) find(R.id.img_create_groupbuy_name);
		imgNotice = (ImageView) find(R.id.img_create_groupbuy_notice);
		imgConfirm = (ImageView) find(R.id.img_create_groupbuy_confirm);
		imgPassword = (ImageView) find(R.id.img_create_groupbuy_password);
		imgRequestCode = (ImageView) find(R.id.img_create_groupbuy_request_code);
		// layout
		layoutTel = (LinearLayout) find(R.id.ll_create_groupbuy_tel);
		layoutIcon = (LinearLayout) find(R.id.rl_create_groupbuy_icon_layout);
		layoutAddr = (LinearLayout) find(R.id.ll_create_groupbuy_addr);
		layoutName = (LinearLayout) find(R.id.ll_create_groupbuy_name);
		layoutConfirm = (LinearLayout) find(R.id.ll_create_groupbuy_confirm);
		layoutPassword = (LinearLayout) find(R.id.ll_create_groupbuy_password);

		imgAsteriskConfirm = (ImageView) find(R.id.img_asterisk_confirm);
		imgAsteriskPassword = (ImageView) find(R.id.img_asterisk_password);
		// CheckBox
		cbPassword = (CheckBox) find(R.id.cb_create_groupbuy_setting_password);
		// viewflipper 数据/加载视图
		mViewFlipper = (ViewFlipper) find(R.id.create_groupbuy_viewflipper);
		// RoundedImageView
		selectedIcon = (RoundedImageView) find(R.id.img_create_groupbuy_newicon);
		// 下划线
		btnWhatShow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		// Together with the underline flag, this draws the help button's text as an anti-aliased
		// underlined link.
		btnWhatShow.getPaint().setAntiAlias(true);// 抗锯齿

	}

	private void initView() {
		// 获取默认图片
		icons = getResources().obtainTypedArray(R.array.groupbuy_icon_native);
		// getRandomIndex returns 1–8, which is exactly the range inflateGroupDinnerIcon accepts.
		picIndex = getRandomIndex();// 获取随机编码
		inflateGroupDinnerIcon(picIndex);// 加载图片

		// Reads the shared static user data. When it is null, the method only logs and the form
		// stays open with empty address and phone fields.
		mUserData = UserDataUtils.mUserData;// 初始化获取用户数据
		if (mUserData == null) {
			DLog.d("用户数据异常，退出");
		} else {
			// 获取上次使用地址和手机
			etAddr.setText(mUserData.getLastUseShippingAddress());
			etTel.setText(mUserData.mobile);
		}
	}

	/**
	 * 给选择的图片的资源id赋值给ImageView
	 * @param resIndex
	 *            : 图片的编号
	 */
	private void inflateGroupDinnerIcon(int resIndex) {
		// Maps a 1-based icon number to the 0-based array slot, e.g. 3 uses slot 2. Numbers
		// outside 1–8 leave both the shown image and picPath unchanged. A slot without a resource
		// id makes the method return early.
		int resId;
		Drawable drawable = null;
		if (resIndex > 0 && resIndex <= 8) {
			resId = icons.getResourceId(resIndex - 1, -1);
			if (resId < 0) {
				return;
			}
			drawable = getResources().getDrawable(resId);
			picPath = "";// 选择默认图之后清除自定义图片路径
		}
		if (null != drawable) {
			selectedIcon.setImageDrawable(drawable);
		}
	}

	private int getRandomIndex() {
		Random random = new Random();
		// nextInt(8) yields 0–7; adding 1 shifts it to 1–8.
		int index = random.nextInt(8);
		return index + 1;
	}

	private void addListener() {

		// Textwatcher
		etTel.addTextChangedListener(new MyTextWatcher(btnDelTel));
		etAddr.addTextChangedListener(new MyTextWatcher(btnDelAddr));
		// Only the name and request-code watchers receive their EditText, which enables character
		// filtering in onTextChanged; the other watchers only toggle their delete button.
		etName.addTextChangedListener(new MyTextWatcher(btnDelName, etName));
		etNotice.addTextChangedListener(new MyTextWatcher(btnDelNotice));
		etConfirm.addTextChangedListener(new MyTextWatcher(btnDelConfirm));
		etPassword.addTextChangedListener(new MyTextWatcher(btnDelPassword));
		etRequestCode.addTextChangedListener(new MyTextWatcher(
				btnDelRequestCode, etRequestCode));

		// OnFocusChangeListener
		etTel.setOnFocusChangeListener(this);
		etAddr.setOnFocusChangeListener(this);
		etName.setOnFocusChangeListener(this);
		etNotice.setOnFocusChangeListener(this);
		etConfirm.setOnFocusChangeListener(this);
		etPassword.setOnFocusChangeListener(this);
		etRequestCode.setOnFocusChangeListener(this);

		// OnClickListener
		btnBack.setOnClickListener(this);
		btnDelTel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnDelAddr.setOnClickListener(this);
		btnDelName.setOnClickListener(this);
		btnDelNotice.setOnClickListener(this);
		btnWhatShow.setOnClickListener(this);
		btnDelConfirm.setOnClickListener(this);
		btnWhatShow.setOnClickListener(this);
		btnDelPassword.setOnClickListener(this);
		btnDelRequestCode.setOnClickListener(this);
		layoutIcon.setOnClickListener(this);

		// OnCheckedChangeListener
		cbPassword.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Delete buttons clear their field, and the resulting empty text makes the watcher hide
		// the button again.
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			this.finish();
			break;
		case R.id.rl_create_groupbuy_icon_layout:// 点击团饭图标编辑
			Intent intent = new Intent(this, GroupBuyIconSelectActivity.class);
			// 10000 is both the request code and the result code used by the icon page, and
			// onActivityResult matches it.
			startActivityForResult(intent, 10000);
			break;
		case R.id.btn_create_groupbuy_name:// 删除团饭名称
			etName.setText("");
			break;
		case R.id.btn_create_groupbuy_notice:// 删除团饭简介
			etNotice.setText("");
			break;
		case R.id.btn_create_groupbuy_addr:// 删除团饭地址
			etAddr.setText("");
			break;
		case R.id.btn_create_groupbuy_tel:// 删除手机号
			etTel.setText("");
			break;
		case R.id.btn_create_groupbuy_password:
			etPassword.setText("");
			break;
		case R.id.btn_create_groupbuy_confirm:
			etConfirm.setText("");
			break;
		case R.id.btn_create_groupbuy_what:
			createDialog();
			break;
		case R.id.btn_create_groupbuy_submit:// 提交数据，进入设置时间页面
			// Removes a red icon border left by an earlier pic_error result before the new
			// attempt.
			layoutIcon.setBackgroundResource(0);
			// All three checks run without short-circuiting, so every invalid field turns red at
			// once; an empty name plus a bad phone gives errorNum 2 and stops the submit.
			int errorNum = 0;
			errorNum = checkInput(etName, layoutName) ? errorNum : errorNum + 1;
			errorNum = checkInput(etAddr, layoutAddr) ? errorNum : errorNum + 1;
			errorNum = checkInput(etTel, layoutTel) ? errorNum : errorNum + 1;
			if (errorNum == 0) {
				// A ticked checkbox means no password, so checkPassword is skipped and no pwd is
				// set.
				if (cbPassword.isChecked()) {
					// Reads the static user data at submit time, not the copy taken in initView,
					// so a login made after onCreate is seen here.
					UserData mUserData = UserDataUtils.mUserData;
					String mobile = mUserData == null ? null : mUserData.mobile;
					mDianPoint = (new BaseActionImpl<>(this))
							.getCurrentUseLocationDianPint();
					if (mUserData != null && !SystemUtils.isEmpty(mobile)) {
						// Both coordinates must be greater than zero; a zero or negative value
						// shows the location error message instead of continuing.
						if (mDianPoint != null && mDianPoint.lat > 0
								&& mDianPoint.log > 0) {
							GroupBuyBean mGroupDinner = new GroupBuyBean();
							mGroupDinner.name = getViewText(etName);// 名称
							mGroupDinner.notice = getViewText(etNotice);// 简介
							mGroupDinner.addr = getViewText(etAddr);// 地址
							mGroupDinner.mobile = getViewText(etTel);// 电话
							// In this branch the box is ticked, so the value is always 0.
							mGroupDinner.isHasPassword = cbPassword.isChecked() ? 0
									: 1;
							mGroupDinner.isCreator = 1;// 创建者
							mGroupDinner.isMyGroupBuy = 0;
							mGroupDinner.shopCount = 0;
							mGroupDinner.userCount = 0;
							// Together these describe the icon: a default choice gives 1–8 with an
							// empty path, a custom image gives -1 with its file path.
							mGroupDinner.pic_num = picIndex;
							mGroupDinner.pic_url = picPath;
							mGroupDinner.lat = mDianPoint.lat;
							mGroupDinner.lng = mDianPoint.log;
							mGroupDinner.requestCode = getViewText(etRequestCode);

							Intent mIntent = new Intent(this,
									GroupDinnerSettingTimeActivity.class);
							mIntent.putExtra("GROUP_DINNER", mGroupDinner);
							startActivityForResult(mIntent,
									REQUEST_CODE_CREATE_GD);
						} else {
							SystemUtils.showMessage(this, "定位错误，请重启应用");
						}
					} else {
						SystemUtils.showMessage(this, "请先登录");
					}
				} else {
					// Password branch: the bean matches the one above but also carries pwd, and
					// isHasPassword comes out as 1.
					if (checkPassword()) {

						UserData mUserData = UserDataUtils.mUserData;
						String mobile = mUserData == null ? null : mUserData.mobile;
						mDianPoint = (new BaseActionImpl<>(
								this)).getCurrentUseLocationDianPint();
						if (mUserData != null && !SystemUtils.isEmpty(mobile)) {
							if (mDianPoint != null && mDianPoint.lat > 0
									&& mDianPoint.log > 0) {
								GroupBuyBean mGroupDinner = new GroupBuyBean();
								mGroupDinner.name = getViewText(etName);// 名称
								mGroupDinner.notice = getViewText(etNotice);// 简介
								mGroupDinner.addr = getViewText(etAddr);// 地址
								mGroupDinner.mobile = getViewText(etTel);// 电话
								mGroupDinner.isHasPassword = cbPassword
										.isChecked() ? 0 : 1;
								mGroupDinner.isCreator = 1;// 创建者
								mGroupDinner.isMyGroupBuy = 0;
								mGroupDinner.shopCount = 0;
								mGroupDinner.userCount = 0;
								mGroupDinner.pic_num = picIndex;
								mGroupDinner.pic_url = picPath;
								mGroupDinner.pwd = getViewText(etPassword);
								mGroupDinner.lat = mDianPoint.lat;
								mGroupDinner.lng = mDianPoint.log;
								mGroupDinner.requestCode = getViewText(etRequestCode);

								Intent mIntent = new Intent(this,
										GroupDinnerSettingTimeActivity.class);
								mIntent.putExtra("GROUP_DINNER",
										mGroupDinner);
								startActivityForResult(mIntent,
										REQUEST_CODE_CREATE_GD);
							} else {
								SystemUtils.showMessage(this, "定位错误，请重启应用");
							}
						} else {
							SystemUtils.showMessage(this, "请先登录");
						}
					}

				}
			}
			break;
		}
	}

	private boolean checkPassword() {
		// Both values are trimmed, so surrounding spaces neither count toward the six-character
		// minimum nor break the match.
		String strPassword = etPassword.getText().toString().trim();
		String strConfirm = etConfirm.getText().toString().trim();
		// Checks run in order and only the first failure is reported. For example, "abc123" with
		// "abc124" passes the empty and length checks, then fails the match and marks both
		// layouts. Only full success resets both backgrounds, so a red layout from an earlier
		// failure can stay red after a different failure.
		if (SystemUtils.isEmpty(strPassword)) {
			showShortMsg("请输入口令");
			layoutPassword.setBackgroundResource(R.drawable.layout_bg_error);
		} else if (SystemUtils.isEmpty(strConfirm)) {
			showShortMsg("请输入确认口令");
			layoutConfirm.setBackgroundResource(R.drawable.layout_bg_error);
		} else if (strPassword.length() < 6) {
			showShortMsg("口令位数至少6位");
			layoutPassword.setBackgroundResource(R.drawable.layout_bg_error);
		} else if (strConfirm.length() < 6) {
			showShortMsg("确认口令位数至少6位");
			layoutConfirm.setBackgroundResource(R.drawable.layout_bg_error);
		} else if (!strPassword.equals(strConfirm)) {
			showShortMsg("两次输入口令不一致");
			layoutPassword.setBackgroundResource(R.drawable.layout_bg_error);
			layoutConfirm.setBackgroundResource(R.drawable.layout_bg_error);
		} else {
			layoutPassword.setBackgroundResource(R.drawable.layout_bg_common);
			layoutConfirm.setBackgroundResource(R.drawable.layout_bg_common);
			return true;
		}
		return false;
	}

	/**
	 * 容错控制
	 */
	private boolean checkInput(EditText et, LinearLayout layout) {

		// Returns true when the text is non-empty and, for the phone field only,
		// MenuUtils.verifyNumber accepts it. The layout background is set to match the result on
		// every call.
		if (SystemUtils.isEmpty(getViewText(et))) {
			layout.setBackgroundResource(R.drawable.layout_bg_error);
		} else if (et == etTel) {
			if (MenuUtils.verifyNumber(getViewText(et))) {
				layout.setBackgroundResource(R.drawable.layout_bg_common);
				return true;
			} else {
				layout.setBackgroundResource(R.drawable.layout_bg_error);
			}
		} else {
			layout.setBackgroundResource(R.drawable.layout_bg_common);
			return true;
		}
		return false;
	}

	private void createDialog() {
		// The help dialog closes either through its sure button or by a touch outside it.
		final Dialog dialog = new Dialog(this, R.style.no_title_bg_white_dialog);
		View mView = LayoutInflater.from(this).inflate(
				R.layout.dialog_groupbuy_what_view, null);
		Button btnSure = (Button) mView
				.findViewById(R.id.btn_groupbuy_what_dialog_sure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();// 取消对话框
			}
		});
		dialog.setCanceledOnTouchOutside(true);// 设置点击屏幕对话框消失

		dialog.setContentView(mView);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are only handled when data is non-null.
		super.onActivityResult(requestCode, resultCode, data);
		// The icon page answers with its own result code 10000.
		if ((resultCode == RESULT_OK || resultCode == 10000) && data != null) {
			switch (requestCode) {
			case REQUEST_CODE_CREATE_GD:// 新建团饭返回标示：检测团饭创建是否成功
			{
				// Name errors take precedence: when both flags are true, only the name layout is
				// marked.
				boolean nameFalg = data.getBooleanExtra("name_error", false);
				boolean picFalg = data.getBooleanExtra("pic_error", false);
				if (nameFalg) {
					layoutName.setBackgroundResource(R.drawable.layout_bg_error);
				} else if (picFalg) {
					layoutIcon.setBackgroundResource(R.drawable.layout_bg_error);
				}
				break;
			}
			case 10000:// 获取选择的图标编号
				// A missing extra gives -1. It is stored in picIndex, but inflateGroupDinnerIcon
				// ignores it, so the shown image and picPath stay as they were.
				int index = data.getIntExtra("group_buy_icon_index", -1);
				if (index != picIndex) {
					picIndex = index;
					inflateGroupDinnerIcon(picIndex);
				}
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Either direction clears both password fields through setTextEditable, so toggling the
		// box discards anything typed there.
		if (isChecked) {// 不设置口令
			layoutPassword
					.setBackgroundResource(R.drawable.layout_gray_dddddd_shape);
			layoutConfirm
					.setBackgroundResource(R.drawable.layout_gray_dddddd_shape);
			setTextEditable(etPassword, false);
			setTextEditable(etConfirm, false);
			imgAsteriskConfirm.setImageResource(R.drawable.ico_xingdian_grey);
			imgAsteriskPassword.setImageResource(R.drawable.ico_xingdian_grey);
		} else {// 需要输入口令
			layoutPassword.setBackgroundResource(R.drawable.layout_bg_common);
			layoutConfirm.setBackgroundResource(R.drawable.layout_bg_common);
			setTextEditable(etPassword, true);
			setTextEditable(etConfirm, true);
			imgAsteriskConfirm.setImageResource(R.drawable.ico_xingdian_red);
			imgAsteriskPassword.setImageResource(R.drawable.ico_xingdian_red);
		}
	}

	/**
	 * Clearing first also fires the field's watcher, which hides its delete button. A
	 * non-focusable field cannot receive typing.
	 */
	private void setTextEditable(EditText et, boolean isEditable) {
		et.setText("");
		et.setFocusable(isEditable);
		et.setClickable(isEditable);
		et.setFocusableInTouchMode(isEditable);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Pairs each field with its icon and delete button so that doEditText can swap them.
		switch (v.getId()) {
		case R.id.et_create_groupbuy_name:
			doEditText((EditText) v, hasFocus, imgName, btnDelName);
			break;
		case R.id.et_create_groupbuy_notice:
			doEditText((EditText) v, hasFocus, imgNotice, btnDelNotice);
			break;
		case R.id.et_create_groupbuy_addr:
			doEditText((EditText) v, hasFocus, imgAddr, btnDelAddr);
			break;
		case R.id.et_create_groupbuy_tel:
			doEditText((EditText) v, hasFocus, imgTel, btnDelTel);
			break;
		case R.id.et_create_groupbuy_request_code:
			doEditText((EditText) v, hasFocus, imgRequestCode, btnDelRequestCode);
			break;
		case R.id.et_create_groupbuy_password:
			doEditText((EditText) v, hasFocus, imgPassword, btnDelPassword);
			break;
		case R.id.et_create_groupbuy_confirm:
			doEditText((EditText) v, hasFocus, imgConfirm, btnDelConfirm);
			break;
		}
	}

	/**
	 * 获取焦点隐藏图片，显示删除按钮
	 * 
	 * @param et
	 * @param hasFocus
	 * @param img
	 * @param btn
	 */
	private void doEditText(EditText et, boolean hasFocus, ImageView img,
			Button btn) {
		// When focus is gained, the icon is hidden and the delete button shows only if there is
		// text. When focus is lost with text, the icon returns and the button hides. When focus is
		// lost on an empty field, nothing changes.
		boolean isNull = SystemUtils.isEmpty(getViewText(et));
		if (!hasFocus && !isNull) {
			setViewVisible(img);
			setViewGone(btn);
		}
		if (hasFocus) {
			setViewGone(img);
			if (isNull) {
				setViewGone(btn);
			} else {
				setViewVisible(btn);
			}
		}
	}

	private void showLoadingView() {
		// Child 1 of the flipper is the loading view; child 0 is the data form.
		mViewFlipper.setDisplayedChild(1);
	}

	private void showDataView() {
		mViewFlipper.setDisplayedChild(0);
	}

	/**
	 * 控制删除按钮的显示
	 * 
	 */
	class MyTextWatcher implements TextWatcher {
		/**
		 * The delete button this watcher shows or hides; et stays null for fields that need no
		 * character filtering.
		 */
		Button btn;
		EditText et;

		public MyTextWatcher(Button btn) {
			this.btn = btn;
		}

		public MyTextWatcher(Button btn, EditText et) {
			this.btn = btn;
			this.et = et;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Only the characters just typed that break the rule are removed. Editable.delete notifies
		 * this watcher again with a count of 0, which removes nothing more.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filtering applies only to the request-code and name fields, and only when the whole
			// text no longer matches the rule.
			if (et != null) {

				Editable edt = et.getText();
				String text = getViewText(et);
				if (!text.isEmpty()) {
					switch (et.getId()) {
					case R.id.et_create_groupbuy_request_code:
						if (!MenuUtils.isMatchRule(text, "[a-zA-Z0-9]+")) {
							// Walks the inserted range backwards so each deletion does not shift
							// characters still to be checked. Math.min keeps the index inside the
							// current text. For example, pasting "ab#1" at 0 checks '1', deletes
							// '#', then keeps 'b' and 'a', leaving "ab1".
							for (int i = Math.min(start + count, edt.length()) - 1; i >= start; i--) {
								if (!MenuUtils.isMatchRule(String.valueOf(edt.charAt(i)), "[a-zA-Z0-9]+")) {
									edt.delete(i, i + 1);
								}
							}
						}
						break;
					case R.id.et_create_groupbuy_name:
						// Names allow ASCII letters, digits and the characters from 一 to 龥, i.e.
						// U+4E00–U+9FA5.
						if (!MenuUtils.isMatchRule(text, "[a-zA-Z0-9一-龥]+")) {
							for (int i = Math.min(start + count, edt.length()) - 1; i >= start; i--) {
								if (!MenuUtils.isMatchRule(String.valueOf(edt.charAt(i)), "[a-zA-Z0-9一-龥]+")) {
									edt.delete(i, i + 1);
								}
							}
						}
						break;
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs for every change, including clears from delete buttons and setTextEditable, so
			// the delete button always follows whether the field is empty.
			String text = s.toString();
			if (SystemUtils.isEmpty(text)) {
				setViewGone(btn);
			} else {
				setViewVisible(btn);
			}
		}
	}

	/**
	 * 接收团饭自定义图片路径的变更，显示新的图片
	 */
	public class GdImagePathChangeBroadcastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, so updating the image view here is allowed.
			if (intent.getAction().equals("com.dradevik.product.chage.action")) {
				// picPath takes the extra's value even when it is empty or absent. Only a
				// non-empty path switches picIndex to -1 and tries to decode the file; a failed
				// decode returns null and leaves the current image shown.
				picPath = intent.getStringExtra("imagePath");
				if (!SystemUtils.isEmpty(picPath)) {
					picIndex = -1;// 不使用默认图标---表示本次修改了图片地址
					Bitmap bitmap = BitmapFactory.decodeFile(picPath);
					if (bitmap != null) {
						selectedIcon.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	/**
	 * Releases the TypedArray and unregisters the receiver registered in onCreate before the base
	 * class tears the activity down.
	 */
	@Override
	protected void onDestroy() {

		if (icons != null) {
			icons.recycle();
		}
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
}
