/*
 * Builds a two-button confirmation dialog from the dialog_confirm_view layout. It fills the title,
 * message and button captions from constructor arguments and uses built-in defaults when they are
 * empty. Each constructor that takes text stores its strings in fields first and then calls
 * initView, which reads those fields, so they must be set before initView runs. The cancel button
 * dismisses the dialog until setCanceClicklListener replaces that handler. The confirm button has
 * no handler until setConfrimClickListener is called.
 */
package com.dradevik.user.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.utils.SystemUtils;

public class ConfirmDialog extends BaseDialog {
    public TextView titleView, bodyView;
    public Button btnConfrim, btnCancel;
    public String titleName, msg;
    private String btnCancelName;
    private String btnConfrimName;

    /**
     * Only this constructor skips initView, so no content view is set and all view fields stay
     * null. Both listener setters then do nothing because of their null checks.
     */
    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, String titleName, String msg) {
        super(context);
        this.titleName = titleName;
        this.msg = msg;

        initView();
    }

    public ConfirmDialog(Context context, String titleName, String msg, String btnConfrimName, String btnCancelName) {
        super(context);
        this.titleName = titleName;
        this.msg = msg;
        this.btnCancelName = btnCancelName;
        this.btnConfrimName = btnConfrimName;

        initView();
    }

    public ConfirmDialog(Context context, String msg) {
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

        // A null or empty title falls back to a fixed delete title, and an empty message falls
        // back to a fixed delete question.
        titleView.setText(SystemUtils.isEmpty(titleName) ? "删除" : titleName);
        if (SystemUtils.isEmpty(msg)) {
            String temp = "确定删除?";
            bodyView.setText(temp);
        } else {
            bodyView.setText(msg);
        }
        // Button captions change only when a non-empty name was passed; otherwise the layout's own
        // captions stay.
        if (!SystemUtils.isEmpty(btnConfrimName)) {
            btnConfrim.setText(btnConfrimName);
        }
        if (!SystemUtils.isEmpty(btnCancelName)) {
            btnCancel.setText(btnCancelName);
        }
        // This is the default cancel behaviour. A later setCanceClicklListener call replaces this
        // listener, so the new listener must dismiss the dialog itself if it should close.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * 点击跳转时事件
     *
     * @param clickListener
     */
    public void setConfrimClickListener(View.OnClickListener clickListener) {
        if (btnConfrim != null) {
            btnConfrim.setOnClickListener(clickListener);
        }

    }

    public void setCanceClicklListener(View.OnClickListener clickListener) {

        if (btnCancel != null) {
            btnCancel.setOnClickListener(clickListener);
        }
    }
}
