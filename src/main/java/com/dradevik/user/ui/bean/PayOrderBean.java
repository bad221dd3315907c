/*
 * Holds an order's id, name, description and total price, with the price kept as text.
 */
package com.dradevik.user.ui.bean;

public class PayOrderBean {
    public String orderId;
    public String name;
    public String desc;
    public String totalPrice;
}
