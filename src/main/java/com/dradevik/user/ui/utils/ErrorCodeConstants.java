package com.dradevik.user.ui.utils;

/**
 * 调用提交订单接口时返回码
 *
 */
public class ErrorCodeConstants {
    /**
     * Each name repeats its value, so changing a value means renaming the constant; the trailing
     * comments give the meaning.
     */
    public final static int ERROR_10108 = 10108;	//// 该送餐手机号已有5个配送中订单
    public final static int ERROR_10115 = 10115;	//// 该小区不在配送范围了
    public final static int ERROR_10301 = 10301;	//// 超过下单个数限制
    public final static int ERROR_10102 = 10102;	//店铺 id 无效
    public final static int ERROR_10101 = 10101;	//获取店铺信息异常
    
    
}
