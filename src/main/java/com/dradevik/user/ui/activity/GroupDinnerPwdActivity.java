/*
 * Lets a logged-in user join the group dinner passed in the intent under "GROUP_DINNER", either by
 * typing a password or, when the group has none, with a single button. initViews leaves at once
 * for a non-user, a missing bean, or a group the user already joined or created; otherwise it
 * binds the views and a GroupDinnerPwdActionImpl whose results come back through the two callback
 * methods. On success the bean is cached through GroupDinnerUtils and handed to
 * GroupDinnerDeatilsAcitivity, and this screen finishes. The icon TypedArray obtained in initDatas
 * is released in onDestroy.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.custom.ProgressView;
import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerPwdAction;
import com.dradevik.user.ui.action.impl.GroupDinnerPwdActionImpl;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.GroupDinnerUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

/**
 * 输入 进入饭团细节 密码页面
 */
public class GroupDinnerPwdActivity extends BaseGroupDinnerActivity implements View.OnClickListener,
        GroupDinnerPwdAction.OnGroupDinnerPwdActionListener {

    private Button btnBack;
    private ImageButton btnClearPwd;
    /** 输入 的密码 **/
    private EditText mEdPwdView;

    private RoundedImageView mImgView;

    private TextView mTvName;

    private TextView mTvActivity;

    /**
     * Unlike the views found in initViews, this layout and the button below carry ViewInject ids,
     * and the button names onClick as its click handler.
     */
    @ViewInject(id = R.id.ll_gd_join_has_pwd)
    private LinearLayout llHasPwdLayout;

    @ViewInject(click = "onClick", id = R.id.btn_gd_join_no_pwd)
    private Button btnNoPwdJoin;

    /** 当前饭团信息 **/
    private GroupBuyBean mBuyBean;
    /** 确认密钥 **/
    private Button btnConfrimPwd;
    /** 处理Activity Action **/
    private GroupDinnerPwdAction mDinnerPwdAction;
    /** 当前加载进度条 **/
    private ProgressView mProgressView;
    /** 用户信息 **/
    private UserData mUserData;

    private TypedArray icons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_group_dinner_pwd_view);
        initViews();
    }

    private void initViews() {

        // User data comes from the static UserDataUtils.mUserData, and only a user passing
        // isUser() gets past this check.
        mUserData = UserDataUtils.mUserData;
        if (mUserData.isUser()) {
            mBuyBean = (GroupBuyBean) getIntent().getParcelableExtra("GROUP_DINNER");
            /** 判断当前 是否已经加入 饭团 **/
            if (mBuyBean == null) {
                DLog.d("未找到相应饭团信息,不能展开GroupDinnerPwdActivity");
                // finish() does not end this method; the else-if chain is what keeps the view
                // setup from running.
                finish();
            } else if (mBuyBean.isMyGroupBuy == 1 || mBuyBean.isCreator == 1) {
                DLog.d("已经加入了该团 或 是自己创建");
                finish();
            } else {
                // Views are looked up only in this branch, so every listener and callback below
                // runs only on a screen that was fully set up.
                mImgView = (RoundedImageView) find(R.id.imageView1);
                btnBack = (Button) find(R.id.btn_back);
                btnClearPwd = (ImageButton) find(R.id.btn_clear_name);
                mEdPwdView = (EditText) find(R.id.dt_pwd_view);
                mTvName = (TextView) find(R.id.tv_g_d_name);
                mTvActivity = (TextView) find(R.id.tv_g_d_activity);
                btnConfrimPwd = (Button) find(R.id.btn_confrim_pwd);
                mProgressView = (ProgressView) find(R.id.pro_loading_view);
                btnBack.setOnClickListener(this);
                btnClearPwd.setOnClickListener(this);
                btnConfrimPwd.setOnClickListener(this);
                // The action and its listener are in place before any button can start a request.
                mDinnerPwdAction = new GroupDinnerPwdActionImpl(this);
                mDinnerPwdAction.setActionLisetener(this);
                mEdPwdView.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // The clear button is visible only while the field holds text, e.g. typing "a"
                    // shows it and deleting it hides it again.
                    public void afterTextChanged(Editable s) {
                        String temp = mEdPwdView.getText().toString();
                        if (temp != null && temp.length() > 0) {
                            btnClearPwd.setVisibility(View.VISIBLE);
                        } else {
                            btnClearPwd.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                mEdPwdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    // Losing focus always hides the clear button; gaining focus shows it only if
                    // text is present.
                    public void onFocusChange(View view, boolean hasFocus) {
                        String temp = mEdPwdView.getText().toString();
                        if (hasFocus) {
                            if (temp != null && temp.length() > 0) {
                                btnClearPwd.setVisibility(View.VISIBLE);
                            } else {
                                btnClearPwd.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            btnClearPwd.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                // initDatas relies on mBuyBean being non-null and on the views found above.
                initDatas();
            }
        } else {
            DLog.i("未登录,请先绑定手机号");
            /** 未登录的情况下 **/
            finish();
        }

    }

    private void initDatas() {
        // pic_num 1 to 8 picks a bundled icon at index pic_num - 1, e.g. pic_num 3 uses index 2;
        // any other value falls back to pic_url, and if that is empty the image is left as the
        // layout set it.
        if (mBuyBean.pic_num > 0 && mBuyBean.pic_num <= 8) {
            icons = getResources().obtainTypedArray(R.array.groupbuy_icon_native);
            int resId = icons.getResourceId(mBuyBean.pic_num - 1, -1);
            mImgView.setImageResource(resId);
        } else {
            if (!SystemUtils.isEmpty(mBuyBean.pic_url)) {
                imageLoader.displayImage(mBuyBean.pic_url, mImgView);
            }
        }

        // Appending "" turns the field into a String; a null field shows as the text "null".
        mTvName.setText(mBuyBean.name + "");
        mTvActivity.setText(mBuyBean.notice + "");
        // Exactly one join path is shown: the password layout for a private group, or the
        // no-password button otherwise.
        if (mBuyBean.isHasPassword == 1) {
            /** 私密饭团 **/
            setViewGone(btnNoPwdJoin);
            setViewVisible(llHasPwdLayout);
        } else {
            setViewGone(llHasPwdLayout);
            setViewVisible(btnNoPwdJoin);
        }

    }

    /** 点击 输入密码 确认按钮动作 **/
    private void onConfimGroupDinnerPwdAction(String pwd) {
        mProgressView.showProgressView("正在提交密码,请稍后...");
        // The password is stored on the bean, so on success it travels with the bean into the
        // cache and the details screen.
        mBuyBean.pwd = pwd;
        mDinnerPwdAction.onConfrimGroupDinnerPwdAction(mUserData.mobile, mBuyBean.id + "", mBuyBean.pwd);
    }

    /** 针对没有 密钥 加入饭团 **/
    private void onJoinNoPwdGroupDinnerAction() {
        mProgressView.showProgressView("正在请求加入,请稍后...");
        // The no-password join sends an empty string as the password.
        mDinnerPwdAction.onGetJoinGroupDinnerAction(mUserData.mobile, mBuyBean.id + "", "");

    }

    /** 输入密钥后 确认加入 **/
    public void onGroupDinnerPwdActionCallBack(int errorCode) {
        // A result can arrive after the screen has started finishing; in that case no progress
        // view or message is touched.
        if (!isFinishing()) {
            mProgressView.closedProgressView();
            /** 把饭团信息 缓存起来 其次跳转到 GroupDinnerDeatilsAcitivity **/
            switch (errorCode) {
            // Codes 0 and 10511 both take the success path, 10001 and 10505 are reported as a
            // wrong password, and any other code is turned into text by
            // DianNetWorkClient.getNetWorkErrorMsg.
            case 0:
            case 10511:
                /** 加入饭团成功 **/
                joinGroupDinnerSuccee();
                break;
            case 10001:
            case 10505:
                // 密钥不正确的情况下
                showShortMsg("密码不正确");
                break;
            default:
                String erroMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
                showShortMsg(erroMsg);
                break;
            }
        }
    }

    /**
     * Handles the result of the no-password join with the same code mapping as the password
     * callback.
     */
    public void onGetJoinGroupDinnerActionCallback(int errorCode) {
        if (!isFinishing()) {
            mProgressView.closedProgressView();
            /** 把饭团信息 缓存起来 其次跳转到 GroupDinnerDeatilsAcitivity **/
            switch (errorCode) {
            case 0:
            case 10511:
                /** 加入饭团成功 **/
                joinGroupDinnerSuccee();

                break;
            case 10001:
            case 10505:
                // 密钥不正确的情况下
                showShortMsg("密码不正确");
                break;
            default:
                String erroMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
                showShortMsg(erroMsg);
                break;
            }
        }
    }

    /** 加入饭团成功 **/
    private void joinGroupDinnerSuccee() {
        showShortMsg("加入饭团成功");
        // Marking the bean as joined before caching and passing it means that opening this screen
        // again with it would hit the isMyGroupBuy check in initViews and finish at once.
        mBuyBean.isMyGroupBuy = 1;
        GroupDinnerUtils.addGroupBuyBean(mBuyBean.id + "", mBuyBean);
        Intent mIntent = new Intent(this, GroupDinnerDeatilsAcitivity.class);
        mIntent.putExtra("GROUP_DINNER", mBuyBean);
        startActivity(mIntent);
        // Finishing here keeps the back button from returning to the password screen after a join.
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {

        case R.id.btn_gd_join_no_pwd:
            onJoinNoPwdGroupDinnerAction();
            break;

        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_clear_name:
            // Clearing the text fires afterTextChanged, which hides the clear button again.
            mEdPwdView.setText("");
            break;
        case R.id.btn_confrim_pwd:
            // Input is checked before any request: empty asks for a password, and fewer than six
            // characters asks for a longer one, e.g. "12345" is rejected and "123456" is
            // submitted.
            String pwd = mEdPwdView.getText().toString();
            if (SystemUtils.isEmpty(pwd)) {
                showShortMsg("请输入饭团口令");
            } else if (pwd.length() < 6) {
                showShortMsg("请输入6位以上的饭团口令");
            } else {
                onConfimGroupDinnerPwdAction(pwd);
            }
            break;

        }
    }

    @Override
    protected void onDestroy() {
        // 不可少，否则系统不会回收
        if (icons != null) {
            // The array exists only when initDatas took the bundled-icon branch, so it is recycled
            // only then.
            icons.recycle();
        }
        super.onDestroy();
    }

}
