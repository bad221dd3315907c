/*
 * Screen with a back button and a share button. Back finishes with RESULT_OK and an empty result
 * intent. Share sends a fixed plain-text subject and message through the system chooser. Every
 * resume and every share tap passes a fixed code to MenuUtils.datacollect.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.MenuUtils;

public class ShareActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private Button shareBtn;
	private ImageButton share_title_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The resize mode makes the window shrink when the soft keyboard appears, instead of the
		// keyboard covering it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initViews();
	}

	public void initViews() {
		shareBtn = (Button) findViewById(R.id.btn_share);
		share_title_goback = (ImageButton) findViewById(R.id.share_title_goback);

		shareBtn.setOnClickListener(this);
		share_title_goback.setOnClickListener(this);

	}

	protected void onResume() {
		// This call runs before super.onResume, on every resume including the first.
		MenuUtils.datacollect(ShareActivity.this, "C0101");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_title_goback:

			Intent intent = new Intent();

			setResult(RESULT_OK, intent);
			finish();

			break;
		case R.id.btn_share:

			MenuUtils.datacollect(ShareActivity.this, "C0102");

			// ACTION_SEND with type text/plain offers the message to any app that accepts plain
			// text. createChooser makes the system ask each time instead of using a default app.
			Intent shareIntent = new Intent("android.intent.action.SEND");
			shareIntent.setType("text/plain"); // 纯文本
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "我的分享");
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"推荐一款订餐神器——\"点点送餐\",你还在用外卖单吗？点点送餐，从此不用外卖单!下载地址\u00a0http://download.example/d");
			startActivity(Intent.createChooser(shareIntent, "分享到哪里？"));
			break;

		default:
			break;
		}
	}

}
