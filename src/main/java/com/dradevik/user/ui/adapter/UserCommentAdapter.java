/*
 * Shows a list of user comments on a shop. Each row gets the user's avatar loaded through
 * ImageLoader, the name (nickname, else mobile), delivery time in minutes, the comment text and,
 * only when present, the shop's reply, with rows striped white and gray. The list is kept by
 * reference in a public field, so edits to it appear after notifyDataSetChanged. Avatars fade in
 * only on their first load, and clearDisplayedImages resets that.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.Comment;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UserCommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null: getCount and getView call it directly.
	 */
	public List<Comment> list;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
	private boolean isShow;

	/**
	 * Same as the three-argument constructor with isShow set to true.
	 */
	public UserCommentAdapter(Context context, List<Comment> list) {
		super();
		this.context = context;
		this.list = list;
		this.isShow = true;
		options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
	}

	public UserCommentAdapter(Context context, List<Comment> list,boolean isShow) {
		super();
		this.context = context;
		this.list = list;
		this.isShow = isShow;
		options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder commentViewHolder = null;
		if (convertView == null) {
			commentViewHolder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_user_comment_list_item, null);
			commentViewHolder.userCommentTextView = (TextView) convertView
					.findViewById(R.id.user_comment_tv);
			commentViewHolder.commentReplyTextView = (TextView) convertView
					.findViewById(R.id.comment_reply_tv);
			commentViewHolder.userIcoView = (RoundedImageView) convertView
					.findViewById(R.id.comment_user_ico_id);
			commentViewHolder.userMobileView = (TextView) convertView
					.findViewById(R.id.comment_user_mobile_id);
			commentViewHolder.userSpeedView = (TextView) convertView
					.findViewById(R.id.comment_user_speed_id);
			convertView.setTag(commentViewHolder);
		} else {
			commentViewHolder = (CommentViewHolder) convertView.getTag();
		}
		// Even positions are white and odd ones light gray; the color is set on every bind because
		// rows are recycled.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#e8e8e8"));
		}
		Comment comment = list.get(position);
		if(comment != null){
			// Cancel a pending load for this recycled view and reset to the default icon before
			// starting the new load, so an earlier comment's avatar cannot land here.
			imageLoader.cancelDisplayTask(commentViewHolder.userIcoView);
			commentViewHolder.userIcoView.setImageResource(R.drawable.default_shop_ico);
			if(!SystemUtils.isEmpty(comment.icoPath)){// 去判断是否有网络链接已经显示网络图片
				imageLoader.displayImage(comment.icoPath, commentViewHolder.userIcoView,options,animateFirstDisplayListener);
			}
			commentViewHolder.userSpeedView.setText(comment.rate + "分钟");
			commentViewHolder.userMobileView.setText(SystemUtils.isEmpty(comment.nickName) ? comment.mobile : comment.nickName);
			commentViewHolder.userCommentTextView.setText(MenuUtils.getSpannableString(comment.userComment, 0));

			// Made visible first because a recycled row may still be hidden from an earlier
			// comment, then hidden again when the reply is null or empty.
			commentViewHolder.commentReplyTextView.setVisibility(View.VISIBLE);
			commentViewHolder.commentReplyTextView.setText(MenuUtils.getSpannableString("商家回复："+(list.get(position).shopReplyContext == null ? "无" : list.get(position).shopReplyContext),4));
			if (this.list.get(position) == null
					|| SystemUtils.isEmpty(this.list.get(position).shopReplyContext)) {
				commentViewHolder.commentReplyTextView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class CommentViewHolder {// 评论列表的控件
		TextView userCommentTextView;
		TextView commentReplyTextView;// 商家的回复
		RoundedImageView userIcoView;
		TextView userMobileView;
		TextView userSpeedView;
	}
	
	public void clearImages(){
		
	}
	
	/**
	 * Empties the static URI list shared by all instances, so every avatar fades in again on its
	 * next load.
	 */
	public void clearDisplayedImages(){
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and shared by every instance of this adapter, separate from the home shop
		 * adapter's list; a URI is added after its first 100 ms fade.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
}
