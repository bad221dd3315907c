/*
 * Compound button that inflates action_button_view (text, icon, hint image) into a centred
 * LinearLayout and styles it from the ActionButton attributes. Selection is drawn by swapping the
 * text colour, icon and background, and touchIndex records which state checkSelected moves to
 * next. With a selected-up icon, repeated checkSelected calls alternate: index 0 runs setSelected,
 * which sets 1; index 1 runs setSelectedUp, which sets 0. Without that icon the index stays 0 and
 * each call reapplies the selected look.
 */
package com.dradevik.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;

public class ActionButton extends LinearLayout {
	private View rootView;
	private TextView nameView;
	private int nameColor;
	private int nameCheckColor;
	private CharSequence name;
	private ImageView iconView;

	private int iconNormal;
	private int iconSelected;
	private int iconSelectedUp;
	private Drawable bgNormal;
	private int bgSelected;
	private int touchIndex; // -1 not select , 0 select ,1 selected up
	private ImageView hintImageView;

	public ActionButton(Context context) {
		super(context);
		initLayout(context, null);
	}

	public ActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context, attrs);
	}

	/**
	 * attrs is null for the one-argument constructor, in which case every attribute read below
	 * returns its default.
	 */
	private void initLayout(Context context, AttributeSet attrs) {
		TypedArray params = context.obtainStyledAttributes(attrs,
				R.styleable.ActionButton);
		// attribute indexes within R.styleable.ActionButton
		nameColor = params.getColor(6,
				context.getResources().getColor(R.color.action_text_color_normal));
		nameCheckColor = params.getColor(
				6,
				R.color.action_text_color_normal);
		name = params.getText(0);
		// The background is captured before any selection change so that clearSelect can restore
		// it.
		bgNormal = getBackground();
		// When the attribute is absent, top_recommended_shop is used as the selected background.
		bgSelected = params.getResourceId(
				2,
				R.drawable.top_recommended_shop);
		iconNormal = params.getResourceId(
				3, 0);
		iconSelected = params.getResourceId(
				4, 0);
		iconSelectedUp = params.getResourceId(
				5, 0);
		// Index 8 decides whether the hint image is visible from the start.
		boolean flag = params.getBoolean(
				8, false);
		params.recycle();
		rootView = LayoutInflater.from(context).inflate(
				R.layout.action_button_view, null);
		rootView.setSoundEffectsEnabled(false);
		if (attrs != null) {
			// The XML layout attributes are copied onto the inflated child so that it is sized as
			// declared.
			rootView.setLayoutParams(new LinearLayout.LayoutParams(context, attrs));
		}
		nameView = (TextView) rootView.findViewById(R.id.action_text_id);
		iconView = (ImageView) rootView.findViewById(R.id.action_icon_id);
		hintImageView = (ImageView) rootView.findViewById(R.id.action_hint_id);
		if (nameColor != 0) {
			nameView.setTextColor(nameColor);
		}
		if (name != null) {
			nameView.setText(name);
		}
		if (flag) {
			hintImageView.setVisibility(View.VISIBLE);
		}
		if (iconNormal != 0) {
			iconView.setImageResource(iconNormal);
		}

		setGravity(Gravity.CENTER);
		addView(rootView);
		setSoundEffectsEnabled(false);
	}
	
	public void checkSelected(){
		if (touchIndex == -1) {
			clearSelect();
		} else if (touchIndex == 0) {
			setSelected();
		} else if (touchIndex == 1) {
			setSelectedUp();
		}
	}

	public void setSelected() {
		nameView.setTextColor(getResources().getColor(
				R.color.action_text_color_hl));
		if (iconSelected != 0) {
			iconView.setImageResource(iconSelected);
		}
		if (bgSelected != 0) {
			setBackgroundResource(bgSelected);
		}
		// touchIndex holds the next step for checkSelected: 1 moves to the selected-up look only
		// if such an icon exists.
		if (iconSelectedUp != 0) {
			touchIndex = 1;
		} else {
			touchIndex = 0;
		}
	}

	public void setSelectedUp() {
		if (iconSelectedUp != 0) {
			iconView.setImageResource(iconSelectedUp);
		}
		if (bgSelected != 0) {
			setBackgroundResource(bgSelected);
		}
		touchIndex = 0;
	}

	public void clearSelect() {
		nameView.setTextColor(getResources().getColor(
				R.color.action_text_color_normal));
		if (iconNormal != 0) {
			iconView.setImageResource(iconNormal);
		}
		// bgNormal is null when the view had no background, so a transparent colour stands in.
		if (bgNormal == null) {
			setBackgroundResource(android.R.color.transparent);
		} else {
			setBackgroundDrawable(bgNormal);
		}
		touchIndex = 0;
	}

	/**
	 * Returns the next state checkSelected will apply, not the one currently drawn.
	 */
	public int getStateIndex() {
		return touchIndex;
	}

	public void showHint() {
		if (hintImageView != null) {
			hintImageView.setVisibility(View.VISIBLE);
		}
	}

	public void closeHint() {
		if (hintImageView != null) {
			hintImageView.setVisibility(View.INVISIBLE);
		}
	}

}
