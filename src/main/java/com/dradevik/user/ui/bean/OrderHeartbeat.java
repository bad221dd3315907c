/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.dradevik.user.ui.bean;

public class OrderHeartbeat {
}
