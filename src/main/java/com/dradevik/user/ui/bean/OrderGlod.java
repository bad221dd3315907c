/*
 * Plain holder that ties a finished order's id and mobile number to a glod amount kept as text and
 * an int show flag.
 */
package com.dradevik.user.ui.bean;

public class OrderGlod {
    public int id;
    //已完成的订单号;订单表的orderId
    public String orderId;
    //用户电话号码;参考订单表
    public String mobile;
    //可消费的金币
    public String glod;
    //是否显示金币
    public int isShowGlod;

}
