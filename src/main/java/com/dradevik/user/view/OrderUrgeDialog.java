/*
 * Dialog for sending a reminder about an order, built from order_urge_dialog: cancel and confirm
 * buttons, a text field, and a counter showing the length out of 30. Button clicks go only to the
 * OnUrgeDialogListener, and the click handlers are attached inside setOnUrgeDialogListener, so the
 * buttons do nothing until it is called. saveUrgeTime records the current order id with the
 * current time in the private file "urge_orderid" and replaces the file's contents. It needs
 * setCurOrderId, and setUrgeIdMap unless setFirstUrge(true) was called, to run first.
 */
package com.dradevik.user.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.dialog.LoadingDialog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class OrderUrgeDialog extends Dialog {
	private OnUrgeDialogListener onUrgeDialogListener;
	private LoadingDialog mLoadingDialog = null;
	private Button btnCancel;
	private Button btnConfirm;
	private EditText editText;
	private TextView textSizeTextView;
	private UrgeDialogTextWatch urgeDialogTextWatch;
	private Context context;
	private Map<String,Long> urgeIdMap;
	private boolean isFirstUrge;
	private String curOrderId;
	public OrderUrgeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.mLoadingDialog = new LoadingDialog(context);
		initViews();
	}

	public void setUrgeIdMap(Map<String,Long> urgeIdMap) {
		this.urgeIdMap = urgeIdMap;
	}

	public void setFirstUrge(boolean isFirstUrge) {
		this.isFirstUrge = isFirstUrge;
	}

	public void setCurOrderId(String curOrderId) {
		this.curOrderId = curOrderId;
	}

	private void initViews() {
		setContentView(R.layout.order_urge_dialog);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		editText = (EditText) findViewById(R.id.urge_msg);
		textSizeTextView = (TextView) findViewById(R.id.textsize_tips);
		urgeDialogTextWatch = new UrgeDialogTextWatch();
		editText.addTextChangedListener(urgeDialogTextWatch);

	}

	public Editable getEditText() {
		return editText.getText();
	}

	public void setOnUrgeDialogListener(OnUrgeDialogListener temp) {
		onUrgeDialogListener = temp;
		// Each call replaces the earlier click listeners on both buttons.
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onUrgeDialogListener.onClickBtnConfirmListener();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onUrgeDialogListener.onClickBtnCancelListener();
			}
		});
	}
	
	public void saveUrgeTime(){
		FileOutputStream fos=null;
		try {
			fos = context.openFileOutput("urge_orderid", Context.MODE_PRIVATE);
			// Not the first reminder: the current order's time is added to or updated in the map,
			// then every entry is written as "id,millis;". For example, {"A":100,"B":200} becomes
			// "A,100;B,200;" in the map's iteration order.
			if(!isFirstUrge){
				urgeIdMap.put(curOrderId, System.currentTimeMillis());
				Iterator<String> IteratorKeys= urgeIdMap.keySet().iterator();
				StringBuilder sBuilder = new StringBuilder();
				while(IteratorKeys.hasNext()){
					String key = IteratorKeys.next();
					sBuilder.append(key).append(",").append(urgeIdMap.get(key)).append(";");
				}
				fos.write(sBuilder.toString().getBytes());
			}else{
				// First reminder: only this order's entry is written and the map is ignored.
				fos.write((curOrderId+","+System.currentTimeMillis()+";").getBytes());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Closing in finally releases the file even after a failed write; all I/O errors are
			// only printed.
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class UrgeDialogTextWatch implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, 12 characters show "12/30".
			textSizeTextView.setText(new StringBuilder().append(
					s.length()).append("/30")
					.toString());
		}
		
	}
	
	public interface OnUrgeDialogListener {
		public void onClickBtnConfirmListener();

		public void onClickBtnCancelListener();
	}
}
