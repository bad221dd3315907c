/*
 * Shows the list of shop red envelopes passed in by the caller, and reports the back button and
 * each row tap through IsShopRedListView. This view keeps and passes on the caller's list
 * reference rather than a copy.
 */
package com.dradevik.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.adapter.ShopRedListAdapter;
import com.dradevik.user.ui.bean.ShopRedEnvelopeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示店铺列表红包
 */
public class ShopRedListView extends LinearLayout implements View.OnClickListener{
	/**
	 * The empty list is replaced by the constructor argument before anything reads it.
	 */
	private List<ShopRedEnvelopeBean> gdList = new ArrayList<ShopRedEnvelopeBean>();//显示红包列表
	private ShopRedListAdapter shopRedListAdapter;
	private ListView shop_red_listview;
	private Context context;
	private View view;
	private ImageButton red_mian_btn_back;
	private IsShopRedListView isShopRedListView;
	public ShopRedListView(Context context,List<ShopRedEnvelopeBean> gdList,IsShopRedListView isShopRedListView) {
		super(context);
		this.context = context;
		this.isShopRedListView = isShopRedListView;
		this.gdList = gdList;
		// init looks up views in the inflated layout, so inflation must come first; the root is
		// added with MATCH_PARENT because it was inflated without a parent.
		view = LayoutInflater.from(context).inflate(R.layout.shop_red_main,
				null);
		getData();
		init();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
	public void getData(){
		
	}
	public void init(){
		shop_red_listview = (ListView)view.findViewById(R.id.shop_red_listview);
		red_mian_btn_back = (ImageButton)view.findViewById(R.id.red_mian_btn_back);
		red_mian_btn_back.setOnClickListener(this);
		// Row taps arrive through the adapter's ItemShopRed callback and are forwarded unchanged
		// to the owner's onItem.
		shopRedListAdapter = new ShopRedListAdapter(context, gdList, new ShopRedListAdapter.ItemShopRed() {
			
			@Override
			public void onClick(ShopRedEnvelopeBean bean) {
				isShopRedListView.onItem(bean);
			}
		});
		shop_red_listview.setAdapter(shopRedListAdapter);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.red_mian_btn_back:
			isShopRedListView.back();
			break;
		}
	}
	public interface IsShopRedListView{
		void back();
		void onItem(ShopRedEnvelopeBean bean);
	}
}
