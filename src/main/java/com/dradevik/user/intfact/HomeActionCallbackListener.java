/*
 * Callback base class for loading a shop list and a product list, with a success hook and an error
 * hook for each. Every body is empty, so a subclass overrides only the hooks it needs.
 */
package com.dradevik.user.intfact;

import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.bean.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的回掉事件
 *
 */
public class HomeActionCallbackListener{

    /**
     * 店铺列表数据加载成功
     */
    public void onLoadShopListDataSuccess(ArrayList<Shop> datas){

    };

    /**
     * 店铺列表数据加载失败
     */
    public void onLoadShopListDataError(int mTag, String mResultData){

    };

    public void onLoadQuickDataSuccess(List<Product> products) {
    }

    public void onLoadQuickDataError(){};
}
