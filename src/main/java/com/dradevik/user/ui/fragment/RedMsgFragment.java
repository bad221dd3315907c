/*
 * Empty fragment whose layout and view setup hooks do nothing.
 */
package com.dradevik.user.ui.fragment;

import android.view.View;

import com.dradevik.user.ui.BaseFragment;

public class RedMsgFragment extends BaseFragment {

    @Override
    public void initLayout() {
    }
    
    @Override
    public void initViews(View ContentView) {
    }
}
