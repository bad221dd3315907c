/*
 * Shows a list of GdOrderTime entries in a dialog through GroupDinnerOrderTimeAdapter and closes
 * itself when the adapter reports an item click. Callers read the list back from the adapter
 * through getArrayDatas once the dialog is gone.
 */
package com.dradevik.user.ui.activity;

import android.content.Context;
import android.widget.ListView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.adapter.GroupDinnerOrderTimeAdapter;
import com.dradevik.user.ui.bean.groupdinner.GdOrderTime;
import com.dradevik.user.ui.dialog.BaseDialog;

import java.util.ArrayList;

/**
 * 专用于处理 饭团抢单时间预定的Dialog
 */
public class GroupDinnerOrderTimeDialog extends BaseDialog
        implements GroupDinnerOrderTimeAdapter.OnGroupDinnerOrderTimeAdapterListener {

    private ListView mTimeDataView;

    private GroupDinnerOrderTimeAdapter mAdapter;

    public GroupDinnerOrderTimeDialog(Context context, ArrayList<GdOrderTime> mGdOrderTimes) {
        super(context);

        setContentView(R.layout.page_g_dinner_order_time_view);

        mTimeDataView = (ListView) findViewById(R.id.lv_time_data_view);
        mAdapter = new GroupDinnerOrderTimeAdapter(getContext(), mGdOrderTimes);
        mTimeDataView.setAdapter(mAdapter);
        // Registering this dialog as the adapter's listener is what routes item clicks to
        // onItemClick.
        mAdapter.setOnGroupDinnerOrderTimeAdapterListener(this);

    }

    public ArrayList<GdOrderTime> getArrayDatas() {
        // The constructor always creates the adapter, so in practice this returns the adapter's
        // own list.
        return mAdapter != null ? mAdapter.getArrayDatas() : null;
    }

    @Override
    public void onItemClick(int index) {
        // The clicked index is not read here; any item click just closes the dialog.
        dismiss();
    }

}
