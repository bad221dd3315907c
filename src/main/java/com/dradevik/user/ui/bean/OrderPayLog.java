/*
 * Holds an order id with two int flags, isPaySuccess and isPaySuccessSync.
 */
package com.dradevik.user.ui.bean;

public class OrderPayLog {
    public int isPaySuccess;
    public int isPaySuccessSync;
    public String oId;
}
