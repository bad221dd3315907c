/*
 * Binds shop comments to list rows, and a row can expand to show more comments by the same
 * customer. setCommentDatas wraps each Comment in a TempCommentBean keyed by its list index, and
 * getView reads the bean for its position, fills the row and restores whether it was expanded.
 * Checking a row's checkbox marks its bean expanded, shows a loading view and notifies the
 * registered OnShopMoreCommentClickListener. The caller later stores fetched comments with
 * putMoreComments and redraws, and getView then lists them through setChildViews. Avatars load
 * through ImageLoader and fade in only the first time each URI loads.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.Comment;
import com.dradevik.user.ui.bean.TempCommentBean;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.CommentUtils;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class ShopCommentAdapter extends BaseAdapter {

	private Context mContext;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	/**
	 * Keys are row positions: getCount is the map's size and getView looks up each position, so
	 * keys must run from 0 to getCount() - 1 without gaps.
	 */
	public LinkedHashMap<Integer, TempCommentBean> mCommentHashMap = new LinkedHashMap<Integer, TempCommentBean>();
	/**
	 * Null until setOnShopMoreCommentClickListener is called; the checkbox handler skips
	 * notification while it is null.
	 */
	private OnShopMoreCommentClickListener mClickListener = null;

	public ShopCommentAdapter(Context mContext, List<Comment> mShopComments) {
		this.mContext = mContext;
		this.options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
		setCommentDatas(mShopComments);
	}

	@Override
	public int getCount() {
		return mCommentHashMap.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup vGroup) {

		if (convertView == null) {
			GroupViewHodler mGroupViewHodler = new GroupViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_user_comment_list_item, null);
			mGroupViewHodler.tvMobile = (TextView) convertView
					.findViewById(R.id.comment_user_mobile_id);
			mGroupViewHodler.tvPrice = (TextView) convertView
					.findViewById(R.id.comment_user_money);
			mGroupViewHodler.tvSpeed = (TextView) convertView
					.findViewById(R.id.comment_user_speed_id);
			mGroupViewHodler.tvContent = (TextView) convertView
					.findViewById(R.id.tv_user_comment_content);
			mGroupViewHodler.tvReply = (TextView) convertView
					.findViewById(R.id.tv_user_comment_reply_content);
			mGroupViewHodler.llMoreBtn = (CheckBox) convertView
					.findViewById(R.id.comment_more_flag);
			mGroupViewHodler.llMoreLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_more_layout);
			mGroupViewHodler.imgIcon = (RoundedImageView) convertView
					.findViewById(R.id.comment_user_ico_id);
			mGroupViewHodler.splitLine = convertView
					.findViewById(R.id.comment_split_line);
			convertView.setTag(mGroupViewHodler);
		}

		final GroupViewHodler mGroupViewHodler = (GroupViewHodler) convertView
				.getTag();

		TempCommentBean mCommentBean = mCommentHashMap.get(position);

		final Comment comment = mCommentBean.mComment;

		// Only the last row hides its separator; this is set on every bind because a recycled view
		// may come from any row.
		if (position == getCount() - 1) {
			mGroupViewHodler.splitLine.setVisibility(View.GONE);
		} else {
			mGroupViewHodler.splitLine.setVisibility(View.VISIBLE);
		}

		// The expand checkbox shows only when the customer has more than one comment, e.g.
		// cus_comment_number 3 shows it and 1 hides it.
		mGroupViewHodler.llMoreBtn
				.setVisibility(comment.cus_comment_number > 1 ? View.VISIBLE
						: View.GONE);

		CommentUtils.setViewStyle(comment.speed, mGroupViewHodler.tvSpeed,
				mContext);

		CommentUtils.setCommentReplyStyle(mContext,
				comment.shopReplyContext, mGroupViewHodler.tvReply);

		// Without a display name, show the mobile number with its middle digits masked
		final String mobile = SystemUtils.isEmpty(comment.mobileName) ? (comment.mobile
				.substring(0, 3)
				+ "*****" + comment.mobile.substring(
					comment.mobile.length() - 4, comment.mobile.length()))
				: comment.mobileName;

		mGroupViewHodler.tvMobile.setText(mobile);

		mGroupViewHodler.tvPrice.setText(SystemUtils
				.formatToMoney(comment.consume_price + "")
				+ "");

		mGroupViewHodler.tvContent.setText(comment.userComment);

		// A new listener is attached on every bind so that it captures this row's position and
		// holder. It is attached only after the checked state of a recycled view has been restored
		// below, so restoring that state does not run it.
		final CompoundButton.OnCheckedChangeListener moreListener = new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							mGroupViewHodler.llMoreLayout
									.setVisibility(View.VISIBLE);
							// The flag lives in the bean, not the view, so the next bind of this
							// position restores it whichever view is reused.
							mCommentHashMap.get(position).isShowMore = true;
							// The loading view replaces any nested comments shown before; it stays
							// until comments are stored for this row and the list is redrawn.
							addMoreLoadingView(position, mGroupViewHodler);
							if (mClickListener != null) {
								mClickListener.onOpenMoreCommentAcion(position,
										comment);
							}
						} else {
							mCommentHashMap.get(position).isShowMore = false;
							mGroupViewHodler.llMoreLayout
									.setVisibility(View.GONE);
							if (mClickListener != null) {
								mClickListener.onCloseMoreCommentAcion(
										position, comment);
							}
						}
					}
				};

		// Cancelling first keeps an image still loading for the row this view showed before from
		// landing here; the default icon then shows until the new image arrives, and stays when
		// icoPath is empty.
		imageLoader.cancelDisplayTask(mGroupViewHodler.imgIcon);
		mGroupViewHodler.imgIcon
				.setImageResource(R.drawable.default_shop_ico);
		if (!SystemUtils.isEmpty(comment.icoPath)) {
			imageLoader.displayImage(comment.icoPath, mGroupViewHodler.imgIcon,
					options, animateFirstDisplayListener);
		}
		// Detaching the listener before setChecked keeps the restoring of a recycled row's state
		// from firing open or close callbacks.
		mGroupViewHodler.llMoreBtn.setOnCheckedChangeListener(null);
		mGroupViewHodler.llMoreBtn.setChecked(mCommentBean.isShowMore);
		mGroupViewHodler.llMoreLayout
				.setVisibility(mCommentBean.isShowMore ? View.VISIBLE
						: View.GONE);
		// Nested comments are rebuilt only when the row is expanded and comments have been stored
		// for it. Until then the row is drawn collapsed, and since the listener is still detached
		// this sends no close callback and leaves the bean's isShowMore as it was.
		if (mCommentBean != null && mCommentBean.mAllComments != null) {
			DLog.d(" index ---->  " + position
					+ "  mAllComments.size() ----> "
					+ mCommentBean.mAllComments.size());

			if (mGroupViewHodler.llMoreLayout.getVisibility() == View.VISIBLE) {
				setChildViews(position, mGroupViewHodler);
			}
		} else {
			mGroupViewHodler.llMoreBtn.setChecked(false);
			mGroupViewHodler.llMoreLayout.setVisibility(View.GONE);
		}
		mGroupViewHodler.llMoreBtn.setOnCheckedChangeListener(moreListener);

		return convertView;
	}

	class GroupViewHodler {

		public LinearLayout llMoreLayout;
		public CheckBox llMoreBtn;
		public TextView tvMobile, tvSpeed, tvPrice, tvReply, tvContent;
		public RoundedImageView imgIcon;
		public View splitLine;
	}

	/**
	 * Rebuilds the expanded area from the bean's mAllComments: it clears the layout, then inflates
	 * one nested view per comment with its speed style, text and shop reply. Both branches below
	 * reduce to i == size - 1, so only the last entry hides its separator, and a single comment
	 * shows none. An empty list leaves the area empty.
	 */
	private void setChildViews(final int position,
			final GroupViewHodler mGroupViewHodler) {
		mGroupViewHodler.llMoreLayout.removeAllViews();
		int size = mCommentHashMap.get(position).mAllComments.size();
		int endLength = size - 1;
		for (int i = 0; i < size; i++) {
			Comment shopComment = mCommentHashMap.get(position).mAllComments
					.get(i);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_comment_nest_list, null);
			TextView tvMoreSpeed = (TextView) view
					.findViewById(R.id.tv_more_comment_speed);
			TextView tvMoreComment = (TextView) view
					.findViewById(R.id.tv_more_comment_content);
			TextView tvMoreReply = (TextView) view
					.findViewById(R.id.tv_more_comment_reply_content);
			View line = view.findViewById(R.id.line);
			CommentUtils.setViewStyle(shopComment.speed, tvMoreSpeed, mContext);
			tvMoreComment.setText(shopComment.userComment);
			CommentUtils.setCommentReplyStyle(mContext,
					shopComment.shopReplyContext, tvMoreReply);
			mGroupViewHodler.llMoreLayout.addView(view);
			if (i == 0 && i == endLength) {
				line.setVisibility(View.GONE);
			} else if (i >= 0 && i == endLength) {
				line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Puts one loading view in the expanded area in place of anything shown there before.
	 */
	private void addMoreLoadingView(int position,
			GroupViewHodler mGroupViewHodler) {
		mGroupViewHodler.llMoreLayout.removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_shop_comment_more_loading_view, null);
		mGroupViewHodler.llMoreLayout.addView(view);
	}

	/**
	 * Fades an avatar in over 100 ms the first time its URI finishes loading. displayedImages is
	 * static, so it is shared by every instance of this adapter and gains one entry per distinct
	 * URI; later loads of the same URI show without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Rebuilds the map from scratch: each comment gets its index as key, no stored nested comments
	 * and a collapsed state, so any earlier expansion is dropped. The list is not redrawn here.
	 */
	public void setCommentDatas(List<Comment> mShopComments) {
		mCommentHashMap.clear();
		int index = 0;
		for (Comment comment : mShopComments) {
			TempCommentBean mBean = new TempCommentBean();
			mBean.mComment = comment;
			mBean.mAllComments = null;
			mBean.isShowMore = false;
			mCommentHashMap.put(index, mBean);
			index++;
		}
	}

	/**
	 * Notified when the "more comments" area of an item is opened or closed.
	 */
	public interface OnShopMoreCommentClickListener {
		public abstract void onOpenMoreCommentAcion(int position, Comment comment);

		public abstract void onCloseMoreCommentAcion(int position,
				Comment comment);
	}

	/**
	 * Replaces any earlier listener; passing null turns the callbacks off.
	 */
	public void setOnShopMoreCommentClickListener(
			OnShopMoreCommentClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}
	
	/**
	 * Replaces the whole bean at that key, so the new bean's isShowMore decides whether the row
	 * stays expanded, and its mAllComments are what setChildViews shows. Nothing is redrawn here;
	 * the row changes on the next getView.
	 */
	public void putMoreComments(int groupPosition, TempCommentBean mShopComment) {
		mCommentHashMap.put(groupPosition, mShopComment);
	}

	/**
	 * Returns null for a key with no bean; otherwise the stored bean itself, so changes made to it
	 * show on the next bind.
	 */
	public TempCommentBean getMoreComments(int groupPosition) {
		if (!mCommentHashMap.containsKey(groupPosition)) {
			return null;
		}else {
			return mCommentHashMap.get(groupPosition);
		}
	}
}
