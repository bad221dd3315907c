/*
 * Shows a settings page with a voice-prompt switch and an entry into the alarm-clock page.
 * onCreate binds the views, loads the stored voice flag from mDscAppDao into the check box, and
 * sends every click to onClick. onResume reads the current alarm clock through dscAppDao and shows
 * whether it is open or closed. Turning voice on is saved at once. Turning it off first asks for
 * confirmation, and the dialog's dismiss listener writes the result to both the check box and
 * storage.
 */
package com.dradevik.user.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.DDAlramClock;
import com.dradevik.user.ui.dao.DSCAppDao;
import com.dradevik.user.ui.dao.impl.DSCAppDaoImpl;
import com.dradevik.user.ui.dialog.MessageDialog;
import com.dradevik.user.ui.utils.DLog;

/** 语音设置 */
public class VoiceActivity extends BaseActivity implements View.OnClickListener{

    /* 标题 */
    private TextView mTvTitleName;

    /* 语音 */
    private RelativeLayout mRLayoutVoice;
    /* check box */
    private CheckBox mCbVoice;

    /* 闹钟 Item */
    private RelativeLayout mRyClockView;

    /* 闹钟状态 开启、关闭 */
    private TextView mTvItemAlarmStata;

    /**
     * Set in onCreate, which runs before onResume reads the alarm clock through it.
     */
    private DSCAppDao dscAppDao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.page_voice_view);
        dscAppDao = new DSCAppDaoImpl(this);
        mTvTitleName = (TextView) findViewById(R.id.address_title);
        mTvTitleName.setText("设置");

        mRLayoutVoice = (RelativeLayout) findViewById(R.id.item_layout_voice);
        mCbVoice = (CheckBox) findViewById(R.id.item_checkBox_voice);
        mTvItemAlarmStata = (TextView) findViewById(R.id.tv_alarm_stata);
        mRyClockView = (RelativeLayout) findViewById(R.id.item_layout_clock);
        mRyClockView.setOnClickListener(this);

        mCbVoice.setChecked(mDscAppDao.getOrderDispatchVoice());
        mCbVoice.setOnClickListener(this);

        mRLayoutVoice.setOnClickListener(this);

        findViewById(R.id.btn_goback).setOnClickListener(this);

        boolean est = mDscAppDao.getOrderDispatchVoice();
        mCbVoice.setChecked(est);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than only in onCreate, so the label reflects any change made
        // on the alarm page.
        DDAlramClock mAlramClock = this.dscAppDao.getCurrentDDAlarmClock();
        DLog.d(" mAlramClock ---> " + mAlramClock.isClosed);
        if (mAlramClock.isClosed) {
            mTvItemAlarmStata.setText("关闭");
        } else {
            mTvItemAlarmStata.setText("开启");
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_goback: {
                this.finish();
            } break;
            case R.id.item_layout_voice:
            // The row and the check box share one handler. A CheckBox toggles its own checked
            // state before its click listener runs, so both branches below set it explicitly.
            case R.id.item_checkBox_voice: {
                DLog.d("设置语音");
                // The choice goes by the stored flag, not by the check box, which may already have
                // been toggled by this click.
                boolean isOpenVoice = mDscAppDao.getOrderDispatchVoice();
                /* 如果当前是开启,需要提示 */
                if (isOpenVoice) {
                    final MessageDialog messageDialog = new MessageDialog(VoiceActivity.this, "温馨提示", "确定关闭语音?\n关闭后将不再收到语音提示", true);
                    messageDialog.show();
                    /* confrim */
                    messageDialog.btnConfrim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm means turning voice off, so false becomes the value saved on
                            // dismiss; cancel below keeps it true.
                            messageDialog.tempClick = false;
                            messageDialog.dismiss();
                        }
                    });
                    /* cancle */
                    messageDialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.tempClick = true;
                            messageDialog.dismiss();
                        }
                    });
                    // Saving happens on dismiss rather than in each button handler, so both
                    // buttons share one write path; for example, confirm gives tempClick false, so
                    // the box is unchecked and voice is stored as off.
                    messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            DLog.d(" 保存  -- " + messageDialog.tempClick);
                            mCbVoice.setChecked(messageDialog.tempClick);
                            mDscAppDao.setOrderDispatchVoice(messageDialog.tempClick);
                        }
                    });
                }else {
                    // Enabling needs no confirmation: the flag is stored as true and the box is
                    // checked right away.
                    mDscAppDao.setOrderDispatchVoice(true);
                    mCbVoice.setChecked(true);
                }
            }  break;
            case R.id.item_layout_clock: {
                // Opens the alarm page; onResume updates the status label when the user returns.
                this.openSimplePage(AlarmClockActivity.class);
            } break;
        }
    }
}
