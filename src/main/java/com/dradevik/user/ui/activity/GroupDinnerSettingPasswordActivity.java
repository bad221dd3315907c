/*
 * Shows a screen where the user changes or removes the password of a group-dinner bean, validates
 * the input locally and hands the request to a GroupDinnerSettingPwdAction. The bean and mobile
 * number come from static getters on GroupDinnerSettingActivity, and a successful save writes the
 * updated bean back there and to the GroupDinnerUtils cache. onCreate must run setupView, initView
 * and addListener in that order, because addListener uses both the views and the action built
 * before it. Each request flips the ViewFlipper to its loading page, and the action's callbacks
 * flip it back and report the result.
 */
package com.dradevik.user.ui.activity;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerSettingPwdAction;
import com.dradevik.user.ui.action.GroupDinnerSettingPwdAction.OnGroupDinnerSettingPwdListener;
import com.dradevik.user.ui.action.impl.GroupDinnerSettingPwdActionImpl;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.SystemUtils;

/**
 * 团购设置密码界面
 * 
 */
@SuppressWarnings("deprecation")
public class GroupDinnerSettingPasswordActivity extends
	BaseGroupDinnerActivity implements OnClickListener,
	OnFocusChangeListener, OnGroupDinnerSettingPwdListener {
    /**
     * Each field below has old, new and confirm variants; the image, clear button and background
     * layout of one row are always handled together.
     */
    private EditText etOld, etNew, etConfirm;
    private ImageView imgOld, imgNew, imgConfirm;
    private ViewFlipper mViewFlipper;
    private Button btnSave, btnForget;
    private ImageButton btnClearOld, btnClearNew, btnClearConfirm;
    private RelativeLayout rlOld, rlNew, rlConfirm;
    private CheckBox cbSettingPwd;
    private GroupDinnerSettingPwdAction pwdAction;
    private GroupBuyBean mBuyBean;
    private String userMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.page_groupbuy_setting_password);
	setupView();
	initView();
	addListener();
    }

    /**
     * 设置布局的控件
     */
    private void setupView() {
	etOld = (EditText) find(R.id.et_setting_pwd_old);
	etNew = (EditText) find(R.id.et_setting_pwd_new);
	etConfirm = (EditText) find(R.id.et_setting_pwd_confirm);
	imgOld = (ImageView) find(R.id.img_setting_pwd_old);
	imgNew = (ImageView) find(R.id.img_setting_pwd_new);
	imgConfirm = (ImageView) find(R.id.img_setting_pwd_confirm);
	mViewFlipper = (ViewFlipper) find(R.id.setting_pwd_viewflipper);
	btnSave = (Button) find(R.id.btn_setting_pwd_save);
	btnForget = (Button) find(R.id.btn_setting_pwd_forget_pwd);
	btnClearOld = (ImageButton) find(R.id.btn_setting_pwd_clear_old);
	btnClearNew = (ImageButton) find(R.id.btn_setting_pwd_clear_new);
	btnClearConfirm = (ImageButton) find(R.id.btn_setting_pwd_clear_confirm);
	rlOld = (RelativeLayout) find(R.id.rl_setting_pwd_old);
	rlNew = (RelativeLayout) find(R.id.rl_setting_pwd_new);
	rlConfirm = (RelativeLayout) find(R.id.rl_setting_pwd_confirm);
	cbSettingPwd = (CheckBox) find(R.id.cb_setting_pwd);
	// 下划线
	btnForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	btnForget.getPaint().setAntiAlias(true);// 抗锯齿
    }

    /**
     * 初始化布局
     */
    private void initView() {
	// Both values are shared through static state on GroupDinnerSettingActivity, so this screen
	// depends on that screen having set them first.
	mBuyBean = GroupDinnerSettingActivity.getGroupBuyBean();
	userMobile = GroupDinnerSettingActivity.getUserMobile();
	if (mBuyBean == null || SystemUtils.isEmpty(userMobile)) {
	    DLog.d("数据异常，退出");
	    // finish() only schedules closing and does not return, so pwdAction is still created below
	    // and addListener can register on it safely.
	    finish();
	}
	pwdAction = new GroupDinnerSettingPwdActionImpl(this);
    }

    /**
     * 添加监听事件
     */
    private void addListener() {
	// Registered first so the clear buttons also react when the checkbox empties the fields
	// through setTextEditable.
	cbSettingPwd.setOnCheckedChangeListener(listener);
	etOld.addTextChangedListener(new MyTextWatcher(btnClearOld));
	etNew.addTextChangedListener(new MyTextWatcher(btnClearNew));
	etConfirm.addTextChangedListener(new MyTextWatcher(btnClearConfirm));
	etOld.setOnFocusChangeListener(this);
	etNew.setOnFocusChangeListener(this);
	etConfirm.setOnFocusChangeListener(this);
	btnSave.setOnClickListener(this);
	btnForget.setOnClickListener(this);
	btnClearOld.setOnClickListener(this);
	btnClearNew.setOnClickListener(this);
	btnClearConfirm.setOnClickListener(this);
	pwdAction.setActionLisetener(this);
    }

    /**
     * CheckBox单击事件监听
     */
    OnCheckedChangeListener listener = new OnCheckedChangeListener() {

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
		boolean isChecked) {
	    // Checking the box means "remove the password", so the new and confirm fields are cleared,
	    // locked and greyed; unchecking makes them editable again but leaves them empty.
	    setTextEditable(etNew, !isChecked);
	    setTextEditable(etConfirm, !isChecked);
	    if (isChecked) {
		rlNew.setBackgroundResource(R.drawable.layout_gray_dddddd_shape);
		rlConfirm
			.setBackgroundResource(R.drawable.layout_gray_dddddd_shape);
	    } else {
		rlNew.setBackgroundResource(R.drawable.layout_bg_common);
		rlConfirm.setBackgroundResource(R.drawable.layout_bg_common);
	    }
	}
    };

    /**
     * 根据CheckBox 单击状态，设置EditText是否可编辑
     * 
     * @param et
     * @param isEditable
     */
    private void setTextEditable(final EditText et, boolean isEditable) {
	// The text is cleared before focus is turned off, so a removal request never carries stale
	// new-password text.
	et.setText("");
	et.setFocusable(isEditable);
	et.setClickable(isEditable);
	et.setFocusableInTouchMode(isEditable);
    }

    /**
     * 显示加载状态页面
     */
    private void showLoadingView() {
	// Child 1 of the flipper is the loading page and child 0 is the content page.
	mViewFlipper.setDisplayedChild(1);
    }

    /**
     * 显示内容页面
     */
    private void showDataView() {
	mViewFlipper.setDisplayedChild(0);
    }

    /**
     * 遗忘口令时弹出Dialog
     */
    private void createDialog() {
	// The dialog closes through its own button or a touch outside; the message says the password
	// was sent by SMS.
	final Dialog dialog = new Dialog(this, R.style.no_title_bg_white_dialog);
	View view = LayoutInflater.from(this).inflate(
		R.layout.dialog_groupbuy_what_view, null);
	TextView tv = (TextView) view.findViewById(R.id.tv_groupbuy_dialog);
	tv.setText("口令已发送至你的手机短信");
	tv.setGravity(Gravity.CENTER);
	Button btnSure = (Button) view
		.findViewById(R.id.btn_groupbuy_what_dialog_sure);
	btnSure.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		dialog.cancel();
	    }
	});
	dialog.setCanceledOnTouchOutside(true);
	dialog.setContentView(view);
	dialog.show();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_setting_pwd_save:// 保存
	    String oldPwd = getViewText(etOld);
	    String newPwd = getViewText(etNew);
	    String confirm = getViewText(etConfirm);
	    if (!cbSettingPwd.isChecked()) {// 如果CheckBox未选中，说明要修改口令
		// The non-short-circuit | is needed so both rows get their error or normal background even
		// when the first check fails.
		if ((!checkPwdIsValid(newPwd, rlNew))
			| (!checkPwdIsValid(confirm, rlConfirm))) {
		    showShortMsg("输入为空，或少于6位字符");
		    return;
		}
		// Example: new "abcdef" and confirm "abcdeg" both pass the length check but differ, so
		// both rows are marked as errors and nothing is sent.
		if (!newPwd.equals(confirm)) {
		    showShortMsg("两次输入的口令不一致");
		    rlOld.setBackgroundResource(R.drawable.layout_bg_common);
		    rlNew.setBackgroundResource(R.drawable.layout_bg_error);
		    rlConfirm.setBackgroundResource(R.drawable.layout_bg_error);
		    return;
		}
		// The old password is never length-checked; it is only compared here, so an unchanged
		// password is stopped before any network call.
		if (oldPwd.equals(newPwd)) {
		    rlOld.setBackgroundResource(R.drawable.layout_bg_common);
		    rlNew.setBackgroundResource(R.drawable.layout_bg_error);
		    rlConfirm.setBackgroundResource(R.drawable.layout_bg_common);
		    showShortMsg("口令没变");
		    return;
		}
		rlOld.setBackgroundResource(R.drawable.layout_bg_common);
		rlNew.setBackgroundResource(R.drawable.layout_bg_common);
		rlConfirm.setBackgroundResource(R.drawable.layout_bg_common);
	    } else {// CheckBox选中，说明要删除口令
		// In removal mode newPwd is empty because the checkbox cleared and locked that field, and
		// only a bean with isHasPassword equal to 1 may be sent.
		if (mBuyBean.isHasPassword != 1) {// 当前饭团还没设置口令
		    SystemUtils.showMessage(this, "保存失败，当前饭团没设置过口令");
		    return;
		}
	    }
	    showLoadingView();
	    // The checkbox state is passed along and comes back as the checked argument of
	    // onSaveGroupDinnerNewPwdCallback.
	    pwdAction.saveGroupDinnerNewPwd(mBuyBean.id, userMobile, newPwd,
		    oldPwd, cbSettingPwd.isChecked());
	    closeInputSoft(this);
	    break;
	case R.id.btn_setting_pwd_clear_old:// 清除原口令
	    etOld.setText("");
	    break;
	case R.id.btn_setting_pwd_clear_new:// 清除新口令
	    etNew.setText("");
	    break;
	case R.id.btn_setting_pwd_clear_confirm:// 清除确认口令
	    etConfirm.setText("");
	    break;
	case R.id.btn_setting_pwd_forget_pwd:// 遗忘口令
	    if (mBuyBean.isHasPassword == 1) {
		showLoadingView();
		pwdAction.forgetGroupDinnerOldPwd(mBuyBean.id, userMobile);
	    } else {
		SystemUtils.showMessage(this, "当前饭团没设口令");
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * 校验口令有效性
     * 
     * @param pwd
     * @param layout
     * @return
     */
    private boolean checkPwdIsValid(String pwd, RelativeLayout layout) {
	// A null, empty or shorter-than-6 entry fails; for example "12345" is rejected and "123456"
	// passes.
	if (SystemUtils.isEmpty(pwd) || pwd.length() < 6) {
	    layout.setBackgroundResource(R.drawable.layout_bg_error);
	    return false;
	}
	layout.setBackgroundResource(R.drawable.layout_bg_common);
	return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
	switch (v.getId()) {
	case R.id.et_setting_pwd_old:
	    doEditText((EditText) v, hasFocus, imgOld, btnClearOld);
	    break;
	case R.id.et_setting_pwd_new:
	    doEditText((EditText) v, hasFocus, imgNew, btnClearNew);
	    break;
	case R.id.et_setting_pwd_confirm:
	    doEditText((EditText) v, hasFocus, imgConfirm, btnClearConfirm);
	    break;
	default:
	    break;
	}
    }

    /**
     * Losing focus with text shows the row image and hides the clear button, while gaining focus
     * hides the image and shows the button only if there is text. Losing focus on an empty field
     * changes nothing.
     */
    private void doEditText(EditText et, boolean hasFocus, View img, View btn) {
	boolean isNull = SystemUtils.isEmpty(getViewText(et));
	if (!hasFocus && !isNull) {
	    setViewVisible(img);
	    setViewInvisible(btn);
	}
	if (hasFocus) {
	    setViewGone(img);
	    if (isNull) {
		setViewInvisible(btn);
	    } else {
		setViewVisible(btn);
	    }
	}
    }

    @Override
    public void onSaveGroupDinnerNewPwdCallback(int errorCode, boolean checked) {
	// Always returns to the content page first, whatever the result.
	showDataView();
	String errorMsg = null;
	switch (errorCode) {
	case 0:// 成功
	    errorMsg = "口令修改成功";
	    // checked false means a password was set or changed, so the bean now has one; true means
	    // it was removed.
	    if (!checked) {
		mBuyBean.isHasPassword = 1;
	    } else {
		mBuyBean.isHasPassword = 0;// CheckBox选中，说明口令已删除
	    }
	    // The bean is saved to both the cache and the shared static copy so the settings screen
	    // sees the new state after this one finishes.
	    GroupDinnerUtils.upDataGroupBuyBean(mBuyBean.id + "", mBuyBean);
	    GroupDinnerSettingActivity.setGroupBuyBean(mBuyBean);
	    DLog.d("修改口令成功，并更新缓存数据");
	    finish();
	    break;
	case 10502:// 口令错误
	    errorMsg = "原口令输入错误";
	    break;
	default:
	    if (SystemUtils.isEmpty(errorMsg)) {
		errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
	    }
	    break;
	}
	// Uses the application context because on success this activity has already called finish().
	SystemUtils.showMessage(DradeVikApp.getInstance(), errorMsg);
    }

    @Override
    public void onForgetGroupDinnerOldPwdCallback(int errorCode) {
	showDataView();
	switch (errorCode) {
	case 0:// 成功
	    createDialog();
	    break;
	// 10504 is handled apart from the generic network messages so the user is asked to retry
	// sending the SMS.
	case 10504:// 短信发送失败
	    showShortMsg("短信发送失败，请重试");
	    break;
	default:
	    String erroMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
	    showShortMsg(erroMsg);
	    break;
	}
    }

    /**
     * finish该界面
     * 
     * @param view
     */
    public void goBack(View view) {
	finish();
    }

    /**
     * EditText监听事件
     * 
     */
    class MyTextWatcher implements TextWatcher {
	/**
	 * The clear button this watcher shows or hides for its own field.
	 */
	View btn;

	public MyTextWatcher(View btn) {
	    this.btn = btn;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
		int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	    String text = s.toString();
	    if (SystemUtils.isEmpty(text)) {
		// Here the button becomes GONE, whereas doEditText uses INVISIBLE; this runs on every text
		// change, including programmatic clears.
		setViewGone(btn);
	    } else {
		setViewVisible(btn);
	    }
	}
    }
}
