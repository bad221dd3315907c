/*
 * Column names for a dish menu table. There is no table name, and the helper here never creates
 * it.
 */
package com.dradevik.user.ui.db.bean;

/**
 * 菜单
 */
public class DishMenuTable {
    public static final String _ID = "_ID";//表主键
    public static final String _SHOP_ID = "SHOP_ID";
    public static final String _SHOP_NAME = "SHOP_NAME";
    public static final String _ITEM_ID = "ITEM_ID";
    public static final String _ITEM_NAME = "ITEM_NAME";
}
