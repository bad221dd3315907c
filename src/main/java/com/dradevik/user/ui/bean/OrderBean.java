/*
 * Serializable order record holding prices and fees, the buyer's contact and note, shop details,
 * creation date parts, the status steps the order has passed and its ordered items. Both lists
 * start empty rather than null, and getKey builds a string key from the order id and order type.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBean implements Serializable {

    /**
     * Fixed at 1; changing it makes earlier serialized OrderBean data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    //数据库id
    public long _id;
    //订单id
    public String orderid;
    //订单类型id外卖：0，排号：1，预点餐：2，领餐:4，用餐:5，团购券：6，逛街：8
    public int orderTypeId = 0;
    //订单类型
    public int orderType = 0;
    //动态计算出来的实际应付款
    public double op;
    //优惠券面额
    public Float coupon_price;
    //总价格
    public double total;
    //外卖费
    public double delivery_price = 0;
    //饭盒费
    public double lunchbox_price = 0;
    //收餐人信息
    public String ot;
    //活动名称
    public String aname = "";
    //活动折扣
    public double aprice =0;
    //动态计算出来的优惠券，不存在数据库
    public Coupon mCurrCoupon;
    //订餐备注
    public String memo;
    //手机号码
    public String mobile;
    //当前订单经过的状态，状态列表
    public List<OrderStatusBean> msgList = new ArrayList<OrderStatusBean>();
    //订单状态
    public int st;
    //参与拼团
    public int cm = 0;
    //店铺名
    public String shopname;
    //店铺id
    public long shopid;
    //店铺logo地址
    public String shopImageIco = "";
    //用户头像地址
    public String userImageIco = "";
       //用餐二维码字符流
    public String sc ;
    //创建订单时间
    public long createTime;
    //完结订单的信息
    public List<OrderProductsBean> productList = new ArrayList<OrderProductsBean>();
    public int create_month;
    public int create_day;
    public int create_year;
    public String addr;
    public int dist;
    /**
     * Joins orderid and orderType with an underscore, e.g. orderid "A12" and orderType 2 give
     * "A12_2". orderTypeId is not used, and a null orderid yields "null_2".
     */
    public String getKey(){
    	 return new StringBuilder(String.valueOf(orderid)).append("_").append(orderType).toString();
    }
}
