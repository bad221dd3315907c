/*
 * Draws advertisement rows in one of two layouts chosen by advShowImageMode. A value of 0 shows
 * the small layout with name, summary, date range, organizer, a thumbnail and a type badge. Any
 * other value shows only the big image layout with its title. Images load asynchronously through
 * the inherited ImageLoader and fade-in listener; the big image uses its own options with a larger
 * placeholder. Tapping a row starts AdvsDetailsActivity with the row's AdvsBean under
 * "ADVS_BEAN_KEY".
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.activity.AdvsDetailsActivity;
import com.dradevik.user.ui.bean.AdvsBean;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class AdsAdapter extends BaseArrayImagAdapter<AdvsBean> {

	private LayoutInflater layoutInflater = null;
	/**
	 * Display options with the big placeholder, used only for the big-mode image; small images use
	 * the inherited options built from getDefaultImageResId.
	 */
	private DisplayImageOptions bigOptions;
	
	public AdsAdapter(Context mContext, ArrayList<AdvsBean> mArrayList) {
		super(mContext, mArrayList);
		
		layoutInflater = LayoutInflater.from(mContext);
		
		bigOptions = BitmapUtils
				.getDefaultDisplayImageOptions(R.drawable.default_advs_big_ico);
	}

	@Override
	public int getDefaultImageResId() {
		// Called by the base constructor before this class's fields are set, so it returns a
		// constant; a positive id replaces the base placeholder.
		return R.drawable.default_advs_ico; 
	}
	
	/**
	 * Holds the views of both layouts, because each row inflates both and only toggles which one
	 * is visible.
	 */
	class AdvsViewHodler{
		public ImageView bigImagIco;
		public RelativeLayout layoutBigModeView;
		public LinearLayout layoutSmallModeView;
		public ImageView smallImagIco;
		public ImageView smallImageIcoTitle;
		public TextView mBigTvName, mSmallTvName, mTvContext, mTvTime , mTvCompany;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			AdvsViewHodler advsViewHodler = new AdvsViewHodler();
			convertView = layoutInflater.inflate(R.layout.item_advs_view, null);
			advsViewHodler.layoutBigModeView = (RelativeLayout) convertView.findViewById(R.id.layout_big_mode);
			advsViewHodler.layoutSmallModeView = (LinearLayout) convertView.findViewById(R.id.layout_small_mode);
			advsViewHodler.smallImagIco = (ImageView) convertView.findViewById(R.id.img_small);
			advsViewHodler.smallImageIcoTitle = (ImageView) convertView.findViewById(R.id.img_small_title);
			advsViewHodler.bigImagIco = (ImageView) convertView.findViewById(R.id.img_big);
			advsViewHodler.mBigTvName = (TextView) convertView.findViewById(R.id.tv_big_label_title);
			advsViewHodler.mSmallTvName = (TextView) convertView.findViewById(R.id.tv_small_label_title);
			advsViewHodler.mTvContext = (TextView) convertView.findViewById(R.id.tv_context);
			advsViewHodler.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			advsViewHodler.mTvCompany = (TextView) convertView.findViewById(R.id.tv_adrres);
			// Set once when the row is created, so recycled rows keep the 210 of 255 alpha without
			// resetting it.
			advsViewHodler.mBigTvName.getBackground().setAlpha(210);
			convertView.setTag(advsViewHodler);
		}
		// Read back in both branches, so a freshly inflated row and a recycled one are bound the
		// same way.
		final AdvsViewHodler advsViewHodler = (AdvsViewHodler)convertView.getTag();
		final AdvsBean advsBean = mArrayList.get(position);
		// Concatenating with an empty string turns the name into text whatever its type.
		advsViewHodler.mBigTvName.setText(""+advsBean.advName);
		advsViewHodler.mSmallTvName.setText(""+advsBean.advName);
		if(advsBean.advShowImageMode == 0){
			advsViewHodler.layoutBigModeView.setVisibility(View.GONE);
			advsViewHodler.layoutSmallModeView.setVisibility(View.VISIBLE);
			advsViewHodler.mTvContext.setText(""+(SystemUtils.isEmpty(advsBean.summary) ? "" : advsBean.summary));
			String beginTime,endTime;
			// Drops the first five characters and turns dashes into slashes, so a "YYYY-MM-DD"
			// value shows as "MM/DD"; an empty value shows as nothing on that side of the "~".
			beginTime = SystemUtils.isEmpty(advsBean.beginTime) ? "" :advsBean.beginTime.substring(5, advsBean.beginTime.length()).replaceAll("-", "/");
			endTime = SystemUtils.isEmpty(advsBean.endTime) ? "" :advsBean.endTime.substring(5, advsBean.endTime.length()).replaceAll("-", "/");
			advsViewHodler.mTvTime.setText(beginTime+"~"+endTime);
			advsViewHodler.mTvCompany.setText(SystemUtils.isEmpty(advsBean.organizer) ? "" :advsBean.organizer);
			// The placeholder is set before loading, so a recycled row does not show the previous
			// ad's image while the new one loads.
			advsViewHodler.smallImagIco.setImageResource(R.drawable.default_advs_ico);
			imageLoader.displayImage(advsBean.advImage, advsViewHodler.smallImagIco, options, animateFirstListener);
			// Cleared to transparent so a recycled row does not keep an earlier ad's badge when
			// this ad has no advTypeImg.
			advsViewHodler.smallImageIcoTitle.setImageResource(R.color.transparent);
			if(!SystemUtils.isEmpty(advsBean.advTypeImg)){
				imageLoader.displayImage(advsBean.advTypeImg, advsViewHodler.smallImageIcoTitle, options, animateFirstListener);
			}
		}else{
			advsViewHodler.layoutBigModeView.setVisibility(View.VISIBLE);
			advsViewHodler.layoutSmallModeView.setVisibility(View.GONE);
			// Same reset as in small mode, applied to the big image.
			advsViewHodler.bigImagIco.setImageResource(R.drawable.default_advs_big_ico);
			imageLoader.displayImage(advsBean.advImage, advsViewHodler.bigImagIco, bigOptions, animateFirstListener);
		}
		
		// A new listener is set on every bind and captures this position's advsBean, so a recycled
		// row opens the ad it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(mContext, AdvsDetailsActivity.class);
				// putExtra compiles only because AdvsBean is Serializable or Parcelable.
				intent.putExtra("ADVS_BEAN_KEY", advsBean);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
}
