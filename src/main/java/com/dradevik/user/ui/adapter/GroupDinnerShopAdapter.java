/*
 * Binds each GroupDinnerShop to a list row: picture, name, activity text, order count, rebate
 * lines built at bind time, price rows, pay and rebate flags, an order button and up to five
 * member avatars. getView inflates a row once and caches its views in a ViewHolder kept as the
 * view tag. It then resets every view on each bind, so a recycled row shows nothing of its
 * previous shop. Taps on the shop area and the member area go, with the row index, to an optional
 * OnGroupDinnerShopAdapterListeners.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.GroupDinnerShop;
import com.dradevik.user.ui.bean.GroupRebate;
import com.dradevik.user.ui.bean.groupdinner.GdMember;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 团餐商店适配器
 *
 */
public class GroupDinnerShopAdapter extends BaseArrayImagAdapter<GroupDinnerShop> {
	
	 /**
	  * Caches the row's child views so findByViewId runs only when a row is first inflated;
	  * mUserViews holds the five avatar slots in display order.
	  */
	 class ViewHolder {
		 
		public TextView  tvName ;//外卖商店名称
         public TextView btnConfrim;//点餐按钮
		public TextView  tvTotalPrice ;//购物总价
		public TextView  tvPrice ;//起送价
		public ImageView imgFlagRed;//是否有红包
		public ImageView imgFlagPay;//是否是在线支付
		public TextView  tvCounts ;//订单数量
		public TextView  tvActivity ;//活动信息
		public RoundedImageView mImageView;//图片
		public TextView  mConfrimOrder ;//确定下单
		public ArrayList<RoundedImageView> mUserViews;//小图片
		public RelativeLayout  mLyShopView;//子商店父容器
		public RelativeLayout  mLyMemberView;//成员父容器
		public LinearLayout  mTvRebatesViews;//返利活动TextView父容器
		public LinearLayout mLyMemberDataView;//小图片父容器        
		public LinearLayout  mLyTotalView ;//总价的父容器
		public LinearLayout  mLyPriceView ;//起送的父容器
		
	}
	
	/**
	 * Each callback receives the position that was bound into the tapped row: one fires for the
	 * shop area, the other for the member area.
	 */
	public static interface OnGroupDinnerShopAdapterListeners{
		/***
		 * 选中子项
		 */
	    abstract void onClickShopAction(int positon);
	    /***
		 * 选中成员
		 */
	    abstract void onClickMemeberAction(int positon);
	}
	
    /**
     * getView sets this to true once any bound shop's minimum price exceeds its current total, and
     * nothing here sets it back to false.
     */
    public boolean isShowMinPrice;
	private OnGroupDinnerShopAdapterListeners listeners;
	
	public void setOnGroupDinnerShopAdapterListeners(OnGroupDinnerShopAdapterListeners listeners) {
		this.listeners=listeners;
	}
	
