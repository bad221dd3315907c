/*
 * A notice dialog built from dialog_message_view, with a title, a message, a confirm button, and a
 * cancel button and divider that can be shown. Every constructor stores its strings and then calls
 * init, so the fields must be assigned before init reads them. No click handlers are set here;
 * callers attach them through the two setters, and neither button dismisses the dialog unless the
 * caller's listener does.
 */
package com.dradevik.user.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.SystemUtils;

public class MessageDialog extends BaseDialog {
	public TextView titleView, bodyView;
	public Button btnConfrim, btnCancel;

	public String titleName, msg;

	public boolean tempClick = false;

	public MessageDialog(Context context) {
		super(context);
		init(false);
	}

	public MessageDialog(Context context, String msg) {
		super(context);
		this.msg = msg;
		init(false);
	}

	public MessageDialog(Context context, String titleName, String msg) {
		super(context);
		this.titleName = titleName;
		this.msg = msg;
		init(false);
	}

	public MessageDialog(Context context, String titleName, String msg, boolean showCancelButton) {
		super(context);
		this.titleName = titleName;
		this.msg = msg;
		init(showCancelButton);
	}

	private void init(boolean showCancelButton) {

		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);

		this.setContentView(R.layout.dialog_message_view);
		titleView = (TextView) findViewById(R.id.title_name_id);
		bodyView = (TextView) findViewById(R.id.body_msg_id);
		btnConfrim = (Button) findViewById(R.id.btn_confirm_id);
		btnCancel = (Button) findViewById(R.id.btn_cancel_id);

		View vLine = findViewById(R.id.dialog_line_v);
		// The cancel button and divider are made visible only when the flag is true. With false
		// they keep whatever visibility the layout gives them.
		if (showCancelButton) {
			vLine.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
		}

		// An empty title falls back to a fixed notice title, and a null or empty message shows as
		// blank text.
		titleView.setText(SystemUtils.isEmpty(titleName) ? "提示" : titleName);

		bodyView.setText(SystemUtils.isEmpty(msg) ? "" : msg);
	}

	/*
	 * 确认按钮
	 */
	public void setConfrimClickListener(View.OnClickListener clickListener) {
		if (btnConfrim != null) {
			btnConfrim.setOnClickListener(clickListener);
		}
	}

	/**
	 * 取消按钮(没有处理dismiss事件)
	 * 
	 * @param clickListener
	 */
	public void setCancelClickListener(View.OnClickListener clickListener) {
		if (btnCancel != null) {
			btnCancel.setOnClickListener(clickListener);
		}
	}

	/**
	 * This passes straight to the base handling, so back-key behaviour is unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
