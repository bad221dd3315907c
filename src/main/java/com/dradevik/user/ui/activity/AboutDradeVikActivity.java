/*
 * Shows an About screen with the app version, tappable email and phone links, and a row that
 * checks for updates. Tapping that row either uses an update already cached in SystemUtils or
 * starts a remote check through AppUpdateActionImpl. The check's callback restores the row and may
 * show the update prompt. Accepting the prompt opens a full-screen progress popup and runs
 * DownLoaderManager on a new thread; its listener moves the progress bar and, once a file arrives,
 * opens the package installer. onResume refreshes the version text each time the screen comes
 * back.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.custom.downloader.DownLoaderManager;
import com.dradevik.user.custom.downloader.DownLoaderTask;
import com.dradevik.user.custom.downloader.OnDownLoaderListener;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.impl.AppUpdateActionImpl;
import com.dradevik.user.ui.bean.AppUpdateBean;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.dao.LocationDao;
import com.dradevik.user.ui.dao.impl.LocationDaoImpl;
import com.dradevik.user.ui.dialog.OrderSumbitDialog;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.io.File;

public class AboutDradeVikActivity extends BaseActivity implements View.OnClickListener,
                AppUpdateActionImpl.OnAppUpdateActionListener {
    private final String TAG = "AboutDradeVikActivity";
    private TextView mTxtAboutEmail;
    private TextView mTxtAboutPhone;
    private TextView mTxtAboutVersion;
    private ImageView mImgAboutTitleGoback;

    private ImageView mImgAboutDdLogo;

    private RelativeLayout mLayoutNewVer;
    private TextView mTvVersion;

    /**
     * This replaces mTvVersion while a remote update check runs; onUpdateAppActionCallBack swaps
     * them back.
     */
    private ProgressBar mProLoading;// 显示自动加载

    @Override
    protected void onCreate(
                    Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);
        // initViews must run after setContentView, because every findViewById call in it needs the
        // inflated layout.
        initViews();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        mLayoutNewVer = (RelativeLayout) findViewById(R.id.layout_version);
        mTvVersion = (TextView) findViewById(R.id.tv_new_version);
        mProLoading = (ProgressBar) findViewById(R.id.loading_new_ver_progress);

        mImgAboutTitleGoback = (ImageView) findViewById(R.id.about_title_goback);
        mTxtAboutEmail = (TextView) findViewById(R.id.about_email);
        mTxtAboutVersion = (TextView) findViewById(R.id.about_version);
        mTxtAboutPhone = (TextView) findViewById(R.id.about_phone);

        mImgAboutDdLogo = (ImageView) findViewById(R.id.about_dd_logo);

        mImgAboutDdLogo.setOnClickListener(this);
        mTxtAboutVersion.setText("v" + MenuUtils.getVerName(this));
        mImgAboutTitleGoback.setOnClickListener(this);
        // These are final so the anonymous spans below can read them when tapped.
        final String email = getString(R.string.company_email);
        final String telephone = getString(R.string.company_phone);

        SpannableString emailss = new SpannableString(email);
        SpannableString telss = new SpannableString(telephone);
        // A tap builds a mailto: URI from the trimmed address and opens a mail composer with
        // ACTION_SENDTO.
        ClickableSpan emailClick = new ClickableSpan() {

            @Override
            public void onClick(
                            View widget) {
                Uri uri = Uri.parse("mailto:" + email.trim());
                Intent MymailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                AboutDradeVikActivity.this.startActivity(MymailIntent);

            }

            // This overrides the default link style with a fixed blue and no underline; the phone
            // span uses the same style.
            @Override
            public void updateDrawState(
                            TextPaint ds) {
                ds.setColor(Color.parseColor("#4BACFE"));
                ds.setUnderlineText(false);
            }
        };
        // ACTION_DIAL opens the dialer with the trimmed number filled in, but it does not place
        // the call.
        ClickableSpan telClick = new ClickableSpan() {

            @Override
            public void onClick(
                            View widget) {
                Uri telUri = Uri.parse("tel:" + telephone.trim());
                Intent telIntent = new Intent(Intent.ACTION_DIAL, telUri);
                AboutDradeVikActivity.this.startActivity(telIntent);
            }

            @Override
            public void updateDrawState(
                            TextPaint ds) {
                ds.setColor(Color.parseColor("#4BACFE"));
                ds.setUnderlineText(false);
            }
        };
        // Each span covers the whole string, from 0 to its length, so tapping anywhere on the text
        // triggers it.
        emailss.setSpan(emailClick, 0, emailss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        telss.setSpan(telClick, 0, telss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTxtAboutEmail.setText(emailss);
        mTxtAboutPhone.setText(telss);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without it
        // the text is drawn blue but does nothing when tapped.
        mTxtAboutEmail.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtAboutPhone.setMovementMethod(LinkMovementMethod.getInstance());
        mLayoutNewVer.setOnClickListener(this);
    }

    /**
     * 
     * 版本提示
     * 
     * @param msg
     */
    public void setVersionText(
                    String msg) {
        // msg must not be null. When it contains the new-version marker text, a red hint icon is
        // drawn to the right of the text.
        if (msg.indexOf("发现新版本") > -1) {
            Drawable drawable = getResources().getDrawable(R.drawable.red_hint_pint);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvVersion.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clearing the drawables removes a hint icon left from an earlier call when the
            // message no longer mentions a new version.
            mTvVersion.setCompoundDrawables(null, null, null, null);
        }
        mTvVersion.setText(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the row shows the latest description even after a check
        // made elsewhere.
        setVersionText(SystemUtils.getNewVersionDesc());
    }

    @Override
    public void onClick(
                    View view) {
        DLog.d(TAG, "onClick()");
        switch (view.getId()) {
            // Back returns RESULT_OK with an empty intent before closing.
            case R.id.about_title_goback:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.layout_version:

                // 检测升级
                AppUpdateBean mBean = SystemUtils.getNewAppVersion();
                // A null cached bean means no update is known yet, so a remote check may be
                // started; otherwise the cached update is offered right away.
                if (mBean == null) {

                    String v = SystemUtils.getVersionName();
                    String mobile = "";
                    // mobile stays an empty string when no user is loaded or the user has no
                    // mobile number.
                    if (UserDataUtils.mUserData != null && !SystemUtils.isEmpty(UserDataUtils.mUserData.mobile)) {
                        mobile = UserDataUtils.mUserData.mobile;
                    }
                    // The check is skipped when the version name is empty or exactly "1.0.0"; in
                    // that case the tap has no visible effect.
                    if (!SystemUtils.isEmpty(v) && !v.equals("1.0.0")) {
                        mTvVersion.setVisibility(View.GONE);
                        mProLoading.setVisibility(View.VISIBLE);
                        AppUpdateActionImpl mAppUpdateAction = new AppUpdateActionImpl();
                        mAppUpdateAction.setOnAppUpdateActionListener(this);
                        LocationDao dao = new LocationDaoImpl(this);
                        DianPoint mDianPoint = dao.getCurrentDianPoint();
                        // Latitude and longitude stay 0 when no point is stored; longitude is read
                        // from the point's log field.
                        double lat = 0, lng = 0;
                        if (mDianPoint != null) {
                            lat = mDianPoint.lat;
                            lng = mDianPoint.log;
                        }
                        mAppUpdateAction.onUpdateAppAction(v, mobile, lat, lng);
                    }

                } else {
                    showUpdateAppDialog(mBean);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onUpdateAppActionCallBack(
                    int errorCode,
                    String errorMsg,
                    AppUpdateBean mAppUpdateBean) {
        // The row is restored whatever the result, so the spinner never stays visible after a
        // reply.
        mTvVersion.setVisibility(View.VISIBLE);
        mTvVersion.setText(SystemUtils.getNewVersionDesc());
        mProLoading.setVisibility(View.GONE);
        // A prompt appears only for errorCode 0 or below with a bean present; for example, code 0
        // with a null bean just refreshes the text.
        if (errorCode <= 0 && mAppUpdateBean != null) {
            // 提示升级
            showUpdateAppDialog(mAppUpdateBean);
        }
    }

    /**
     * 升级提示
     * 
     * @param mAppUpdateBean
     */
    private void showUpdateAppDialog(
                    final AppUpdateBean mAppUpdateBean) {
        // 创建对话框
        final OrderSumbitDialog orderSumbitDialog =
                        new OrderSumbitDialog(this, "升级提示", mAppUpdateBean.memo, "忽略本次", "确定");
        // 下载进度弹窗
        final View rootView = findViewById(R.id.root_id);
        // The popup is built together with the dialog, but it is shown only after the user
        // confirms the update.
        final PopupWindow mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(AboutDradeVikActivity.this).inflate(R.layout.dialog_update_process_view, null);
        final ProgressBar pro = (ProgressBar) contentView.findViewById(R.id.progressBar2);
        final TextView mTvMsg = (TextView) contentView.findViewById(R.id.progress_to_refresh_text);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true); // 获取焦点
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Declining only closes the dialog; no download starts and nothing is stored.
        orderSumbitDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                            View v) {
                orderSumbitDialog.dismiss();
            }
        });
        // Confirming closes the dialog, shows the progress popup over the root view, then sets up
        // and starts the download of mAppUpdateBean.url.
        orderSumbitDialog.setRepetitionClicklListener(new View.OnClickListener() {
            @Override
            public void onClick(
                            View v) {
                orderSumbitDialog.dismiss();
                mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                final DownLoaderManager manager = new DownLoaderManager(AboutDradeVikActivity.this);
                final DownLoaderTask task = new DownLoaderTask();
                task.setUrl(mAppUpdateBean.url);

                // 发现升级，根据url下载升级文件
                final OnDownLoaderListener downLoaderListener = new OnDownLoaderListener() {

                    @Override
                    public void onStart(
                                    int totalFileLength) {
                        // The bar's maximum is the file length, so the progress values below are
                        // byte counts.
                        pro.setMax(totalFileLength);
                        mTvMsg.setText(" 开始下载");
                        DLog.d(" 开始下载");
                    }

                    @Override
                    public void onProgress(
                                    int downLoaderLength,
                                    int totalFileLength) {
                        pro.setProgress(downLoaderLength);
                        // The cast to long keeps downLoaderLength * 100 from overflowing int on
                        // large files; for example, 5000000 of 20000000 bytes shows 25%.
                        mTvMsg.setText(" 已下载：" + ((long) downLoaderLength * 100 / totalFileLength) + "%");
                        // When every byte has arrived, the text is overwritten with the completion
                        // message at 100%.
                        if (downLoaderLength == totalFileLength) {
                            mTvMsg.setText(" 下载完成：" + ((long) downLoaderLength * 100 / totalFileLength) + "%");
                        }
                        DLog.d(" 正在下载");

                    }

                    @Override
                    public void onFinish(
                                    File file) {
                        // A null file means the download failed; only a real file leads to the
                        // installer.
                        if (file == null) {
                            DLog.d(" 下载失败");
                            mTvMsg.setText(" 下载失败");
                        } else {
                            mTvMsg.setText(" 下载完成");
                            DLog.d(" 下载完成,正常安装.");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String filePath = file.getPath();
                            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
                            AboutDradeVikActivity.this.startActivity(intent);
                        }
                        // The popup is closed after both success and failure, unless the activity
                        // is already finishing.
                        if (mPopupWindow != null && !isFinishing()) {
                            mPopupWindow.dismiss();
                        }
                    }
                };

                // manager.onStart runs on a new thread so that the download does not block the
                // main thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        manager.onStart(task, downLoaderListener);

                    }
                }).start();

            }
        });
        // The dialog is not shown while the activity is finishing, since it would have no window
        // to attach to.
        if (!isFinishing()) { // 程序结束不显示
            orderSumbitDialog.show();
        }
    }
}