	public GroupDinnerShopAdapter(Context mContext,
			ArrayList<GroupDinnerShop> mDinnerShops) {
		super(mContext, mDinnerShops);
	}
	@Override
	public View getView(final int  index, View convertView, ViewGroup parent) {
		// On first use of a row, inflate it and look up every child view once; recycled rows skip
		// this and reuse the tag.
		if (convertView == null) {
			ViewHolder ViewHoler=new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_g_dinner_shop_view, null);
			ViewHoler.mImageView=(RoundedImageView) findByViewId(convertView, R.id.roundedImageView1);
			ViewHoler.tvCounts=(TextView) findByViewId(convertView, R.id.tv_total_counts);
			ViewHoler.tvTotalPrice=(TextView) findByViewId(convertView, R.id.tv_total_price_value);
			ViewHoler.tvName=(TextView) findByViewId(convertView, R.id.tv_shop_name);
			ViewHoler.tvActivity=(TextView) findByViewId(convertView, R.id.tv_shop_activity);
			ViewHoler.tvPrice=(TextView) findByViewId(convertView, R.id.tv_min_price_value);
			ViewHoler.mLyMemberDataView=(LinearLayout) findByViewId(convertView, R.id.layout_member_info_view);
			ViewHoler.mLyTotalView=(LinearLayout) findByViewId(convertView, R.id.ly_total_view);
			ViewHoler.mLyPriceView=(LinearLayout) findByViewId(convertView, R.id.ly_price_view);
			ViewHoler.mLyShopView=(RelativeLayout) findByViewId(convertView, R.id.layout_shop_view);
			ViewHoler.mLyMemberView=(RelativeLayout) findByViewId(convertView, R.id.layout_member_view);
			ViewHoler.btnConfrim=(TextView) findByViewId(convertView, R.id.btn_confrim_order);
			ViewHoler.imgFlagRed=(ImageView) findByViewId(convertView, R.id.img_gd_shop_flag_red);
			ViewHoler.imgFlagPay=(ImageView) findByViewId(convertView, R.id.img_gd_shop_flag_pay);
			ViewHoler.mTvRebatesViews=(LinearLayout) findByViewId(convertView, R.id.layout_advs_view);
			ViewHoler.mUserViews=new ArrayList<RoundedImageView>();
			ViewHoler.mUserViews.add((RoundedImageView) findByViewId(convertView, R.id.member_view_1));
			ViewHoler.mUserViews.add((RoundedImageView) findByViewId(convertView, R.id.member_view_2));
			ViewHoler.mUserViews.add((RoundedImageView) findByViewId(convertView, R.id.member_view_3));
			ViewHoler.mUserViews.add((RoundedImageView) findByViewId(convertView, R.id.member_view_4));
			ViewHoler.mUserViews.add((RoundedImageView) findByViewId(convertView, R.id.member_view_5));
			convertView.setTag(ViewHoler);
		}
		ViewHolder ViewHoler=(ViewHolder) convertView.getTag();
		final GroupDinnerShop mGroupDinnerShop=getItem(index);
		// A null item leaves the row as it was last bound.
		if (mGroupDinnerShop==null) return convertView;
		/**<p>返利*/
		ViewHoler.mTvRebatesViews.setVisibility(View.GONE);
		if (mGroupDinnerShop.mGroupRebates!=null&&mGroupDinnerShop.mGroupRebates.size()>0) {
			// Lines from an earlier bind are cleared before one TextView per rebate is added, each
			// 30dp tall with an icon on its left.
			ViewHoler.mTvRebatesViews.removeAllViews();
			for(final GroupRebate  temp:mGroupDinnerShop.mGroupRebates) {
				   TextView textView0=new TextView(getContext());
				   textView0.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, SystemUtils.dip2px(getContext(), 30)));
				   textView0.setText(temp.msg+"");
				   textView0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				   Drawable myImage=getContext().getResources().getDrawable(R.drawable.ico_huo);
				   myImage.setBounds(0, 0, myImage.getIntrinsicWidth(), myImage.getIntrinsicHeight());
				   textView0.setCompoundDrawables(myImage, null, null, null);
				   textView0.setCompoundDrawablePadding(20);
				   textView0.setSingleLine();
				   textView0.setGravity(Gravity.CENTER_VERTICAL);
				   textView0.setTextColor(Color.parseColor("#666666"));
				   ViewHoler.mTvRebatesViews.addView(textView0);
				}
			ViewHoler.mTvRebatesViews.setVisibility(View.VISIBLE);
			}
		/**<p>加载图片*/
		if (!SystemUtils.isEmpty(mGroupDinnerShop.pic_url)) {
			imageLoader.displayImage(mGroupDinnerShop.pic_url, ViewHoler.mImageView, options, animateFirstListener);
		} else {
			imageLoader.displayImage(null, ViewHoler.mImageView, options, animateFirstListener);
		}
		/**<p>价格计算*/
	    double  totalPrice=mGroupDinnerShop.shop_price<=0?0:mGroupDinnerShop.shop_price;
	    // Zero or negative prices count as 0, and tem is how far the total falls short of the
	    // minimum. For example, shop_price 12 and group_min_price 20 give tem 8, so the minimum
	    // row shows 8 and the total row shows 12. With shop_price 25, tem is -5 and the minimum
	    // row is hidden.
	    double  minPrice=mGroupDinnerShop.group_min_price<=0?0:mGroupDinnerShop.group_min_price;
	    double  tem=minPrice-totalPrice;
	    if (tem>0&&!isShowMinPrice) isShowMinPrice=true;
	    ViewHoler.mLyPriceView.setVisibility(tem>0?View.VISIBLE:View.GONE);
	    ViewHoler.mLyTotalView.setVisibility(totalPrice>0?View.VISIBLE:View.GONE);
	    ViewHoler.tvCounts.setText(mGroupDinnerShop.order_number+"");
	    ViewHoler.tvTotalPrice.setText(SystemUtils.formatToMoney(MenuUtils.priceFormat(totalPrice))+"");
		ViewHoler.tvPrice.setText(SystemUtils.formatToMoney(MenuUtils.priceFormat(Math.abs(tem)))+"");
		ViewHoler.tvName.setText(mGroupDinnerShop.shopname+"");
		ViewHoler.tvActivity.setText(mGroupDinnerShop.activity+"");
		// Any non-zero pay_support shows the pay flag, while the rebate flag needs rebate_support
		// to be exactly 1.
		ViewHoler.imgFlagPay.setVisibility(mGroupDinnerShop.pay_support!=0?View.VISIBLE:View.GONE);
		ViewHoler.imgFlagRed.setVisibility(mGroupDinnerShop.rebate_support==1?View.VISIBLE:View.GONE);
		// Text and background are reset on every bind because a recycled row may still show the
		// resting state; only isOpen equal to "0" switches the button to it.
		ViewHoler.btnConfrim.setText("点餐");
		ViewHoler.btnConfrim.setBackgroundResource(R.drawable.btn_appraise_bg);
		if (mGroupDinnerShop.isOpen.equals("0")) {
			ViewHoler.btnConfrim.setText("休息中");
			ViewHoler.btnConfrim.setBackgroundColor(Color.parseColor("#999999"));
		}
		/**<p>显示紧凑处理,若是没有会员数据，则隐藏父容器*/
		if (mGroupDinnerShop.members ==null
		   ||mGroupDinnerShop.members.size() == 0) {
			ViewHoler.mLyMemberView.setVisibility(View.GONE);
		}else {
			ViewHoler.mLyMemberView.setVisibility(View.VISIBLE);
		}
		// The five slots are filled in order. With 3 members, slots 0–2 show and slots 3–4 hide;
		// members past the fifth are not shown, and a null entry hides its own slot.
		for (int i = 0; i < ViewHoler.mUserViews.size(); i++) {
			RoundedImageView mView=ViewHoler.mUserViews.get(i);
			if (mGroupDinnerShop.members==null
			   ||mGroupDinnerShop.members.size()-1<i) {
				mView.setVisibility(View.GONE);
			}else {
				GdMember member=mGroupDinnerShop.members.get(i);
				if (member==null) {
					  mView.setVisibility(View.GONE);
				  }else {
					  mView.setVisibility(View.VISIBLE);
					  // Any load still running for this recycled view is cancelled before the
					  // placeholder is set, so an older avatar cannot land on top. The placeholder
					  // stays when avatar_android_s is empty.
					  imageLoader.cancelDisplayTask(mView);
					  mView.setImageResource(R.drawable.default_user_icon);
					  if (!SystemUtils.isEmpty(member.avatar_android_s)) {
						imageLoader.displayImage(member.avatar_android_s, mView);
					}
					  
				}
			}
		
		}
		// Listeners are set again on every bind so they capture this row's index instead of the
		// row's previous position.
		ViewHoler.mLyShopView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listeners!=null) listeners
			.onClickShopAction(index);
				
			}
		});
		ViewHoler.mLyMemberView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listeners!=null) listeners
			.onClickMemeberAction(index);
				
			}
		});
		return convertView;
	}
	@Override
	public int getDefaultImageResId() {
		return -1;
	}
 
}
