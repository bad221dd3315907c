/*
 * A bottom time picker with an hour wheel and a minute wheel that gives back a "HH:mm" string. The
 * hour wheel covers 00–11, 12–23 or 00–23, depending on TimeTpye. Any wheel change rebuilds the
 * time field through updateTime. The submit button passes that string to the OnSelectTimeListener.
 * setCurTime moves both wheels to a new time, using the same parse and match steps as the
 * constructor.
 */
package com.dradevik.user.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.wheelview.OnWheelChangedListener;
import com.dradevik.user.wheelview.SelectedWheelAdapter;
import com.dradevik.user.wheelview.WheelView;

/**
 * 选择时间的弹窗
 *
 */
@SuppressLint("ViewConstructor")
public class SelectTimePop extends PopupWindow implements View.OnClickListener {

	private View view;
	private ViewFlipper viewFlipper;
	private WheelView startHour,startMin;
	/**
	 * The wheel positions to select, as text parsed from the time string and matched against the
	 * item text.
	 */
	private String curStartHour,curStartMin;
	/**
	 * The selected time as "HH:mm", rebuilt on every wheel change.
	 */
	private String time;
	private OnSelectTimeListener mListener;
	private Button cancel,submit;
	/**
	 * A null type is replaced by normal in the constructor, so this field is never null.
	 */
	private TimeTpye mTimeType;
	private SelectedWheelAdapter startHourAdapter,startMinAdapter;
	private String[] hourItems; 
	private String[] minItems; 

	public enum TimeTpye {morning, afternoon,normal }

	public SelectTimePop(Activity context,String time,TimeTpye mTimeType) {
		super(context);

		this.time = time;
		if (mTimeType == null) {
			this.mTimeType = TimeTpye.normal;
		}else {
			this.mTimeType = mTimeType;
		}

		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_time_pop, null);
		viewFlipper = new ViewFlipper(context);
		viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		startHour = (WheelView)view.findViewById(R.id.wheel_hour);
		startMin = (WheelView)view.findViewById(R.id.wheel_min);
		cancel = (Button) view.findViewById(R.id.time_pop_cancel);
		submit = (Button) view.findViewById(R.id.time_pop_submit);
		startHour.setDrawShadows(false);
		startMin.setDrawShadows(false);
		cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
		// The current values are parsed before the item arrays exist, then matched against them in
		// setAllHoursCurItem.
		initCurValue(this.time);

		int i;
		switch (this.mTimeType) {
		case morning:
			hourItems = new String[12];
			for (i=0; i<12; i++) {
				hourItems[i] = getTimeStr(i);
			}
			
			break;
		case afternoon:
			hourItems = new String[12];
			for (i=0; i<12; i++) {
				// Afternoon items run "12" to "23", so index 2 is "14"; the wheel index is not the
				// hour in this mode.
				hourItems[i] = getTimeStr(i+12);
			}
			break;
		case normal:
			hourItems = new String[24];
			for (i=0; i<24; i++) {
				hourItems[i] = getTimeStr(i);
			}
			break;
		default:
			break;
		}
		startHourAdapter = new SelectedWheelAdapter(context, hourItems," 时");


		minItems = new String[60];
		for (i=0; i<60; i++) {
			minItems[i] = getTimeStr(i);
		}
		startMinAdapter = new SelectedWheelAdapter(context, minItems," 分");

		startHour.setViewAdapter(startHourAdapter);
		startMin.setViewAdapter(startMinAdapter);
		startHour.addChangingListener(listener);
		startMin.addChangingListener(listener);
		setAllHoursCurItem();
		// Sets time from the wheel positions right away, so submitting without moving a wheel
		// still returns a formatted value.
		updateTime(startHour, startMin);
		viewFlipper.addView(view);
		// 100*60*1000 ms is 6,000,000 ms, or 100 minutes, between flips.
		viewFlipper.setFlipInterval(100*60*1000);
		setContentView(viewFlipper);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.color.default_page_bg_color));
		update();
	}

	public void setCurTime(String time){
		this.time = time;
		initCurValue(time);
		setAllHoursCurItem();
		updateTime(startHour, startMin);
		cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
		update();
	}

	/**
	 * Blank text or text without ':' gives "00" and "00". Otherwise the parts before and after the
	 * first ':' are kept as they are, so "9:05" gives hour "9", which matches no "09" item.
	 */
	private void initCurValue(String time) {
		if (SystemUtils.isEmpty(this.time) || !time.contains(":")) {
			curStartHour = "00";
			curStartMin = "00";
		}else {
			curStartHour = time.split(":")[0];
			curStartMin = time.split(":")[1];
		}
	}

	private void setAllHoursCurItem() {
		setHoursCurItem(hourItems,startHour,curStartHour,hourItems.length);
		setHoursCurItem(minItems, startMin, curStartMin, minItems.length);
	}


	/**
	 * Moves the wheel to the first item whose text equals curTime exactly. If nothing matches, the
	 * wheel stays where it was. For example, "08" selects index 8 in normal mode but matches
	 * nothing in afternoon mode.
	 */
	private void setHoursCurItem(String[] hourItems,WheelView wheelView,String curTime,int itemsLength){
		if (SystemUtils.isEmpty(curTime)) {
			return;
		}

		for(int i=0;i<itemsLength;i++){
			if(hourItems[i].equals(curTime)){
				wheelView.setCurrentItem(i);
				return ;
			}
		}
	}

	OnWheelChangedListener listener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateTime(startHour, startMin);
		}
	};



	public void setOnSelectTimeListener(OnSelectTimeListener mListener) {
		this.mListener = mListener;
	}

	public interface OnSelectTimeListener {
		public void handleSelected(String time);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
	}

	/**
	 * The hour comes from the text of the selected item and is parsed as a number, because in
	 * afternoon mode index 2 stands for 14. The minute uses its index directly, since minute items
	 * run 00–59. Index 2 and minute 5 in afternoon mode give "14:05".
	 */
	protected void updateTime(WheelView startHour, WheelView startMin) {
		int startHourText = startHour.getCurrentItem(); 
		int startMinText = startMin.getCurrentItem();

		startHourAdapter.setCurIndex(startHourText);
		startMinAdapter.setCurIndex(startMinText);

		time = getTimeStr(Integer.parseInt("" + startHourAdapter.getItemText(startHourText)))+ ":" 
				+ getTimeStr(startMinText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_pop_cancel:
			dismiss();
			break;
		case R.id.time_pop_submit:
			// A listener has to be set with setOnSelectTimeListener before submit is tapped,
			// because it is called without a null check.
			mListener.handleSelected(time);
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Zero-pads 0–9 to two digits (7 gives "07"), prints 10 and above as they are, and returns an
	 * empty string for negative values.
	 */
	public String getTimeStr(int time){
		String timeStr = "";
		if (time < 0) {
			timeStr = "";
		}else if(time>=10){
			timeStr = time + "";
		}else{
			timeStr = String.format("0%d", time);
		}
		return timeStr;
	}
}
