package com.dradevik.user.ui.db.bean;

/**
 * 菜品
 */
public class DishProductTable {
}
