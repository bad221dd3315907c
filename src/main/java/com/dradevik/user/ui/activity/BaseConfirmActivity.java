/*
 * Base for order-confirm screens, holding the shop and a product-type number that subclasses and
 * callers share through plain getters and setters. The two constants are intent extra keys for
 * those values.
 */
package com.dradevik.user.ui.activity;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.bean.Shop;

/**
 * 订单确认界面的基类
 *
 */
public abstract class BaseConfirmActivity extends BaseActivity{
    
    public static final String KEY_SHOP_PRODUCT_TYPE="SHOP_TYPE";
    public static final String KEY_SHOP="SHOP";
    
    protected Shop currentShop;
    /**
     * Stays 0 until a caller sets a type.
     */
    private int currentShopProductType=0;
    
    public Shop getCurrentShop() {
        return currentShop;
    }

    public void setCurrentShop(Shop currentShop) {
        this.currentShop = currentShop;
    }
    
    public int getCurrentShopProductType() {
        return currentShopProductType;
    }

    public void setCurrentShopProductType(int currentShopProductType) {
        this.currentShopProductType = currentShopProductType;
    }
    
}
