/*
 * Shows one advertised activity passed in as a serialized AdvsBean. With no bean it flips to the
 * error page; with isHtml 0 it fills a native page and asks AdvsDetailsAction for the detail
 * items; otherwise it loads clickUrl in a WebView. The action reports back through the
 * OnAdvsDetailsActionListener callbacks, and each successful item callback appends one inflated
 * row to the native page. currentShowMode remembers which ViewFlipper child to show and is
 * reapplied on every resume. The single-shop button opens FoodActivity with the shop found in
 * ShopCacheManager.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.AdvsDetailsAction;
import com.dradevik.user.ui.action.impl.AdvsDetailsActionImpl;
import com.dradevik.user.ui.bean.AdvsBean;
import com.dradevik.user.ui.bean.AdvsDetailsItemBean;
import com.dradevik.user.ui.bean.AdvsShopBean;
import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AdvsDetailsActivity extends BaseActivity implements View.OnClickListener,AdvsDetailsAction.OnAdvsDetailsActionListener {
    
    /**
     * Intent extra key under which callers put the Serializable AdvsBean that onCreate reads.
     */
    public static final String ADVS_BEAN_KEY="ADVS_BEAN_KEY";
    /**
     * ViewFlipper child indexes are 0 for native details, 1 for the web page and 2 for the error
     * page; currentShowMode holds one of them.
     */
    public static final int NATIVE_SHOW_MODE=0;
    public static final int PAGE_DATA_INDEX           = 1;
    public static final int PAGE_ERROR_INDEX          = PAGE_DATA_INDEX+1;
    
    public int currentShowMode=NATIVE_SHOW_MODE;
	private TextView mTvOrganizerName = null;
	private TextView mTvTitle = null;
	private TextView mTvHint = null;
	private TextView mTvTime = null;
	private TextView mTvHot = null;
	private ImageView mAdvImg = null;
	private LinearLayout mAdvsContextView = null;
	private ViewFlipper mViewFlipper = null;
	private DisplayImageOptions options = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private AdvsDetailsAction mAdvsDetailsAction = null;
	private AdvsBean currentAdvsBean = null;
	private Button btnClick=null;
	private ImageView btnBack = null;
	private Button btnShare = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_advs_details_view);
		mAdvsDetailsAction = new AdvsDetailsActionImpl(this);
		mAdvsDetailsAction.setActionLisetener(this);
		Intent intent = this.getIntent();
		// A missing or null extra leaves currentAdvsBean null, which selects the error page below.
		this.currentAdvsBean = intent.getSerializableExtra(ADVS_BEAN_KEY)!=null?(AdvsBean)intent.getSerializableExtra(ADVS_BEAN_KEY):null;
		mViewFlipper=(ViewFlipper)findViewById(R.id.viewFlipper);
		mTvTitle=(TextView)findViewById(R.id.address_title);
		btnBack = (ImageView)findViewById(R.id.btn_goback);
		btnBack.setOnClickListener(this);
		btnClick=(Button)findViewById(R.id.activiyt_click);
		btnShare=(Button)findViewById(R.id.btn_confirm);
		mTvOrganizerName=(TextView)findViewById(R.id.organizer_name);
		btnShare.setVisibility(View.VISIBLE);
		btnShare.setOnClickListener(this);
		btnClick.setOnClickListener(this);
		if(null==currentAdvsBean){
			//显示错误页
			currentShowMode=PAGE_ERROR_INDEX;
			mViewFlipper.setDisplayedChild(PAGE_ERROR_INDEX);
		}else{
			//显示页面数据
			if(currentAdvsBean.isHtml==0){
				showNativePage();
			}else{
				showWebView();
			}
		}
	}
	/**
	 * Fills the native child from currentAdvsBean and starts loading its detail items, while
	 * currentShowMode keeps its initial NATIVE_SHOW_MODE. It also sets options and
	 * mAdvsContextView, which onLoadAdvsDetailsItemCallback later uses to add rows, so that
	 * callback depends on this method having run.
	 */
	private void showNativePage(){
		//显示原生
		mViewFlipper.setDisplayedChild(NATIVE_SHOW_MODE);
		options=BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_advs_big_ico);
		mAdvImg = (ImageView)findViewById(R.id.advs_ico);
		mAdvsContextView = (LinearLayout)findViewById(R.id.advs_context);
		mTvHint = (TextView)findViewById(R.id.activity_hint);
		mTvTime = (TextView)findViewById(R.id.activity_time);
		mTvHot = (TextView)findViewById(R.id.activity_hot);
		btnClick=(Button)findViewById(R.id.activiyt_click);
		btnClick.setVisibility(View.GONE);
		// The action button is shown only when the activity names exactly one shop, which matches
		// onClick opening the first entry.
		if(currentAdvsBean!=null&&currentAdvsBean.shopbeans!=null&&currentAdvsBean.shopbeans.size()==1){
		    btnClick.setVisibility(View.VISIBLE);
		}
		if(currentAdvsBean!=null){
			mTvOrganizerName.setText(SystemUtils.isEmpty(currentAdvsBean.organizer)?"":currentAdvsBean.organizer);
			mTvTitle.setText(""+currentAdvsBean.advName);
            mTvHint.setText("不可与其它优惠同享");
            mTvTime.setText(currentAdvsBean.beginTime+"~"+currentAdvsBean.endTime);
            mTvHot.setText(""+currentAdvsBean.popularity);
			imageLoader.displayImage(currentAdvsBean.advImage, mAdvImg, options);
			// Detail items come back through the listener registered in onCreate, not as a return
			// value.
			mAdvsDetailsAction.onLoadAdvsDetailsAction(currentAdvsBean);
		}
	}
	/**
	 * Web mode shows child 1 and loads clickUrl, and it updates currentShowMode so that onResume
	 * keeps this child.
	 */
	private void showWebView(){
		//显示webView
		currentShowMode=PAGE_DATA_INDEX;
		mViewFlipper.setDisplayedChild(PAGE_DATA_INDEX);
		WebView webView=(WebView) findViewById(R.id.webView);
		webView.loadUrl(currentAdvsBean.clickUrl);
	}
	@Override
    protected void onResume()
    {
        super.onResume();
        // Re-selects the remembered child each time the activity returns to the foreground.
        mViewFlipper.setDisplayedChild(currentShowMode);
    }
	@Override
	public void onClick(View v)
	{
	    // btn_goback has no case of its own, so it reaches default and finishes.
	    switch (v.getId())
        {
            case R.id.btn_confirm:
                mAdvsDetailsAction.onShareAction();
                break;
             case R.id.activiyt_click:
                 // With no shops it shows a short data-error message instead of navigating.
                 if(currentAdvsBean.shopbeans!=null&&currentAdvsBean.shopbeans.size()>0){
                     Intent intent=new Intent(AdvsDetailsActivity.this,FoodActivity.class);
                     final AdvsShopBean shopBean=currentAdvsBean.shopbeans.get(0);
                     DLog.d("shopId----"+shopBean.sid);
                     // The shop must be among the cached home shops; if the lookup by sid returns
                     // null, a short message is shown and nothing is started.
                     Shop mShop = ShopCacheManager.getCacheHomeShop(shopBean.sid);
                     if(mShop==null){
                         showShortMsg("您所选商家不在当前商圈");
                         return;
                     }
                     intent.putExtra("SHOP_INFO", mShop);
                     startActivity(intent);
                 }else{
                     showShortMsg("当前数据异常,请退出后重新获取");
                 }
                 break;
            default:
                finish();
                break;
            
        }
    }
	/**
	 * Resizes each loaded image view to the bitmap's pixel width and height, and fades it in over
	 * 500 ms only the first time a given URI completes.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{

		/**
		 * Static and synchronized, so the record of shown URIs is shared by every listener
		 * instance; entries are only ever added.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(loadedImage.getWidth(),loadedImage.getHeight()));
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/***************活动详情数据交互*****************/
	@Override
	public void onLoadAdvsDetailsCallback(int errorCode,ArrayList<AdvsDetailsItemBean> mAdvsDetailsItemBeans)
	{
		// Code 0 needs no handling here; any other code is turned into a message by
		// DianNetWorkClient and shown briefly.
		switch (errorCode)
		{
		case 0:

			break;
		default:
			String msg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(msg);
			break;
		}
	}

	@Override
	public void onPullLoadAdvsDetailsActionCallbakc(int errorCode,ArrayList<AdvsDetailsItemBean> mAdvsDetailsItemBeans)
	{

	}

	@Override
	public void onLoadAdvsDetailsItemCallback(int errorCode,AdvsDetailsItemBean mAdvsDetailsItemBean)
	{
		
		switch (errorCode)
		{
		case 0:
			// A null item with code 0 adds nothing; a non-null one becomes one row appended after
			// earlier rows, so rows appear in callback order.
			if(mAdvsDetailsItemBean!=null){
				LayoutInflater inflater = LayoutInflater.from(this);
				View v = inflater.inflate(R.layout.item_advs_context_view, null);
				TextView view = (TextView)v.findViewById(R.id.adv_context_title);
				DLog.e(" bean.title -->"+mAdvsDetailsItemBean.title);
				view.setText(mAdvsDetailsItemBean.title);
				// The image view stays as inflated unless imagePath is non-empty; in that case it
				// is made visible and loaded with the native page's options and the fade-in
				// listener.
				if(!SystemUtils.isEmpty(mAdvsDetailsItemBean.imagePath)){
					ImageView vImage = ((ImageView)v.findViewById(R.id.adv_context_imge));
					vImage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(mAdvsDetailsItemBean.imagePath, vImage, options,animateFirstListener);
				}
				mAdvsContextView.addView(v);
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onShareActionCallback(int errorCode, String errorMsg)
	{
		
	}
}
