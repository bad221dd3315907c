/*
 * A two-button dialog on the same dialog_confirm_view layout, with optional custom captions for
 * both buttons. The five-argument constructor maps btn1Name to the confirm button and btn2Name to
 * the cancel button. No click handlers are attached by default and neither button dismisses on its
 * own. setCancelClickListener wires the confirm button, and setRepetitionClicklListener wires the
 * cancel button.
 */
package com.dradevik.user.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.SystemUtils;

public class OrderSumbitDialog extends BaseDialog {
    public TextView titleView, bodyView;
    public Button btnConfrim, btnCancel;
    public String titleName, msg;
    private String rightBtnName;
    private String leftBtnName;


    /**
     * Only this constructor skips initView, so the views stay null and both setters do nothing.
     */
    public OrderSumbitDialog(Context context) {
        super(context);
    }

    public OrderSumbitDialog(Context context, String titleName, String msg) {
        super(context);
        this.titleName = titleName;
        this.msg = msg;
        initView();
    }

    public OrderSumbitDialog(Context context, String titleName, String msg, String btn1Name, String btn2Name) {
        super(context);
        this.titleName = titleName;
        this.msg = msg;
        leftBtnName=btn1Name;
        rightBtnName=btn2Name;
        initView();
    }

    public OrderSumbitDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
        initView();
    }

    private void initView() {

        this.setContentView(R.layout.dialog_confirm_view);

        titleView = (TextView) findViewById(R.id.title_name_id);
        bodyView = (TextView) findViewById(R.id.body_msg_id);
        btnConfrim = (Button) findViewById(R.id.btn_confirm_id);
        btnCancel = (Button) findViewById(R.id.btn_cancel_id);
        // Captions are replaced only when non-empty; otherwise the layout's text stays.
        if (!SystemUtils.isEmpty(rightBtnName)) {
        	btnCancel.setText(""+rightBtnName);
		}
        if (!SystemUtils.isEmpty(leftBtnName)) {
        	btnConfrim.setText(""+leftBtnName);

		}
        // An empty title shows blank, while an empty message leaves the layout's own body text in
        // place.
        titleView.setText(SystemUtils.isEmpty(titleName) ? "" : titleName);
        if(!SystemUtils.isEmpty(msg)){
            bodyView.setText(msg);
        }
    }

    /**
     * 设置左侧(确认)按钮的点击事件
     */
    public void setCancelClickListener(View.OnClickListener clickListener) {

        if (btnConfrim != null) {
            btnConfrim.setOnClickListener(clickListener);
        }
    }

    public void setRepetitionClicklListener(View.OnClickListener clickListener) {

        // This sets the handler for the cancel (right) button.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(clickListener);
        }
    }
}
