package com.dradevik.user.ui.bean;

import java.io.Serializable;

public class OrderStatusBean implements Serializable {

    /**
     * Fixed UID; these beans travel inside OrderBean.msgList, so changing it breaks both.
     */
    private static final long serialVersionUID = 1L;
    //数据库唯一id
    public int orderid;
    //订单状态说明
    public String retMsgValue;
    //餐厅联系人信息
    public String retMsgLable;
    //评价字段
    public String rate;
    /**
     * 2 已经发送给商家
     * 3 商家已经接单
     * 4 商家已经处理，出餐中
     * 5 开始送餐
     * 6 用户收货，订单完成
     */
    public int status;

    public String time;

    //拼团状态
    public int cm = 0;
    //本地模拟的服务器时间
    public long mServerTime;
}
