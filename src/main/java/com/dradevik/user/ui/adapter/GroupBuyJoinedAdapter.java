/*
 * Concrete GroupBuyAdapter whose doButton gives every row's button the same background drawable
 * and the fixed label "点餐", leaving its click handling unset.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.GroupBuyBean;

import java.util.List;

public class GroupBuyJoinedAdapter extends GroupBuyAdapter {
    public GroupBuyJoinedAdapter(List<GroupBuyBean> beans, Context context) {
        super(beans, context);
    }

    public void doButton(TextView btn, GroupBuyBean bean) {
        btn.setBackgroundResource(R.drawable.btn_appraise_bg);
        btn.setText("点餐");
    }
}
