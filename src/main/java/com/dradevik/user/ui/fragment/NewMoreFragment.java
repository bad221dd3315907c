/*
 * Drives the account tab: on each resume it reads the shared logged-in user from UserDataUtils and
 * shows either a bind prompt or the user's profile. For a bound user it refreshes the balance
 * through AccountActionImpl at most once a minute. The version row is filled either from an
 * already known new version or by an AppUpdateActionImpl check whose callback sets the text. A
 * receiver registered in initLayout and unregistered in onDestroy turns on the red dot when a
 * balance-change broadcast arrives, while reLoadDatas resets that dot from shared preferences.
 * onClick sends each row to its screen and passes the last known wallet balance to the wallet
 * screen.
 */
package com.dradevik.user.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.custom.pull.scrollview.PullScrollView;
import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.BaseFragment;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.AccountActionImpl;
import com.dradevik.user.ui.action.impl.AppUpdateActionImpl;
import com.dradevik.user.ui.activity.AboutDradeVikActivity;
import com.dradevik.user.ui.activity.AccountActivity;
import com.dradevik.user.ui.activity.AddressActivity;
import com.dradevik.user.ui.activity.EditAccountActivity;
import com.dradevik.user.ui.activity.FeedBackActivity;
import com.dradevik.user.ui.activity.Html5CouponsListActivity;
import com.dradevik.user.ui.activity.LoginActivity;
import com.dradevik.user.ui.activity.ShareActivity;
import com.dradevik.user.ui.activity.UserWalletActivity;
import com.dradevik.user.ui.activity.VoiceActivity;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.AppUpdateBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.dialog.PhotoDialog;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.Constant;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements both action listeners so the balance request and the update check report back to this
 * fragment.
 */
