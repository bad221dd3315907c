/*
 * Shows the logged-in user's mobile number and credits balance, and opens a login or rules screen
 * when the matching row is tapped. User data is read from UserDataUtils.mUserData in onResume
 * rather than onCreate, so values changed on other screens appear when the user returns. If there
 * is no user data, the activity closes itself.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    // 账号显示
    private TextView mTvAccount;
    private RelativeLayout mlayoutAccount;// 电话账号
    // 点点券
    private TextView mTvDianGlod;
    private RelativeLayout mLayoutDianGlod;
    private UserData mUserData = null;

    @Override
    protected void onCreate(
                    Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_account_view);

        initViews();
    }

    /**
     * Only looks up views and sets click listeners here; the values are filled in later by
     * onResume.
     */
    void initViews() {
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mTvAccount = (TextView) findViewById(R.id.tv_show_account);

        mTvDianGlod = (TextView) findViewById(R.id.tv_dian_glod_number);
        mlayoutAccount = (RelativeLayout) findViewById(R.id.layout_show_account);
        mLayoutDianGlod = (RelativeLayout) findViewById(R.id.layout_show_dian_glod);

        mBtnBack.setOnClickListener(this);
        mlayoutAccount.setOnClickListener(this);
        mLayoutDianGlod.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initDatas();
    }

    void initDatas() {
        // The shared user object is read again on each resume; if it is null, the screen closes
        // instead of showing empty fields.
        mUserData = UserDataUtils.mUserData;
        if (mUserData == null) {
            finish();
        } else {
            setUserInfo();
        }
    }

    /**
     * 解析赋值
     */
    private void setUserInfo() {
        mTvAccount.setText(mUserData.mobile + "");

        // credits is converted with Double.valueOf and then formatted as money by
        // SystemUtils.formatToMoney.
        mTvDianGlod.setText(SystemUtils.formatToMoney(Double.valueOf(mUserData.credits)) + "");
    }

    @Override
    public void onClick(
                    View arg0) {
        // mClass stays null for the back button and any other id, so only the account and credits
        // rows open a new activity.
        Class<?> mClass = null;
        switch (arg0.getId()) {
            case R.id.btn_back:
                // Back closes the screen without setting a result.
                finish();
                break;
            case R.id.layout_show_account:
                mClass = LoginActivity.class;
                break;
            case R.id.layout_show_dian_glod:
                mClass = DianDianRuleActivity.class;
                break;
            default:
                break;
        }
        if (mClass != null) {
            Intent mIntent = new Intent(this, mClass);
            AccountActivity.this.startActivity(mIntent);
        }
    }
}
