/*
 * A progress dialog in the dialog style whose hint text is hidden unless a non-empty hint is
 * supplied, either at construction or later through showHintMsg.
 */
package com.dradevik.user.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.SystemUtils;

public class DianProgressDialog extends Dialog {
	private TextView mTvProgressView;
	public DianProgressDialog(Context context,String hintMsg) {
		super(context,R.style.dialog);
		initViews(hintMsg);

	}

	
	void initViews(String hintMsg) {
		this.setContentView(R.layout.dialog_dian_progress_view);
		mTvProgressView=(TextView) findViewById(R.id.progress_to_refresh_text);
			// The hint is hidden first so that a null or empty hint leaves no blank text line.
			mTvProgressView.setVisibility(View.GONE);
			if (!SystemUtils.isEmpty(hintMsg)) {
				mTvProgressView.setVisibility(View.VISIBLE);
				mTvProgressView.setText(hintMsg);
			}
	}

	public void showHintMsg(String hintMsg){
		// An empty hint is ignored here, so the text and visibility already shown stay unchanged.
		if (!SystemUtils.isEmpty(hintMsg)&&mTvProgressView!=null) {
			mTvProgressView.setVisibility(View.VISIBLE);
			mTvProgressView.setText(hintMsg);
		}
		
	}

}
