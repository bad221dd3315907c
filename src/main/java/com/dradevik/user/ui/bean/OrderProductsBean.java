/*
 * Serializable line of an order: package id, name, count, unit price and shop id, tied to its
 * order by mobileOrderId.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

public class OrderProductsBean implements Serializable {

    private static final long serialVersionUID = 6630279103540125493L;
    //数据库id
    public int _id;
    //商品所属订单内部id
    public int mobileOrderId;
    //套餐id
    public long id;
    //套餐名称
    public String name;
    //套餐份数
    public int counts;
    //商品售价
    public double price;
    //商品所属店铺id
    public long shopid;
    public int itemId;


}
