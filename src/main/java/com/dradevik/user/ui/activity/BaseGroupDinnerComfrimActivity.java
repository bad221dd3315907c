/*
 * Gives order-confirm screens the same GroupDinnerUtils registration as BaseGroupDinnerActivity,
 * keyed by simple class name, adding in onCreate and removing in finish, without the
 * garbage-collection request.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;

import com.dradevik.user.ui.utils.GroupDinnerUtils;

public class BaseGroupDinnerComfrimActivity extends BaseConfirmActivity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        GroupDinnerUtils.addGroupDinnerActivity(this.getClass().getSimpleName(), this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void finish(){
        GroupDinnerUtils.removeGroupDinnerActivity(this.getClass().getSimpleName());
        super.finish();
    }
}
