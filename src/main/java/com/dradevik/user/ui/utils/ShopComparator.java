/*
 * Common base type for Shop comparators, adding no members.
 */
package com.dradevik.user.ui.utils;

import com.dradevik.user.ui.bean.Shop;

import java.util.Comparator;

public abstract class ShopComparator implements Comparator<Shop>{

}
