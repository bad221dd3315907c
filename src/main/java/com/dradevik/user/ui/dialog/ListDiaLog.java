/*
 * A full-screen dialog holding a public ListView that callers fill, plus a title and a commit text
 * whose click handler the caller supplies through onClick. It needs an Activity context because of
 * the cast, and touches outside do not close it.
 */
package com.dradevik.user.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.R;

public class ListDiaLog extends BaseDialog {
	private  TextView mBtnText;
	private TextView mBtnTitile;
	public ListView mListView;

	public ListDiaLog(Context context, String title) {
		super(context, R.style.FullHeightDialog);
		Window window = getWindow();
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		this.setOwnerActivity((Activity) context);
		this.setContentView(R.layout.dialog_list_view);
		this.setCanceledOnTouchOutside(false);
		mListView=(ListView) findViewById(R.id.listView);
		mBtnText=(TextView) findViewById(R.id.tv_commint_view);
		mBtnTitile=(TextView) findViewById(R.id.tv_title_view);
		// Concatenating with an empty string turns a null title into the text "null" instead of
		// throwing.
		mBtnTitile.setText(""+title);
	}

	/**
	 * This replaces the commit text's listener and adds no dismiss, so the given listener must
	 * close the dialog itself.
	 */
	public void onClick(View.OnClickListener onClickListener) {
	 mBtnText.setOnClickListener(onClickListener);	
	}


	

}
