/*
 * Shows a shop's details. onCreateView finds the text and image views and makes the photo area
 * clickable. setShopDeataisView then fills those views from a Shop and keeps that Shop in mShop.
 * onClick handles taps on the phone, address and photo views: it either opens a number-picker
 * dialog or starts a map or photo activity, passing mShop under "current_shop". setShopDeataisView
 * must run after onCreateView, because the views it writes are only looked up there.
 */
package com.dradevik.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.activity.ShopDetailsMapActivity;
import com.dradevik.user.ui.activity.ShopPhotoActivity;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.dialog.TelPhoneDialog;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopDetailsFragment extends Fragment implements View.OnClickListener {
	private TextView tvName;
	private TextView tvNickname;
	private TextView tvTel;
	private TextView tvEMS;
	private TextView tvBoxPrice;
	private TextView tvAddr;
	private TextView tvEvent;
	private TextView tvHours;
	private TextView tvSpeed;
	private TextView tvNotice;
	private TextView tvSendPrice;
	private ImageView imgIcon;
	private LinearLayout shop_pic_photo;

	/**
	 * Last shop passed to setShopDeataisView; onClick reads it for the numbers and the intent
	 * extras.
	 */
	public Shop mShop;

	/**
	 * Replaced by a new dialog on every showCallNumbers call.
	 */
	private TelPhoneDialog phoneDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_restaurant_info, null);

		// 初始化UI
		tvTel = (TextView) view.findViewById(R.id.tv_restaurant_info_tel);
		tvEMS = (TextView) view.findViewById(R.id.tv_restaurant_info_ems);
		tvAddr = (TextView) view.findViewById(R.id.tv_restaurant_info_addr);
		tvEvent = (TextView) view.findViewById(R.id.tv_restaurant_info_event);
		tvName = (TextView) view.findViewById(R.id.tv_restaurant_info_name);
		imgIcon = (ImageView) view.findViewById(R.id.iv_restaurant_info_icon);
		tvHours = (TextView) view.findViewById(R.id.tv_restaurant_info_hours);
		tvSpeed = (TextView) view.findViewById(R.id.tv_restaurant_info_speed);
		tvNotice = (TextView) view.findViewById(R.id.tv_restaurant_info_notice);
		tvBoxPrice = (TextView) view.findViewById(R.id.tv_restaurant_boxPrice);
		tvSendPrice = (TextView) view
				.findViewById(R.id.tv_restaurant_info_sendPrice);
		tvNickname = (TextView) view
				.findViewById(R.id.tv_restaurant_info_nickname);
		shop_pic_photo = (LinearLayout) view.findViewById(R.id.shop_pic_photo);
		// The photo area gets its listener here, before any shop is set, unlike the phone and
		// address views.
		shop_pic_photo.setOnClickListener(this);
		return view;
	}

	/** 填充店家详细信息 */
	public void setShopDeataisView(Shop shop) {
		// A null shop leaves mShop and every view unchanged.
		if (shop == null) {
			DLog.d("数据异常");
		} else {

			mShop = shop;

			// 头像
			DisplayImageOptions options = BitmapUtils
					.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
			// With no image path, the icon keeps whatever the layout shows.
			if (!SystemUtils.isEmpty(mShop.imagePath)) {
				ImageLoader.getInstance().displayImage(mShop.imagePath,
						imgIcon, options);
			}
			// 名称、昵称
			tvName.setText(mShop.sName);
			tvNickname.setText(mShop.mName);
			// 营业时间，去掉末尾的分号
			String openTime = shop.openTime;
			if (!SystemUtils.isEmpty(openTime)) {
				// Only one trailing semicolon is removed, e.g. "9:00-21:00;" becomes "9:00-21:00".
				if (openTime.endsWith(";")) {
					openTime =openTime.substring(0, openTime.length() - 1);
				}
				tvHours.setText(openTime);
			}

			tvSendPrice.setText(SystemUtils.formatToMoney(Double.valueOf(shop.minPice))
					+ "");
			tvEMS.setText(SystemUtils.formatToMoney(Double.valueOf(shop.delivery_price))
					+ "");
			tvBoxPrice.setText(SystemUtils.formatToMoney(Double.valueOf(shop.lunchbox_price))
					+ "");
			// ontimeRatio is scaled by 100, so a ratio of 0.95 is formatted from 95.0.
			String speed = MenuUtils.priceFormat(shop.ontimeRatio * 100.0F);
			tvSpeed.setText(SystemUtils.formatToMoney(speed) + "");

			// 店家公告
			setTVContent(tvNotice, shop.memo);

			// 店铺优惠
			setTVContent(tvEvent, shop.activityDesc);

			// 设置地址点击查看地图
			if (!SystemUtils.isEmpty(shop.address)) {
				// The address and phone views get text and a click listener only when their value
				// is non-empty. Otherwise they keep their earlier text and get no "无" fallback.
				setTVContent(tvAddr, shop.address);
				tvAddr.setOnClickListener(this);
			}

			// 设置电话点击弹出拨号选择
			if (!SystemUtils.isEmpty(shop.tel)) {
				setTVContent(tvTel, shop.tel);
				tvTel.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_restaurant_info_tel:
			// Collects the non-blank numbers from tel, tel1 and tel2, in that order, so the list
			// holds at most three.
			ArrayList<String> numberList = new ArrayList<String>();
			if (!(MenuUtils.isBlank(mShop.tel))) {
				numberList.add(mShop.tel);
			}
			if (!(MenuUtils.isBlank(mShop.tel1))) {
				numberList.add(mShop.tel1);
			}
			if (!(MenuUtils.isBlank(mShop.tel2))) {
				numberList.add(mShop.tel2);
			}
			showCallNumbers(numberList);
			break;

		case R.id.tv_restaurant_info_addr:
			intent = new Intent(getActivity(), ShopDetailsMapActivity.class);
			intent.putExtra("current_shop", mShop);
			break;

		case R.id.shop_pic_photo:
			intent = new Intent(getActivity(), ShopPhotoActivity.class);
			intent.putExtra("current_shop", mShop);

			break;

		default:
			break;
		}

		// The phone case leaves intent null, so only the address and photo taps start an activity.
		if (intent != null)
			getActivity().startActivity(intent);

	}
   /** 弹出电话号码选择框 */
	public void showCallNumbers(ArrayList<String> numberList) {
		// The list is passed as built, so the dialog shows the numbers in the order they were
		// added.
		phoneDialog = new TelPhoneDialog(getActivity(), numberList);
		if (phoneDialog != null && !phoneDialog.isShowing())
			phoneDialog.show();
	}
   /** 填充文本内容 */
	private void setTVContent(TextView tv, String val) {
		// Null or empty values show "无" instead of leaving the view's previous text.
		if (!SystemUtils.isEmpty(val)) {
			tv.setText(val);
		} else {
			tv.setText("无");
		}
	}

}
