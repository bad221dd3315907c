/*
 * Shows a non-touchable, non-focusable popup with "+number" and a message centred over a view,
 * then hides it after a delay. Timing runs through the handler: show(View) posts message 1 after
 * one second, which shows the popup and posts message 2 after time (3000 ms), and that message
 * dismisses the popup unless setClosed(true) was called. If the constructor receives a null view,
 * nothing is built and later calls only log or do nothing.
 */
package com.dradevik.user.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.DLog;

public class DianDianWindow {
	private TextView numberView ;
	private TextView msgView;
	/**
	 * Delay in milliseconds between showing the popup and the automatic dismiss.
	 */
	private Long time = 3000l;
	/**
	 * When true, the timed dismiss is skipped and the caller must call dismiss itself.
	 */
	private boolean closed;
	private View contentView ;
	PopupWindow window = null;
	private Context mContext = null;

	public DianDianWindow(Context context, View view, String number,String msg){
		if(view != null){
			mContext = context;
			contentView = LayoutInflater.from(mContext).inflate(R.layout.gain_integral_windows, null);
			// The given view is only the initial content; it is replaced right away by the
			// inflated layout, which fills the parent's width.
			window = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setContentView(contentView);
			window.setAnimationStyle(R.style.popupWindow_side_style);
			window.setTouchable(false);
			window.setFocusable(false);
			numberView = (TextView) contentView.findViewById(R.id.number_id);
			msgView = (TextView) contentView.findViewById(R.id.msg_id);
			setData(number, msg);
		}
	}
	
	public void setData(String number,String msg){
		if(numberView != null){
			// For example, number "5" is shown as "+5".
			numberView.setText("+" + number);
		}
		if(msgView != null){
			msgView.setText(msg);
		}
	}

	public void dismiss() {
		if(numberView != null){
			numberView.setText("");
		}
		if(numberView != null){
			numberView.clearComposingText();
		}
		if(msgView != null){
			msgView.setText("");
		}
		if(msgView != null){
			msgView.clearComposingText();
		}
		// The popup is dismissed only when the Context is an Activity that is not finishing; with
		// any other Context it stays open.
		if (window != null && mContext != null 
				&& mContext instanceof Activity 
				&& !((Activity)mContext).isFinishing()) {
			window.dismiss();
		}
	}

	/**
	 * Shows the window after a one second delay.
	 * @param v
	 */
	public void show(View v) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = v;
		handler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * @param view
	 * @param time
	 */
	private void show(View view,Long time) {
		if(mContext != null && view != null ){
			if(mContext instanceof Activity){
				DLog.d(" 当前环境已经不存在了.. 不能再显示积分提示框..");
				// Returning here avoids calling showAtLocation for an Activity that is closing.
				if(((Activity)mContext).isFinishing()){
					return;
				}
			}
			if (window == null) {
				DLog.d("数据为null 没有创建 DianDianWindow");
			} else {
				window.showAtLocation(view, Gravity.CENTER, 0, 0);
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessageDelayed(msg, time);
			}
		}else{
			DLog.d(" 当前环境为null.. 不能再显示积分提示框..");
		}
	}

	public void setClosed(boolean isClosed) {
		this.closed = isClosed;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object.
	 * super.dispatchMessage runs first, then the switch acts on what.
	 */
	public Handler handler = new Handler(){
		public void dispatchMessage(Message msg){
			super.dispatchMessage(msg);
			switch(msg.what){
				case 1:
					if(msg.obj != null){
						show((View)msg.obj, time);
					}
					break;
				case 2:
					if(!closed){
						dismiss();
					}
					break;
			}
		}
	};
}
