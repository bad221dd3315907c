/*
 * Acts as the settings hub for one group dinner: it takes the bean from the intent, keeps it and
 * the current user's mobile in static fields, and opens one of three settings screens when a row
 * is tapped. The static getters let those screens read the shared bean and mobile, and
 * setGroupBuyBean replaces the shared bean. onCreate finds the rows, loads the data and then
 * attaches the click listeners.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.UserDataUtils;

/**
 * 饭团设置
 */
public class GroupDinnerSettingActivity extends BaseGroupDinnerActivity implements View.OnClickListener {

    // 抢单时间
    private LinearLayout llSettingTime;
    // 基本信息
    private LinearLayout llSettingInfo;
    // 成员密码
    private LinearLayout llSettingPassWord;

    /**
     * Being static, the bean is shared with other screens and outlives this instance; each
     * onCreate overwrites it.
     */
    private static GroupBuyBean mBuyBean = null;

    /**
     * Holds the logged-in user's mobile, or an empty string when the bean or user data was
     * missing.
     */
    private static String userMobile = "";

    public static final String EXTRA_GROUPBUY_SETTING_TIME = "SETTING_TIME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_groupbuy_setting);
        // Rows must be found before addListener attaches click handlers to them.
        setupView();
        initView();
        addListener();
    }

    // 设置监听
    private void addListener() {
        llSettingTime.setOnClickListener(this);
        llSettingInfo.setOnClickListener(this);
        llSettingPassWord.setOnClickListener(this);
    }

    // 初始化组件
    private void setupView() {
        llSettingTime = (LinearLayout) find(R.id.ll_groupbuy_setting_time);
        llSettingInfo = (LinearLayout) find(R.id.ll_groupbuy_setting_info);
        llSettingPassWord = (LinearLayout) find(R.id.ll_groupbuy_setting_password);
    }

    // 初始化数据
    private void initView() {
        // 取得传进来的值
        mBuyBean = (GroupBuyBean) getIntent().getParcelableExtra("GROUP_DINNER");
        // 用户信息
        UserData userData = UserDataUtils.mUserData;
        // Missing data is logged, userMobile is cleared and the activity is closed.
        if (userData == null || mBuyBean == null) {
            DLog.d("饭团信息 或未登录 传递异常，退出");
            userMobile = "";
            finish();
        } else {
            // Reads the mobile from the same static user data whose null check passed above.
            userMobile = UserDataUtils.mUserData.mobile;
        }
    }

    /**
     * Returns whatever the latest onCreate or setGroupBuyBean stored, or null before either has
     * run.
     */
    public static GroupBuyBean getGroupBuyBean() {
        return mBuyBean;
    }

    public static void setGroupBuyBean(GroupBuyBean buyBean) {
        mBuyBean = buyBean;
    }

    public static String getUserMobile() {
        return userMobile;
    }

    // 实现点击事件
    public void onClick(View v) {

        // The clicked row's id picks which settings screen to open.
        Intent intent = null;
        switch (v.getId()) {
        // 抢单时间
        case R.id.ll_groupbuy_setting_time:
            intent = new Intent(this, GroupDinnerSettingTimeActivity.class);
            break;
        // 基本信息
        case R.id.ll_groupbuy_setting_info:
            intent = new Intent(this, GroupDinnerSettingInfoActivity.class);
            break;
        // 成员密码
        case R.id.ll_groupbuy_setting_password:
            intent = new Intent(this, GroupDinnerSettingPasswordActivity.class);
            break;
        default:
            break;
        }
        startActivity(intent);
    }

    // 退出
    public void goBack(View v) {
        finish();
    }
}
