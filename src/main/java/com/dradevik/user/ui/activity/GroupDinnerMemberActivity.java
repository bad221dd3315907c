/*
 * Shows the members of one group dinner and lets its creator remove them. onCreate builds the
 * views; only when the user is bound and the intent carries a GroupBuyBean under "GROUP_DINNER"
 * does it create the action, set up the adapter and request the member list. The list callback
 * either fills the adapter or shows an error placeholder as the list's empty view. A delete goes
 * from an adapter row click to a confirm dialog, then to the action, and the delete callback
 * removes that row locally.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevik.user.custom.ProgressView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.GroupDinnerMemberAction;
import com.dradevik.user.ui.action.impl.GroupDinnerMemberActionImpl;
import com.dradevik.user.ui.adapter.GroupDinnerMemberAdapter;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.bean.groupdinner.GdMember;
import com.dradevik.user.ui.dialog.ConfirmDialog;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 饭局成员中心界面
 */
public class GroupDinnerMemberActivity extends BaseGroupDinnerActivity
		implements View.OnClickListener,
		GroupDinnerMemberAction.OnGroupDinnerMemberActionListener,
		GroupDinnerMemberAdapter.OnClickDelectMemberListener {
	/**
	 * Stays null when the user is unbound or the dinner is missing, and in those cases no request
	 * is ever sent.
	 */
	private GroupDinnerMemberAction mDinnerMemberAction = null;
	private PullToRefreshListView mMemberPullToRefreshListView;
	private ListView mMemberListView;
	private GroupDinnerMemberAdapter mDinnerMemberAdapter;
	private ImageButton mBtnBack;
	private TextView mTvEditMember;
	private LinearLayout btnAddMember;
	private ProgressView mProgressView;
	private RelativeLayout layoutAddMemberView;
	private GroupBuyBean mBuyBean;
	private UserData mUserData;
	private TextView mTvErrorMsg;
	/**
	 * Both views are inflated once with no parent and swapped in as the ListView's empty view to
	 * show the loading or error state.
	 */
	private View mLoadedView, mErroedView;
	/**
	 * Kept as a field so that opening a new delete confirmation can dismiss the previous one
	 * first.
	 */
	ConfirmDialog mConfirmDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_group_dinner_member_view);
		initViews();
	}

	private void initViews() {
		mUserData = UserDataUtils.mUserData;
		mBtnBack = (ImageButton) find(R.id.btn_back);
		btnAddMember = (LinearLayout) find(R.id.btn_add);
		mProgressView = (ProgressView) find(R.id.progressView1);
		layoutAddMemberView = (RelativeLayout) find(R.id.layout_add_view);
		mTvEditMember = (TextView) find(R.id.tv_edit_member_view);
		mMemberPullToRefreshListView = (PullToRefreshListView) find(R.id.member_pull_listview);
		// The adapter and the empty views go on the inner ListView, not on the pull-to-refresh
		// wrapper.
		mMemberListView = mMemberPullToRefreshListView.getRefreshableView();
		LayoutInflater mInflater = LayoutInflater.from(this);
		mLoadedView = mInflater.inflate(R.layout.page_dufault_loading_view,
				null);
		mErroedView = mInflater.inflate(R.layout.page_user_order_error_view,
				null);
		mTvErrorMsg = (TextView) mErroedView.findViewById(R.id.error_msg);
		btnAddMember.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mTvEditMember.setOnClickListener(this);
		// For an unbound user only a message is shown; no action, adapter or request is created.
		if (!mUserData.isUser()) {
			showShortMsg("未绑定,请绑定你的手机号码");
		} else {
			mBuyBean = getIntent().getParcelableExtra("GROUP_DINNER");
			if(mBuyBean == null){
				showShortMsg("没有饭团信息,程序出程");
			}else{
				mDinnerMemberAction = new GroupDinnerMemberActionImpl(this);
				mDinnerMemberAction.setActionLisetener(this);
				initDatas();
			}
		}
	}

	private void initDatas() {
		mTvEditMember.setVisibility(View.GONE);
		// The adapter starts with no data and is filled by onGetGroupDinnerMembersActionCallback.
		mDinnerMemberAdapter = new GroupDinnerMemberAdapter(this, null);
		mDinnerMemberAdapter.setOnClickDelectMemberListener(this);
		mMemberListView.setAdapter(mDinnerMemberAdapter);
		// Only the creator (isCreator == 1) sees the edit link, which switches the adapter into
		// delete mode.
		if (mBuyBean.isCreator == 1) {
			mTvEditMember.setVisibility(View.VISIBLE);
		}
		onGetGroupDinnerMembersAction();
	}

	private void showLoadingView() {
		mErroedView.setVisibility(View.GONE);
		mLoadedView.setVisibility(View.VISIBLE);
		// A ListView shows its empty view only while the adapter has no rows, so the loading view
		// stays visible until data arrives.
		mMemberListView.setEmptyView(mLoadedView);
	}

	private void showErroredView(String errorMsg) {
		// An empty message leaves the text the error layout already has.
		if (!SystemUtils.isEmpty(errorMsg))
			mTvErrorMsg.setText(errorMsg);
		mLoadedView.setVisibility(View.GONE);
		mErroedView.setVisibility(View.VISIBLE);
		mMemberListView.setEmptyView(mErroedView);
	}

	private void showMainDataView() {
		mLoadedView.setVisibility(View.GONE);
		mErroedView.setVisibility(View.GONE);
		// With no empty view set, neither placeholder can show once rows exist.
		mMemberListView.setEmptyView(null);
	}

	private void onGetGroupDinnerMembersAction() {
		showLoadingView();
		String bookIds = "";
		mDinnerMemberAction.onGetGroupDinnerMembersAction("" + mBuyBean.id,
				mUserData.mobile, bookIds);
	}

	/**
	 * index and member are captured so the confirm handler can send the member's uId and the
	 * index, which comes back in the delete callback.
	 */
	private void onDelectMebmerDialog(final int index, final String msg,
			final GdMember member) {
		// Building and showing a dialog on an activity that is finishing is skipped.
		if (isFinishing())
			return;
		if (mConfirmDialog != null)
			mConfirmDialog.dismiss();
		mConfirmDialog = new ConfirmDialog(this, "删除成员", msg,
				"是", "否");
		mConfirmDialog.setConfrimClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mConfirmDialog.dismiss();
				// The progress text uses the nickname, or the mobile number when the nickname is
				// empty.
				mProgressView.showProgressView("正在删除 <"
						+ (SystemUtils.isEmpty(member.nickName) ? member.mobile
								: member.nickName) + "> 成员");
				mDinnerMemberAction.onDelectGroupDinnerMemberAction(mBuyBean.id
						+ "", member.uId, mUserData.mobile, index);
			}
		});
		mConfirmDialog.show();
	}

	@Override
	public void onClickDelectMemberListener(View v, int index) {
		
		GdMember mMember = mDinnerMemberAdapter.getItem(index);
		if(mMember != null){
			onDelectMebmerDialog(index, "确定删除<"
				+ (SystemUtils.isEmpty(mMember.nickName) ? mMember.mobile
						: mMember.nickName) + "> 成员?", mMember);
		}
	}

	@Override
	public void onDelectGroupDinnerMemberActionCallback(int errorCode,int itemIndex) {
		mProgressView.closedProgressView();
		switch (errorCode) {
		case 0:
			// Removes the row at the index passed when the delete was confirmed, without reloading
			// the list from the server.
			mDinnerMemberAdapter.getArrayDatas().remove(itemIndex);
			mDinnerMemberAdapter.notifyDataSetChanged();
			showShortMsg("删除成功");
			break;
		// Error 10513 gets its own message and the row is kept.
		case 10513:
			showShortMsg("该成员已提交菜品，暂不能删除");
			break;
		default:
			String msg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(msg);
			break;
		}
	}

	@Override
	public void onGetGroupDinnerMembersActionCallback(int errorCode,
			ArrayList<GdMember> dinnerMembers) {
		// Any positive code is a failure; 0 or a negative code take the success path.
		if (errorCode > 0) {
			String msg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(msg);
			showErroredView(msg);
		} else {
			showMainDataView();
			// A successful reply with a null or empty list is shown through the error placeholder
			// with a "no members yet" message.
			if (dinnerMembers != null && dinnerMembers.size() > 0) {
				mDinnerMemberAdapter.setAdapterArrayDatas(dinnerMembers);
				mDinnerMemberAdapter.notifyDataSetChanged();
			} else {
				String msg = "还没有成员加入";
				showShortMsg(msg);
				showErroredView(msg);
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_edit_member_view:
			// Toggles delete mode according to the adapter's isEditMember flag.
			if (!mDinnerMemberAdapter.isEditMember) {
				mTvEditMember.setTag(0);
				mDinnerMemberAdapter.showEditedMode();
			} else {
				mDinnerMemberAdapter.closeEditedMode();
			}
			break;
		default:
			break;
		}
	}
	
	

}
