/*
 * Holds two GroupBuyBean lists, mRRs and mMyRRs, both null until set.
 */
package com.dradevik.user.ui.bean;

import java.util.List;

public class SerachGroupBuy {

	public List<GroupBuyBean> mRRs;

	public List<GroupBuyBean> mMyRRs;
}
