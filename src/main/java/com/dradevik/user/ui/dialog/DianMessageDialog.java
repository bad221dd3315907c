/*
 * Shows one centred message in a full-screen dialog with a single button that closes it, and a
 * touch outside also closes it. The constructor casts the context to Activity for
 * setOwnerActivity, so it needs an Activity context. The button dismisses the dialog only while
 * that Activity exists and is not finishing.
 */
package com.dradevik.user.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.DLog;

public class DianMessageDialog extends BaseDialog {
	// 点加弹出消息
	public DianMessageDialog(final Context context, String mssage) {
		super(context);
		// The window is stretched to match its parent in both directions before the content view
		// is set.
		Window window = getWindow();
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		this.setOwnerActivity((Activity) context);
		this.setContentView(R.layout.dialog_dian_message_view);
		TextView tv = (TextView) findViewById(R.id.tv_groupbuy_dialog);
		Button btn = (Button) findViewById(R.id.btn_comfrim);
		btn.setOnClickListener(new View.OnClickListener() {
          
			@Override
			public void onClick(View v) {
				DLog.d("关闭dialog.....");
				if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
					DLog.d("界面存在");
					dismiss();
				}
				
				
			}
		});
		tv.setText(mssage);
		tv.setGravity(Gravity.CENTER);// 居中对齐;
		// 点击其它地方，窗口消失
		this.setCanceledOnTouchOutside(true);
	}

}
