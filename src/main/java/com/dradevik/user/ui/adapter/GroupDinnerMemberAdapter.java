/*
 * Binds group-dinner members to list rows: nickname, mobile, avatar, a creator badge and a delete
 * icon. The image loader, display options and view lookups come from the BaseArrayImagAdapter
 * parent. The delete icon appears only while edit mode is on and only for members whose isCreater
 * is "0". Tapping it reports the row index to the registered OnClickDelectMemberListener, which is
 * left to remove the member.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.groupdinner.GdMember;
import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 拼饭订单成员数据适配器
 * 
 */
public class GroupDinnerMemberAdapter extends BaseArrayImagAdapter<GdMember> {

	/**
	 * Edit-mode flag read on each bind; showEditedMode and closeEditedMode switch it and redraw.
	 */
	public boolean isEditMember = false;
	private OnClickDelectMemberListener deleteMemberListener;

	public interface OnClickDelectMemberListener {
		/**
		 * Receives the tapped delete icon and the row position of its member.
		 */
		void onClickDelectMemberListener(View $view, int index);
	}

	public GroupDinnerMemberAdapter(Context mContext,
			ArrayList<GdMember> mArrayList) {
		super(mContext, mArrayList);
	}

	public void setOnClickDelectMemberListener(
			OnClickDelectMemberListener deleteMemberListener) {
		this.deleteMemberListener = deleteMemberListener;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_g_dinner_member_view, null);

			ViewHolder mHolder = new ViewHolder();
			mHolder.mTvName = (TextView) findByViewId(convertView,
					R.id.tv_member_nick_name);
			mHolder.mTvMobile = (TextView) findByViewId(convertView,
					R.id.tv_member_mobile);
			mHolder.mCreateIco = (ImageView) findByViewId(convertView,
					R.id.ico_team_view);
			mHolder.mDelectIco = (ImageView) findByViewId(convertView,
					R.id.ico_remove_view);
			mHolder.icoUserImageView = (ImageView) findByViewId(convertView,
					R.id.ico_member_img_view);
			convertView.setTag(mHolder);
		}
		// The holder is read from the tag for both a new and a recycled row.
		ViewHolder mHolder = (ViewHolder) convertView.getTag();

		final GdMember member = getItem(index);

		mHolder.mTvName.setText((SystemUtils.isEmpty(member.nickName) ? ""
				: member.nickName) + "");
		mHolder.mTvMobile.setText(member.mobile + "");
		// Hidden first on every bind so a recycled row never keeps the icon of a member that
		// should show none; the edit-mode check below turns it back on.
		mHolder.mDelectIco.setVisibility(View.GONE);
		mHolder.mCreateIco
				.setVisibility(member.isCreater.equals("1") ? ImageView.VISIBLE
						: ImageView.INVISIBLE);

		if (!SystemUtils.isEmpty(member.avatar))
			imageLoader.displayImage(member.avatar, mHolder.icoUserImageView,
					options, animateFirstListener);
		else {
			// Cancels any load still bound to this recycled view so it does not replace the
			// default avatar.
			imageLoader.cancelDisplayTask(mHolder.icoUserImageView);
			mHolder.icoUserImageView.setImageResource(getDefaultImageResId());
		}

		if (member.isCreater.equals("0") && isEditMember)
			mHolder.mDelectIco.setVisibility(View.VISIBLE);

		// Set per bind so the callback gets this row's current index.
		mHolder.mDelectIco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteMemberListener != null) {
					deleteMemberListener.onClickDelectMemberListener(v, index);
				}
			}
		});
		return convertView;
	}

	/**
	 * 显示编辑模式
	 */
	public void showEditedMode() {
		isEditMember = true;
		// notifyDataSetChanged rebinds the visible rows so delete icons appear at once.
		notifyDataSetChanged();
	}

	/**
	 * 关闭编辑模式
	 */
	public void closeEditedMode() {
		isEditMember = false;
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView mTvName;
		public TextView mTvMobile;
		public ImageView mCreateIco;
		public ImageView mDelectIco;

		private ImageView icoUserImageView;
	}

	@Override
	public int getDefaultImageResId() {
		return R.drawable.default_user_icon;
	}

}
