/*
 * RelativeLayout that inflates more_image_overlay_view: a rounded image with a second image on top
 * that serves as a check mark and starts hidden. Clicks on the inflated content are passed to the
 * listener with the content's parent, which is this layout. initView casts the Context to
 * OnMoreImageOverlayViewListener, so the Context must implement it or construction throws
 * ClassCastException.
 */
package com.dradevik.user.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;

/**
 * 对普通的ImageView进行叠加
 */
public class MoreImageOverlayView extends RelativeLayout{
	private View view;
	private RoundedImageView imgOne;
	private ImageView imgTwo;
	private OnMoreImageOverlayViewListener mListener;
	
	public MoreImageOverlayView(Context context) {
		super(context);
		initView(context);
	}

	public MoreImageOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MoreImageOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * @param onMoreImageOverlayViewListener
	 */
	public void setOnMoreImageOverlayViewListener(OnMoreImageOverlayViewListener onMoreImageOverlayViewListener){
		this.mListener = onMoreImageOverlayViewListener;
	}
	
	private void initView(Context context){
		// view is null on the first call, so the layout is inflated and wired only once.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.more_image_overlay_view, null);
			imgOne = (RoundedImageView) view.findViewById(R.id.img_overlay_view_one);
			imgTwo = (ImageView) view.findViewById(R.id.img_overlay_view_two);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null){
						// The parent is this layout, which lets a shared listener tell which
						// overlay was tapped.
						mListener.onOverlayViewCallback((View)v.getParent());
					}
				}
			});
		}
		if(view != null){
			setHideSelectFlag();
			addView(view);
		}
		// The Context becomes the default listener; setOnMoreImageOverlayViewListener can replace
		// it afterwards.
		setOnMoreImageOverlayViewListener((OnMoreImageOverlayViewListener)context);
	}
	
	/**
	 * 隐藏对号的标示.
	 */
	public void setHideSelectFlag(){
		if(imgTwo.getVisibility() != View.GONE){
			imgTwo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示对号的标示.
	 */
	public void setShowSelectFlag(){
		if(imgTwo.getVisibility() != View.VISIBLE){
			imgTwo.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
	 */
	public boolean isShowSelectFlag(){
		return imgTwo.getVisibility() == View.VISIBLE;
	}
	
	public void setOverlayResource(int resId){
		imgOne.setImageResource(resId);
	}
	
	public void setOverlayDrawable(Drawable drawable){
		imgOne.setImageDrawable(drawable);
	}

	public interface OnMoreImageOverlayViewListener {
		public void onOverlayViewCallback(View view);
	}
}
