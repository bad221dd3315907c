/*
 * Shows the screen for opening a shop's red envelope. The constructor inflates the layout and
 * loads two animated GIFs, then init wires up the title and two click targets. Clicks go to the
 * IShopRedInfo callback the caller supplies, and recycle frees the GIF memory when the screen is
 * discarded.
 */
package com.dradevik.user.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.ShopRedEnvelopeBean;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 显示抢店铺红包界面
 */
public class ShopRedInfoView extends LinearLayout implements View.OnClickListener{
	private LinearLayout red_info_enter;//潜在按钮 
	private View view;
	private ImageButton red_info_btn_back;
	private TextView page_title_name;
	ShopRedEnvelopeBean beans;
	private IShopRedInfo iShopRedInfo;
	/**
	 * Set after the first tap on the open area, so openButton is delivered at most once per
	 * instance; nothing here resets it.
	 */
	boolean isBtncheck = false;
	private GifImageView mImageView1;
	private GifImageView mImageView2;
	private GifDrawable drawable;  
	private GifDrawable drawable2;  
	public ShopRedInfoView(Context context,ShopRedEnvelopeBean beans,IShopRedInfo iShopRedInfo) {
		super(context);
		this.beans = beans;
		this.iShopRedInfo = iShopRedInfo;
		// Inflated with a null root, so the layout's own root parameters are ignored and the
		// MATCH_PARENT params given to addView below set its size.
		view = LayoutInflater.from(context).inflate(R.layout.shop_red_info,
				null);
		// A missing resource or unreadable GIF only logs the stack trace and leaves that drawable
		// null; init checks for null, so the screen still opens without the animation. The
		// drawables must exist before init runs.
		try {  
        	drawable = new GifDrawable(context.getResources(), R.drawable.bg_red_guang);  
		    drawable2 = new GifDrawable(context.getResources(), R.drawable.btn_dk_qianbao);  
        }catch(Resources.NotFoundException e){
			e.printStackTrace();
		}catch (IOException e) {  
            e.printStackTrace();  
        }
		
		init();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
	public void init(){
		mImageView1 = (GifImageView)view.findViewById(R.id.gif_view_1);
		mImageView2 = (GifImageView)view.findViewById(R.id.gif_view_2);
		if(drawable!=null){
			mImageView1.setImageDrawable(drawable);
		}
		if(drawable2!=null){
			mImageView2.setImageDrawable(drawable2);
		}
		red_info_enter = (LinearLayout)view.findViewById(R.id.red_info_enter);
		red_info_btn_back = (ImageButton)view.findViewById(R.id.red_info_btn_back);
		page_title_name = (TextView)view.findViewById(R.id.page_title_name);
		if(beans!=null){
			page_title_name.setText(beans.shopname);
		}
		red_info_enter.setOnClickListener(this);
		red_info_btn_back.setOnClickListener(this);
	}
	/**
	 * 回收
	 */
	public void recycle(){
		// Recycling releases the GIFs' native frame buffers; the fields are then cleared so the
		// inflated tree and the callback can be collected, which makes this the last call on the
		// instance.
		if(drawable!=null){
			drawable.recycle();
		}
		if(drawable2!=null){
			drawable2.recycle();
		}
		drawable = null;
		drawable2 = null;
		mImageView1 = null;
		mImageView2 = null;
		red_info_enter = null;
		red_info_btn_back = null;
		iShopRedInfo = null;
		page_title_name = null;
		view = null;
		System.gc();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.red_info_enter:
			if(!isBtncheck){
				iShopRedInfo.openButton();
				isBtncheck = true;
			}
			break;
		case R.id.red_info_btn_back:
			iShopRedInfo.back();
			break;
		}
	}
	public interface IShopRedInfo{
		void openButton();
		void back();
	}
}
