/*
 * Shows product comments as list rows: the commenter's avatar loaded through Universal Image
 * Loader, a display name, a rate in minutes, the comment text and the shop's reply when there is
 * one. Row backgrounds alternate by position. Each row's views are cached in a CommentViewHolder
 * tag on first inflation and reused when the row is recycled.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.Comment;
import com.dradevik.user.ui.utils.BitmapUtils;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品评论适配器
 *
 */
public class ProductCommentAdapter extends BaseAdapter{

	private Context context;
	public List<Comment> list;
	/**
	 * One shared ImageLoader instance serves all rows, using display options built in the
	 * constructor from default_shop_ico.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public ProductCommentAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;
		options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CommentViewHolder viewHolder=null;
		if(view==null){
			viewHolder=new CommentViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.product_comment_item_view,null);
			viewHolder.userCommentTextView=(TextView)view.findViewById(R.id.user_comment_tv);
			viewHolder.commentReplyTextView = (TextView) view.findViewById(R.id.comment_reply_tv);
			viewHolder.userIcoView=(ImageView) view.findViewById(R.id.comment_user_ico_id);
			viewHolder.userMobileView = (TextView) view.findViewById(R.id.comment_user_mobile_id);
			viewHolder.userSpeedView = (TextView) view.findViewById(R.id.comment_user_speed_id);
			view.setTag(viewHolder);
		}else{
			viewHolder=(CommentViewHolder)view.getTag();
		}
		// Even positions take the first colour and odd positions the second, so rows 0, 2 and 4
		// match.
		if (position%2 == 0) {
			view.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			view.setBackgroundColor(Color.parseColor("#e8e8e8"));
		}
		final Comment comment=list.get(position);
		if (comment!=null) {
			viewHolder.userIcoView.setBackgroundResource(R.drawable.default_shop_ico);
			// With an empty path, any pending load into this recycled ImageView is cancelled and
			// its image cleared, so an earlier avatar request cannot land on this row.
			if (!SystemUtils.isEmpty(comment.icoPath)) {
				imageLoader.displayImage(comment.icoPath, viewHolder.userIcoView,options);
			} else {
				imageLoader.cancelDisplayTask(viewHolder.userIcoView);
				viewHolder.userIcoView.setImageDrawable(null);
			}
			viewHolder.userSpeedView.setText(comment.rate + "分钟");
			// The nickname is shown, falling back to the mobile value when it is empty.
			viewHolder.userMobileView.setText(SystemUtils.isEmpty(comment.nickName)?comment.mobile:comment.nickName);
			viewHolder.userCommentTextView.setText(MenuUtils.getSpannableString(comment.userComment,0));
			
			//商家恢复
			viewHolder.commentReplyTextView.setVisibility(View.VISIBLE);
			// A null reply is written as "无", but the view is hidden below whenever the reply is
			// empty, so it stays visible only for a non-empty reply.
			viewHolder.commentReplyTextView.setText(MenuUtils.getSpannableString("商家回复：" + (list.get(position).shopReplyContext == null ? "无" : list.get(position).shopReplyContext),4));
			if (list.get(position) == null || SystemUtils.isEmpty(list.get(position).shopReplyContext)) {
				viewHolder.commentReplyTextView.setVisibility(View.GONE);
			}
		}
		return view;
	}


	static class CommentViewHolder{
		TextView userCommentTextView;
		TextView commentReplyTextView;
		TextView userMobileView;
		TextView userSpeedView;
		ImageView userIcoView;
	}
	
}
