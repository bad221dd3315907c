/*
 * Shows a paged list of feedback entries, with a footer button that loads the next page. onCreate
 * shows a loading dialog, registers this activity as the action's listener and requests page 1.
 * The adapter is bound to totalList, and every page that comes back through
 * onGetMoreFackBackDatasActionCallback is appended to that list. The footer is removed once a page
 * comes back empty or short, which stops further requests.
 */
package com.dradevik.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.FackBackAction;
import com.dradevik.user.ui.action.impl.FackBackActionImpl;
import com.dradevik.user.ui.adapter.FeedBackAdapter;
import com.dradevik.user.ui.bean.Feedback;
import com.dradevik.user.ui.dialog.LoadingDialog;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,
		FackBackAction.OnFackBackActionListener {
	private final String TAG = "FeedBackActivity";
	private TextView mTxtFeedbackCommit;
	private ImageButton mBtnFeedbackTitleGoback;
	private ListView mFeedbackListview;// 反馈列表

	private int curPage = 1; // 当前显示的页码
	private int curPageSize = 15; // 每页的默认显示数量
	/**
	 * Shared with feedBackAdapter, so appending here and calling notifyDataSetChanged is what
	 * refreshes the list.
	 */
	private List<Feedback> totalList = new ArrayList<Feedback>();
	private FeedBackAdapter feedBackAdapter;
	private LoadingDialog loadingDialog = null;

	// 底部的View，可以通过这个添加底部的View
	private View footView = null;
	private ImageButton getMoreBtn = null;
	private FackBackAction mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_feedback);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		mAction = new FackBackActionImpl(this);
		mAction.setActionLisetener(this);
		// The result arrives asynchronously in onGetMoreFackBackDatasActionCallback, which also
		// dismisses the dialog shown above.
		mAction.onGetMoreFackBackDatasAction(curPage, curPageSize);
		initViews();
	}

	public void initViews() {
		DLog.d(TAG, "initViews()");
		mTxtFeedbackCommit = (TextView) findViewById(R.id.feedback_commit);
		mBtnFeedbackTitleGoback = (ImageButton) findViewById(R.id.feedback_title_goback);
		mFeedbackListview = (ListView) findViewById(R.id.feedback_listview);

		// 初始化底部，如获取更多
		footView = getLayoutInflater().inflate(R.layout.listview_foot_view,
				null);
		getMoreBtn = (ImageButton) footView.findViewById(R.id.get_more_btn);
		getMoreBtn.setOnClickListener(this);
		// The footer is added before setAdapter, which older ListView versions require.
		mFeedbackListview.addFooterView(footView);

		feedBackAdapter = new FeedBackAdapter(this, totalList);
		mFeedbackListview.setAdapter(feedBackAdapter);
		mTxtFeedbackCommit.setOnClickListener(this);
		mBtnFeedbackTitleGoback.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records a data-collection event with this screen's code on every resume, not only on
		// creation.
		MenuUtils.datacollect(this, "C0201");
	}

	@Override
	public void onClick(View v) {
		DLog.d(TAG, "onClick()");
		switch (v.getId()) {
		case R.id.feedback_title_goback:
			Intent intent = new Intent();
			// Returns RESULT_OK to the caller with an empty intent.
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.feedback_commit:
			// 需要先绑定手机号
			if (MenuUtils.isBlank(UserDataUtils.mUserData.mobile)) {
				Toast.makeText(getApplicationContext(), "对不起，你还没有绑定手机号 ",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent myFeedbackIntent = new Intent(this,
						MyFeedBackActivity.class);
				startActivity(myFeedbackIntent);
			}
			break;
		case R.id.get_more_btn:
			getMoreFeedback();
			break;
		default:
			break;
		}
	}

	private void getMoreFeedback() {
		// The counter advances before the request, e.g. from 1 to 2; the callback's failure branch
		// sets it back.
		curPage++;
		mAction.onGetMoreFackBackDatasAction(curPage, curPageSize);
	}

	@Override
	public void onGetMoreFackBackDatasActionCallback(int errorCode, int page,
			int pageSize, List<Feedback> mFeedbacks) {
		switch (errorCode) {
		case 0:
			// A null or empty page means there is no more data, so removing the footer prevents
			// further requests.
			if (null == mFeedbacks || mFeedbacks.size() == 0) {
				mFeedbackListview.removeFooterView(footView);
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.cancel();
			} else {
				totalList.addAll(mFeedbacks);
				// A page with fewer than 15 entries is treated as the last one; for example, 9
				// entries are appended and the footer is removed. The 15 is a literal here and
				// does not follow curPageSize.
				if (mFeedbacks.size() < 15) {
					mFeedbackListview.removeFooterView(footView);
				}
				// 状态修改，显示更多
				getMoreBtn.setVisibility(View.VISIBLE);

				feedBackAdapter.notifyDataSetChanged();
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.cancel();
			}
			break;
		// On any nonzero code the list and footer stay as they were and the page counter steps
		// back, so tapping the footer requests the failed page again.
		default:
			curPage = page - 1;
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.cancel();
			String msg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(msg);
			break;
		}
	}

}
