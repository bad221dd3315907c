/*
 * Lets the user choose an address and hands it back to the calling activity, taken from a saved
 * history list, from a typed query passed on to QueryLocationActivity, or from the device's
 * current position. Tapping a history row, or getting a usable location fix, puts a
 * HistoryDianPint into the result Intent under LOACTION_RESULT_KEY_FOR_MAINACTIVITY with result
 * code 60001 and then finishes. The infos list is shared by the adapter, the click and long-press
 * handlers and the loading task. It stays null until MyTaskLoading's onPostExecute assigns it.
 * Long-press deletion and the clear-history button remove entries both from infos and from the
 * DAO.
 */
package com.dradevik.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dradevik.user.custom.ScrollListView;
import com.dradevik.user.intfact.OnMyLoactionListener;
import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.HistoryDianPint;
import com.dradevik.user.ui.dao.HistoryDianPintDao;
import com.dradevik.user.ui.dao.impl.HistoryDianPintDaoImpl;
import com.dradevik.user.ui.dialog.ConfirmDialog;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LocationHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	private DradeVikApp dradeVikApp = null;
	private EditText inputTextAddressView;
	private ScrollListView hisListView;
	private LoactionHisAdapter adapter;
	/**
	 * Backing list for the adapter and the click handlers; null until the background load
	 * finishes, which getCount treats as zero rows.
	 */
	private ArrayList<HistoryDianPint> infos;
	private RelativeLayout reLoactionLayout;
	private TextView reLoactionTextView;
	private ImageView reLoactionImageView;// imgaeview
	private AnimationDrawable animationDrawable;
	private LinearLayout btnClearInputText;
	private HistoryDianPintDao mDianPintDao;
	/**
	 * A tapped row is returned only while the network is connected; otherwise a message is shown
	 * and the activity stays open.
	 */
	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int index, long id) {
			if (!DianNetWorkClient
					.isNetworkConnected(LocationHistoryActivity.this)) {
				showLongMsg(getString(R.string.error_network));
			} else {
				// The index comes from the list view, which draws getCount() rows from this same
				// list, so it is in range once rows are shown.
				HistoryDianPint info = infos.get(index);
				setResultToMain(info);
				finish();
			}
		}
	};

	/**
	 * Returning true consumes the long-press, so the item click listener does not also fire and
	 * return the row.
	 */
	private final AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int index, long id) {
			final HistoryDianPint info = infos.get(index);
			if (info != null) {
				final ConfirmDialog confirmDialog = new ConfirmDialog(
						LocationHistoryActivity.this, info.address, "确定删除?");
				confirmDialog.btnConfrim
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The row leaves the in-memory list by the position captured at
								// long-press, and storage is told to delete by the address and
								// addressDeatils pair rather than by position.
								infos.remove(index);
								adapter.notifyDataSetChanged();
								mDianPintDao.delById(info.address,
										info.addressDeatils);
								// confirmDialog is a final local assigned from a constructor, so
								// these null checks always pass.
								if (confirmDialog != null) {
									confirmDialog.dismiss();
								}
							}
						});
				confirmDialog.btnCancel
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (confirmDialog != null) {
									confirmDialog.dismiss();
								}
							}
						});
				if (confirmDialog != null) {
					confirmDialog.show();
				}
			}
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_history_view);
		dradeVikApp = (DradeVikApp) getApplication();
		mDianPintDao = new HistoryDianPintDaoImpl(this);
		initLayout();
	}

	/**
	 * Wires every view and listener, then starts the history load last. The adapter is attached
	 * before infos exists, which works because getCount returns 0 for a null list.
	 */
	private void initLayout() {
		inputTextAddressView = (EditText) this.findViewById(R.id.editText_id);
		Button btnSumbitView = (Button) this.findViewById(R.id.btn_submit_id);
		Button btnBlackView = (Button) this.findViewById(R.id.btn_back_id);
		Button btnClearHistory = (Button) this
				.findViewById(R.id.btn_clear_history_id);
		hisListView = (ScrollListView) this.findViewById(R.id.query_history_id);
		reLoactionLayout = (RelativeLayout) this
				.findViewById(R.id.re_loaction_current_id);
		reLoactionTextView = (TextView) this.findViewById(R.id.text_msg_id);
		reLoactionImageView = (ImageView) this.findViewById(R.id.loaction_ico_id);
		reLoactionImageView.setBackgroundResource(R.color.transparent);// 默认logo
		btnClearInputText = (LinearLayout) this
				.findViewById(R.id.btn_closed_id);
		// The clear-input button starts hidden; the TextWatcher below shows it only while the
		// field holds at least one character.
		btnClearInputText.setVisibility(View.GONE);
		adapter = new LoactionHisAdapter();
		hisListView.setAdapter(adapter);
		hisListView.setOnItemClickListener(onItemClickListener);
		hisListView.setOnItemLongClickListener(onItemLongClickListener);
		btnSumbitView.setOnClickListener(this);
		btnBlackView.setOnClickListener(this);
		btnClearHistory.setOnClickListener(this);
		reLoactionLayout.setOnClickListener(this);
		btnClearInputText.setOnClickListener(this);
		inputTextAddressView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String em = inputTextAddressView.getText().toString();
				btnClearInputText.setVisibility(em.length() > 0 ? View.VISIBLE
						: View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The "1001" argument is ignored by doInBackground, which always loads the full history.
		MyTaskLoading loading = new MyTaskLoading(this);
		loading.execute("1001");
	}

	/**
	 * Only sets the result; every caller calls finish() afterwards so the result reaches the
	 * caller.
	 */
	private void setResultToMain(HistoryDianPint info) {
		Intent data = new Intent();
		data.putExtra(LOACTION_RESULT_KEY_FOR_MAINACTIVITY, info);
		setResult(LOACTION_RESULT_CODE_FOR_MAINACTIVITY, data);
	}

	@Override
	protected void onDestroy() {
		// Cancels the timeout that reLoaction may have scheduled, so its task cannot touch views
		// after the activity is gone; mTimer is null when only curLoactionAction was used.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_id:
			finish();
			break;
		case R.id.btn_submit_id:
			String address = inputTextAddressView.getText().toString();
			// A blank query is rejected with a message instead of opening QueryLocationActivity.
			if (SystemUtils.isEmpty(address)) {
				showLongMsg("查询地址不能为空!");
			} else {
				Intent intent = new Intent(this, QueryLocationActivity.class);
				intent.putExtra("QueryLocationActivity", address);
				startActivity(intent);
			}
			break;
		case R.id.btn_closed_id:
			String em = inputTextAddressView.getText().toString();
			if (!SystemUtils.isEmpty(em)) {
				inputTextAddressView.setText("");
				inputTextAddressView.clearComposingText();
			}
			break;
		case R.id.re_loaction_current_id:
			// Locating needs the network, so the request is not started while offline.
			if (!DianNetWorkClient.isNetworkConnected(this)) {
				showLongMsg(getString(R.string.error_network));
			} else {
				curLoactionAction();
			}
			break;
		case R.id.btn_clear_history_id:
			// The in-memory list is cleared only when the DAO reports more than zero rows deleted;
			// a return of 0 leaves the list and the screen unchanged.
			if (mDianPintDao.delAllHistoryAddr()>0) {
				if (infos!=null) {
					infos.clear();
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Reads the activity's infos field directly; the item id is just the position.
	 */
	class LoactionHisAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (infos == null ? 0 : infos.size());
		}

		@Override
		public Object getItem(int index) {
			return infos.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View contextView, ViewGroup parent) {
			Viewhoder viewhoder;
			// Only a new row view is inflated and tagged with a holder; recycled views reuse the
			// TextView stored in their tag.
			if (contextView == null) {
				viewhoder = new Viewhoder();
				contextView = getLayoutInflater().inflate(
						R.layout.history_item_view, null);
				viewhoder.nameView = (TextView) contextView
						.findViewById(R.id.history_name_id);
				contextView.setTag(viewhoder);
			}
			HistoryDianPint addressInfo = infos.get(index);
			viewhoder = (Viewhoder) contextView.getTag();
			// A null address is shown as three spaces rather than empty text.
			viewhoder.nameView.setText(addressInfo.address==null?"   ":addressInfo.address);
			return contextView;
		}
	}

	// 当前位置获取地址
	@Deprecated
	boolean isGetAddress = false;

	/**
	 * Same start as curLoactionAction, but it also arms a 30000 ms timeout. If by then neither the
	 * callback has fired (isGetAddress) nor a location was stored, the failure message is shown.
	 * The TimerTask runs on the timer's thread, hence runOnUiThread.
	 */
	@Deprecated
	private void reLoaction() {
		isGetAddress = false;
		reLoactionTextView.setText("正在定位,请稍等...");
		dradeVikApp.rePosition("", new MyLoactionListener());
		reLoactionImageView.setBackgroundResource(R.anim.load_animation);
		animationDrawable = (AnimationDrawable) reLoactionImageView
				.getBackground();
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!isGetAddress && loactionAddressInfo == null) {
							loactionOver("定位不成功,请重试或搜索");
						}
					}
				});
			}
		}, 30000);
	}

	/**
	 * Starts the loading animation before asking for a position. There is no timeout here, so the
	 * animation keeps running until the callback calls loactionOver.
	 */
	private void curLoactionAction() {
		reLoactionTextView.setText("正在定位,请稍等...");
		reLoactionImageView.setBackgroundResource(R.anim.load_animation);
		animationDrawable = (AnimationDrawable) reLoactionImageView
				.getBackground();
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		dradeVikApp.rePosition("", new MyLoactionListener());
	};

	private HistoryDianPint loactionAddressInfo;
	private Timer mTimer;

	class MyLoactionListener implements OnMyLoactionListener {

		@Override
		public void onMyLoactionCallBackListener(BDLocation bdLocation) {
			// Set before any check so the timeout in reLoaction sees that a callback arrived, even
			// when the fix fails.
			isGetAddress = true;
			if (bdLocation == null) {
				loactionOver("定位不成功,请重试或搜索");
			} else {
				// Types 61 and 161 fall through to the address check, as does any code not listed;
				// only the listed codes stop with the failure message.
				int locType = bdLocation.getLocType();
				switch (locType) {
				case 61:// GPS定位结果
					break;
				case 161:// 网络定位
					break;
				case 62:
				case 63:
				case 67:
				case 167:
				case 0:
					DLog.d(" error ---- " + locType);
					loactionOver("定位不成功,请重试或搜索");
					return;
				}
				String bdAddress = bdLocation.getAddrStr();
				// A fix without an address string counts as a failure even when coordinates are
				// present.
				if (SystemUtils.isEmpty(bdAddress)) {
					loactionOver("定位不成功,请重试或搜索");
					DLog.d(" bdAddress --- "
							+ (bdAddress == null ? "is null " : bdAddress));
					return;
				}
				loactionAddressInfo = new HistoryDianPint();
				loactionAddressInfo.latitude = bdLocation.getLatitude();
				loactionAddressInfo.longitude = bdLocation.getLongitude();
				String address = bdAddress;
				if (!SystemUtils.isEmpty(bdAddress)) {
					// Keeps the part after the first "省". "A省B市C路" gives "B市C路". With no "省", or
					// nothing after it, the full address string is kept.
					if (bdAddress.indexOf("省") > -1) {
						String[] addresss = bdAddress.split("省");
						if (addresss.length > 1) {
							address = addresss[1];
						}
					}
				}
				loactionAddressInfo.address = address;
				// On success the text shows the shortened address, then the point is returned and
				// the activity closes.
				loactionOver(loactionAddressInfo.address);
				setResultToMain(loactionAddressInfo);
				finish();
			}
		}
	}

	public static final int LOACTION_RESULT_CODE_FOR_MAINACTIVITY = 60001;
	public static final String LOACTION_RESULT_KEY_FOR_MAINACTIVITY = "loactionAddress";

	/**
	 * Shared end step for success and failure: it shows msg, stops the animation only if it is
	 * running, and resets the icon to a transparent background.
	 */
	private void loactionOver(String msg) {
		reLoactionTextView.setText(msg);
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		reLoactionImageView.setBackgroundResource(R.color.transparent);// 默认logo
	}

	class Viewhoder {
		public TextView nameView;
	}

	/**
	 * The history is read on a background thread and assigned to infos on the UI thread in
	 * onPostExecute, so the adapter never reads a half-built list.
	 */
	class MyTaskLoading extends AsyncTask<String, Void, ArrayList<HistoryDianPint>> {

		public MyTaskLoading(Context context) {
		}

		@Override
		protected ArrayList<HistoryDianPint> doInBackground(String... params) {
			return mDianPintDao.findByAll();
		}

		@Override
		protected void onPostExecute(ArrayList<HistoryDianPint> result) {
			infos = result;
			if (adapter != null) {
				// A null or empty result needs no refresh because the list already showed zero
				// rows.
				if (infos != null && infos.size() > 0) {
					adapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}
	}

}
