/*
 * Abstract callback for product row events; most hooks receive the ProductAdapter row holder and
 * the clicked view. Every body is empty, so subclasses override only the events they handle.
 */
package com.dradevik.user.intfact;

import android.view.View;

import com.dradevik.user.ui.adapter.ProductAdapter;
import com.dradevik.user.ui.bean.FoodItem;
import com.dradevik.user.ui.bean.Product;

/**
 * 快餐里面的事件
 * 
 */
public abstract class OnDishProductListener {
	/**
	 * 钟点左侧的pull的点击事件
	 * 
	 * @param snapHeadIcon
	 */
	public void onPullRefreshListener(ProductAdapter.ProductViewHolder parent, FoodItem item,
			View snapHeadIcon) {

	};

	/**
	 * 当前选中的子列表
	 * 
	 * @param parent
	 * @param v
	 */
	public void onDishProductTitleClickListener(ProductAdapter.ProductViewHolder parent,
			View v, Product product) {

	};

	/**
	 * 确认选中的子列表
	 * 
	 * @param parent
	 * @param v
	 */
	public void onDishProductConfimClickListener(ProductAdapter.ProductViewHolder parent,
			View v, Product product) {

	};
        
        /**
         * Unlike the other hooks, this one receives no row, view or product.
         */
        public void onDishShopCartChecked(){
            
        }
}
