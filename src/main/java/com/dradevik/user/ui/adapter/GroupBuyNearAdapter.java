/*
 * Concrete GroupBuyAdapter whose doButton gives every row's button one fixed background drawable
 * and the label "申请加入", with no click handling set here.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.GroupBuyBean;

import java.util.List;

public class GroupBuyNearAdapter extends GroupBuyAdapter {
    public GroupBuyNearAdapter(List<GroupBuyBean> beans, Context context) {
        super(beans, context);
    }

    public void doButton(TextView btn, GroupBuyBean bean) {
        btn.setBackgroundResource(R.drawable.btn_order_green_bg_css);
        btn.setText("申请加入");
    }
}