public class NewMoreFragment extends BaseFragment implements View.OnClickListener,
        AccountActionImpl.OnAccountBalanceActionListener, AppUpdateActionImpl.OnAppUpdateActionListener {

    /**
     * Page name reported to MobclickAgent.onPageStart on every resume.
     */
    private final String TAG = "NewMoreFragment";

    /**
     * Intent extra key under which the wallet balance, a double, is sent to UserWalletActivity.
     */
    public static final String USER_WALLET_MONEY = "USER_WALLET_MONEY";

    /**
     * Snapshot of the shared user taken in reLoadDatas and replaced by the balance callback; null
     * when nobody is logged in.
     */
    private UserData mUserData;
    private OnMoreBroadcastReceiver mOnMoreBroadcastReceiver;
    /**
     * Time in milliseconds of the last successful balance fetch; 0 means none yet, which forces a
     * fetch on the next resume.
     */
    private long mLastGetUserTime = 0;

    @ViewInject(id = R.id.tv_about_vision)
    private TextView mTvVersion;

    @ViewInject(id = R.id.tv_user_name)
    private TextView mTvUserNickName;

    @ViewInject(id = R.id.tv_user_edit_desc)
    private TextView mTvUserEdit;

    @ViewInject(id = R.id.tv_u_dian_glod)
    private TextView mTvUserGlod;

    @ViewInject(id = R.id.tv_u_ad)
    private TextView mTvUserAddress;

    @ViewInject(id = R.id.tv_u_mobile)
    private TextView mTvUserMobile;

    @ViewInject(id = R.id.user_avatar, click = "onClick")
    private RoundedImageView mUserImageView;

    private DisplayImageOptions options;

    @ViewInject(id = R.id.layout_login_user_info_view)
    private LinearLayout mLayoutLoginUserInfo;

    @ViewInject(id = R.id.background_img)
    private ImageView mHeadImg;

    @ViewInject(id = R.id.pullScrollView1)
    private PullScrollView mScrollView;

    @ViewInject(id = R.id.layout_user_info_view, click = "onClick")
    private RelativeLayout mLayoutShowUserInfo;
    
    @ViewInject(id = R.id.layout_user_dian_money, click="onClick")
    private RelativeLayout mLayoutWallet;
    
    @ViewInject(id = R.id.tv_user_dian_money)
    private TextView mTvMoney;

    @ViewInject(id = R.id.layout_login_or_edit_view, click = "onClick")
    private RelativeLayout mLayoutLoginOrEdit;

    @ViewInject(id = R.id.layout_feedback, click = "onClick")
    private RelativeLayout mlayouFeedback;

    @ViewInject(id = R.id.share_friends, click = "onClick")
    private RelativeLayout mlayoutShareFriend;

    @ViewInject(id = R.id.layout_about, click = "onClick")
    private RelativeLayout mlayoutAbout;

    @ViewInject(id = R.id.layout_user_address, click = "onClick")
    private RelativeLayout mLayoutUserAddress;

    @ViewInject(id = R.id.img_money_red_point_flag)
    private ImageView mRedPointFlag;

    @ViewInject(id = R.id.layout_discount_view, click = "onClick")
    private RelativeLayout mLyDiscountView;
    
    @ViewInject(id = R.id.lv_setting, click = "onClick")
    private RelativeLayout mBtnSetting;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void initLayout() {

        layoutId = R.layout.page_more_view;

        // The default avatar drawable is the placeholder for remote avatar loads in showUserInfo.
        this.options = BitmapUtils
                .getDefaultDisplayImageOptions(R.drawable.user_dufault_ico);

        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dradevik.banlance.change.action");
        mOnMoreBroadcastReceiver = new OnMoreBroadcastReceiver();
        // Registered on the host activity, so it must be matched by the unregister in onDestroy or
        // the receiver outlives the fragment.
        getActivity().registerReceiver(mOnMoreBroadcastReceiver, filter);
    }

    @Override
    public void initViews(View ContentView) {

        mScrollView.setHeader(mHeadImg);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        DLog.e(" New-->More onResume ");
        // Reloading on every resume picks up login, profile or balance changes made on other
        // screens.
        reLoadDatas();

    }

    public void reLoadDatas() {

        this.mUserData = UserDataUtils.mUserData;

        // Reset to the default avatar first so a previous user's picture does not stay when nobody
        // is logged in or the new avatar has not loaded yet.
        mUserImageView.setImageResource(R.drawable.user_dufault_ico);

        // Treated as not bound unless the user has both a mobile and a password.
        if (mUserData == null || SystemUtils.isEmpty(mUserData.mobile)
                || SystemUtils.isEmpty(mUserData.pwd)) {

            mLayoutLoginUserInfo.setVisibility(View.GONE);
            // onClick tests for this exact text to choose LoginActivity over EditAccountActivity,
            // so both places must change together.
            mTvUserNickName.setText("立即绑定");
            mTvUserEdit.setText("");

        } else {

            long cTime = System.currentTimeMillis();

            // Throttles balance requests: with the last fetch at 100000 ms and a resume at 130000
            // ms the gap is 30000, not over 60000, so no request; the time is set only on a
            // successful callback, so a failed fetch is retried on every resume.
            if (mLastGetUserTime <= 0
                    || cTime - mLastGetUserTime > 60 * 1000) {
                AccountActionImpl.onAccountBalanceAction(this.mUserData, this);
            }

            // Shows the cached figures at once; the balance callback redraws them when fresh data
            // arrives.
            showUserInfo(this.mUserData);

        }

        AppUpdateBean mBean = SystemUtils.getNewAppVersion();

        // A null bean means no newer version is known yet, so a check is started; otherwise the
        // stored description is shown directly.
        if (mBean == null) {

            String v = SystemUtils.getVersionName();
            String mobile = "";
            // The mobile stays empty when nobody is logged in, and the check is still sent with
            // it.
            if (UserDataUtils.mUserData != null
                    && !SystemUtils.isEmpty(UserDataUtils.mUserData.mobile)) {

                mobile = UserDataUtils.mUserData.mobile;

            }

            // No check is started for an empty version name or for version 1.0.0.
            if (!SystemUtils.isEmpty(v) && !v.equals("1.0.0")) {
                AppUpdateActionImpl mAppUpdateAction = new AppUpdateActionImpl();
                mAppUpdateAction.setOnAppUpdateActionListener(this);
                mAppUpdateAction.onUpdateAppAction(v, mobile, 0, 0);
            }

        } else {

            setVersionText(SystemUtils.getNewVersionDesc());

        }

        // 设置点点币余额变动
        boolean isBanlanceChange = SystemUtils
                .getMainSharedPreferencesBanlanceChange(getActivity());
        // The stored flag decides the dot on each resume, overriding whatever the receiver turned
        // on before.
        if (isBanlanceChange) {
            mRedPointFlag.setVisibility(View.VISIBLE);
        } else {
            mRedPointFlag.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the logged-in header from the given user; called from reLoadDatas with cached data and
     * again from the balance callback with fresh data.
     */
    private void showUserInfo(UserData mUserData) {

        mLayoutLoginUserInfo.setVisibility(View.VISIBLE);

        mTvUserNickName.setText(mUserData.getNickName());
        mTvUserEdit.setText(getString(R.string.more_u_edit_lable));
        mTvUserMobile.setText("" + mUserData.mobile);

        mTvUserGlod.setText(" 点点币 "
                + SystemUtils.formatToMoney(Double.valueOf(mUserData.credits)));
        
        // A balance of -1 marks one not fetched yet; then the previously shown amount and
        // mUserWalletMoney are kept.
        if (mUserData.mBalance != -1) {
        	mUserWalletMoney = mUserData.mBalance;
        	mTvMoney.setText(SystemUtils.formatToMoney(Double.valueOf(mUserWalletMoney)));
        }

        mTvUserAddress.setText(""
                + (SystemUtils.isEmpty(mUserData.getUpOrderAddress()) ? ""
                        : mUserData.getUpOrderAddress()));

        // A bitmap held in memory wins over the avatar URL; with neither, the default icon set in
        // reLoadDatas remains.
        if (mUserData.mNativeBitmap != null) {

            mUserImageView.setImageBitmap(mUserData.mNativeBitmap);

        } else {

            if (!SystemUtils.isEmpty(mUserData.avatarImagePath)) {
                imageLoader.displayImage(mUserData.avatarImagePath,
                        mUserImageView, options);
            }

        }
    }
    
    /**
     * Last known wallet balance passed to the wallet screen; stays -1.0 until a user with a
     * balance other than -1 is shown.
     */
    private double mUserWalletMoney = -1.0;

    @Override
    public void onClick(View v) {
        Intent mIntent;
        Class<?> mClass;
        switch (v.getId()) {
        case R.id.layout_login_or_edit_view:
            // The nickname label doubles as the login state, since it holds the bind prompt only
            // in the not-bound branch of reLoadDatas.
            String mNickName = mTvUserNickName.getText().toString();

            if (!SystemUtils.isEmpty(mNickName) && mNickName.equals("立即绑定")) {
                mClass = LoginActivity.class;
            } else {
                mClass = EditAccountActivity.class;
            }

            mIntent = new Intent(getActivity(), mClass);
            startActivity(mIntent);

            break;

        case R.id.layout_feedback:

            // Feedback opens only with a network connection; otherwise a toast asks the user to
            // check the network.
            if (MenuUtils.checkNet(mContext)) {
                mClass = FeedBackActivity.class;
                mIntent = new Intent(getActivity(), mClass);
                startActivity(mIntent);
            } else {
                SystemUtils.showMessage(getActivity(), "网络不给力,设置一下网络再试试吧");
            }

            break;

            
        case R.id.layout_user_dian_money:
        	
        	Intent intent = new Intent(getActivity(), UserWalletActivity.class);
        	// Sends -1.0 when no balance has been shown yet.
        	intent.putExtra(USER_WALLET_MONEY , mUserWalletMoney);
        	
        	startActivity(intent);
        	
        	break;
            
        case R.id.layout_user_info_view:
            mClass = AccountActivity.class;
            mIntent = new Intent(getActivity(), mClass);
            startActivity(mIntent);
            break;

        case R.id.user_avatar:

            // Ignores the tap when nobody is logged in or the user has neither a nickname nor a
            // mobile.
            if (mUserData == null || (SystemUtils.isEmpty(mUserData.getNickName())
                    && SystemUtils.isEmpty(UserDataUtils.mUserData.mobile))) {
                return;
            }

            PhotoDialog dialog = new PhotoDialog(getActivity());
            dialog.show();

            break;

        case R.id.share_friends:

            mClass = ShareActivity.class;
            mIntent = new Intent(getActivity(), mClass);
            startActivity(mIntent);

            break;
        case R.id.layout_about:

            mClass = AboutDradeVikActivity.class;
            mIntent = new Intent(getActivity(), mClass);
            startActivity(mIntent);

            break;

        case R.id.layout_user_address:

            // Set before startActivity so the shared value is in place when the address screen
            // starts.
            Constant.mSettingPager = 3;
            mClass = AddressActivity.class;
            mIntent = new Intent(getActivity(), mClass);
            startActivity(mIntent);

            break;

        case R.id.layout_discount_view:
            Intent mIntent2 = null;
            mIntent2 = new Intent(getActivity(), Html5CouponsListActivity.class);
            startActivity(mIntent2);
            break;
        case R.id.lv_setting:
            startActivity(new Intent(mContext, VoiceActivity.class));
            break;

        default:
            break;
        }
    }

    /**
     * Only error code 0 with a non-null user changes anything; other codes leave the display and
     * the throttle time as they are, so the next resume retries.
     */
    @Override
    public void onAccountBalanceActionCallBack(int errorCode, UserData mUserData) {

        switch (errorCode) {
        case 0:

            if (mUserData != null) {

                mLastGetUserTime = System.currentTimeMillis();

                this.mUserData = mUserData;
                // Copies only the balance back into the shared user, so later resumes see it
                // without other shared fields being replaced.
                UserDataUtils.mUserData.mBalance = this.mUserData.mBalance;
                showUserInfo(this.mUserData);

            }

            break;

        default:
            break;
        }

    }

    /**
     * Any positive error code or a null bean is shown as already up to date; otherwise the stored
     * new-version description is shown.
     */
    @Override
    public void onUpdateAppActionCallBack(int errorCode, String errorMsg,
            AppUpdateBean mAppUpdateBean) {

        String msg = "";

        if (errorCode > 0) {
            msg = "已是最新版本 ";
        } else {

            if (mAppUpdateBean == null) {
                msg = "已是最新版本 ";
            } else {
                msg = SystemUtils.getNewVersionDesc();
            }

        }

        setVersionText(msg);

    }

    /**
     * Shows the red hint icon right of the text only when msg contains the new-version marker; msg
     * must not be null.
     */
    public void setVersionText(String msg) {
        if (msg.indexOf("发现新版本") > -1) {

            // setCompoundDrawables draws the drawable at its bounds, so they are set to its
            // minimum width and height first.
            Drawable drawable = this.getResources().getDrawable(
                    R.drawable.red_hint_pint);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());

            mTvVersion.setCompoundDrawables(null, null, drawable, null);

        } else {

            mTvVersion.setCompoundDrawables(null, null, null, null);

        }

        mTvVersion.setText(msg);

    }

    /**
     * Handles only the balance-change action and only ever shows the dot; hiding it is left to
     * reLoadDatas.
     */
    private class OnMoreBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {// 广播处理
            String mAction = intent.getAction();
            if (mAction.equals("com.dradevik.banlance.change.action")) {
                mRedPointFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Guards against a receiver that was never created because initLayout did not run.
        if (mOnMoreBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mOnMoreBroadcastReceiver);
        }
        super.onDestroy();
    }

}
