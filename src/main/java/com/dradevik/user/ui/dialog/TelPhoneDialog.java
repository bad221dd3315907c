/*
 * Lists phone numbers as buttons. Tapping one closes the dialog, opens the dialer with that number
 * filled in, and then notifies an optional listener. Numbers can come from the constructor or from
 * later setNumbers calls, and each call appends its buttons after any already shown.
 */
package com.dradevik.user.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dradevik.user.ui.R;

import java.util.ArrayList;

public class TelPhoneDialog extends BaseDialog {

	private LinearLayout dataView;
	private Button btnCancel = null;
	/**
	 * This listener is optional; when it is null, nothing is notified after the dialer opens.
	 */
	private OnPhoneCallListener onPhoneCallListener = null;
	private ArrayList<String> numbers;

	public TelPhoneDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		init(null);
	}

	public TelPhoneDialog(Context context, ArrayList<String> numbers) {
		super(context, R.style.Theme_CustomDialog);
		this.numbers = numbers;
		init(this.numbers);
	}

	public void setOnPhoneCallListener(OnPhoneCallListener onPhoneCallListener) {
		this.onPhoneCallListener = onPhoneCallListener;
	}

	private void init(ArrayList<String> numbers) {
		setContentView(R.layout.phone_numbers_dialog);
		dataView = (LinearLayout) findViewById(R.id.data_id);
		btnCancel = (Button) findViewById(R.id.btn_canel);

		setNumbers(numbers);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	public void setNumbers(ArrayList<String> numbers) {

		// A null or empty list adds nothing, and a call made before init has found dataView is
		// ignored.
		if (dataView != null && numbers != null && numbers.size() > 0) {
			for (final String number : numbers) {
				// An invisible spacer, 10 pixels high, is added before each number button to leave
				// a gap between entries.
				Button temp = new Button(getContext());

				ViewGroup.LayoutParams tempParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);
				temp.setVisibility(View.INVISIBLE);
				temp.setLayoutParams(tempParams);

				Button button = new Button(getContext());
				button.setText("" + number);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				button.setLayoutParams(params);
				button.setTextColor(Color.parseColor("#666666"));
				button.setTextSize(16);
				button.setBackgroundResource(R.drawable.phone_numbers_item_dialog);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dismiss();

						// ACTION_DIAL only opens the dialer with "tel:" followed by the number; it
						// does not place the call.
						Uri telUri = Uri.parse("tel:" + number);
						Intent telIntent = new Intent(Intent.ACTION_DIAL, telUri);
						getContext().startActivity(telIntent);

						if (onPhoneCallListener != null) {
							onPhoneCallListener.onClickCallPhoneListner(number);
						}
					}
				});

				dataView.addView(temp);
				dataView.addView(button);
			}
		}
	}

	/**
	 * A callback that receives the number the user tapped, after the dialer has been started.
	 */
	public interface OnPhoneCallListener {

		void onClickCallPhoneListner(String phoneNumber);
	}
}
