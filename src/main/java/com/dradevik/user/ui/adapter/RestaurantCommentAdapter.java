/*
 * Shows shop comments in a list view, wrapping each Comment in a TempCommentBean whose isShowMore
 * flag records whether its replies are expanded. getView fills the reviewer's avatar, name or
 * masked number, spend, speed style, text and shop reply. It also wires a check box that expands
 * or collapses a reply container. Expanding and collapsing are reported through
 * OnGetMoreCommentClickListener along with the container, which the listener can fill. Avatar
 * loads go through a shared image loader, and a static list of image addresses already shown makes
 * only the first display of each address fade in.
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
import com.dradevik.user.ui.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 店铺首页-评论使用适配器
 *
 */
public class RestaurantCommentAdapter extends BaseAdapter {

	/**
	 * Holds one wrapper per comment, in the same order. It stays null until data is set, and in
	 * that case getCount returns 0.
	 */
	public List<TempCommentBean> mCommentBeans;// 用于记录是否展开更多回复
	private Context context;
	private AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();// 加载图片监听
	private OnGetMoreCommentClickListener mListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();// 初始化加载图片类
	private DisplayImageOptions options;// 初始化加载图片参数

	public RestaurantCommentAdapter(Context context, List<Comment> comments) {
		this.context = context;
		// Display options and the wrapper list are built only when the initial list has items.
		if (comments != null && comments.size() > 0) {
				options = BitmapUtils.getDefaultDisplayImageOptions(R.drawable.default_shop_ico);
			setCommentDatas(comments);
		}
	}
	/**
	 * 设置数据源
	 * @param comments 评论数据
	 */
	public void setCommentDatas(List<Comment> comments){
		// Rebuilds the wrappers from scratch, so every comment starts collapsed. The list view
		// sees the change only after notifyDataSetChanged is called.
		mCommentBeans = new ArrayList<TempCommentBean>();
		for (Comment m : comments) {
			TempCommentBean mBean = new TempCommentBean();
			mBean.mComment = m;
			mBean.isShowMore = false;
			mCommentBeans.add(mBean);
		}
	}
	
	/**
	 * 设置获取回复按钮点击监听
	 * @param listener 监听器
	 */
	public void setOnGetMoreCommentClickListener(OnGetMoreCommentClickListener listener){
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mCommentBeans != null && mCommentBeans.size() > 0 ? mCommentBeans.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return mCommentBeans.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			HolderView holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_user_comment_list_item, null);
			holder.tvMobile = (TextView)convertView.findViewById(R.id.comment_user_mobile_id);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.comment_user_money);
			holder.tvSpeed = (TextView)convertView.findViewById(R.id.comment_user_speed_id);
			holder.tvContent = (TextView)convertView.findViewById(R.id.tv_user_comment_content);
			holder.tvReply = (TextView)convertView.findViewById(R.id.tv_user_comment_reply_content);
			holder.llMoreBtn = (CheckBox)convertView.findViewById(R.id.comment_more_flag);
			holder.llMoreLayout = (LinearLayout)convertView.findViewById(R.id.ll_comment_more_layout);
			holder.imgIcon = (RoundedImageView)convertView.findViewById(R.id.comment_user_ico_id);
			convertView.setTag(holder);
		}
		// The holder is also stored on the check box so the change listener reads the holder of
		// the row the box currently sits in.
		final HolderView holder = (HolderView) convertView.getTag();// HolderView对象用于记录展开与关闭
		final TempCommentBean mCommentBean = mCommentBeans.get(position);
		final Comment comment = mCommentBean.mComment;
			if(comment != null){
					holder.llMoreLayout.setTag(comment.id);
					// The expand box appears only when the comment has more than one reply; for
					// example, a count of 1 hides it.
					holder.llMoreBtn.setVisibility(comment.cus_comment_number > 1 ? View.VISIBLE : View.GONE);// 设置是否显示点击获取多条回复
					// The box is unchecked before the new listener is attached. If a recycled box
					// was checked, the listener from its previous bind receives this change and
					// collapses that earlier row.
					holder.llMoreBtn.setChecked(false);
					holder.llMoreBtn.setTag(holder);
					
					holder.llMoreBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							HolderView holder = (HolderView)buttonView.getTag();
							// Only a check on a collapsed comment expands it. Any other change,
							// including an uncheck, marks the comment collapsed and hides the
							// container.
							if(isChecked && !mCommentBean.isShowMore){// 如果为展开的状态，展开回复条目，否则关闭
								mCommentBean.isShowMore = true;
								holder.llMoreLayout.setVisibility(View.VISIBLE);
								if(mListener != null){
									mListener.showMoreCommentClick(position, comment, holder.llMoreLayout);
								}
							}else{
								mCommentBean.isShowMore = false;
								holder.llMoreLayout.setVisibility(View.GONE);
								if(mListener != null){
									mListener.closeMoreCommentClick(position, holder.llMoreLayout);
								}
							}
						}
					});
					
					CommentUtils.setCommentReplyStyle(context, comment.shopReplyContext, holder.tvReply);// 设置评论回复
					
					if(!SystemUtils.isEmpty(comment.icoPath)){// 设置用户头像
						imageLoader.displayImage(comment.icoPath, holder.imgIcon, options, animateFirstDisplayListener);
					}else{
						// Cancelling the pending load keeps an earlier request for this recycled
						// view from replacing the default icon.
						imageLoader.cancelDisplayTask(holder.imgIcon);
						holder.imgIcon.setImageResource(R.drawable.default_shop_ico);
					}
					// Without a display name, the mobile number is masked down to its first three
					// and last four characters; for example, "abcdefghijk" becomes "abc*****hijk".
					// This needs mobile to be non-null with at least seven characters.
					String s = SystemUtils.isEmpty(comment.mobileName) 
							 ? new StringBuilder(comment.mobile.substring(0, 3)).append("*****").
							 append(comment.mobile.substring(comment.mobile.length() - 4, comment.mobile.length())).toString() 
									 : comment.mobileName;
					holder.tvMobile.setText(s);// 设置用户手机或手机替换字符窜
					holder.tvPrice.setText(SystemUtils.formatToMoney(comment.consume_price + "") + ""); // 设置消费金额
					CommentUtils.setViewStyle(comment.speed, holder.tvSpeed, context); //设置速度
					holder.tvContent.setText(comment.userComment);//设置评论内容
					// Each bind resets the comment to collapsed and empties the container, so a
					// recycled row never shows replies added for another comment.
					mCommentBean.isShowMore = false;
					if(!mCommentBean.isShowMore){// 隐藏更多选项
						holder.llMoreLayout.setVisibility(View.GONE);
						holder.llMoreLayout.removeAllViews();
					}
			}
			return convertView;
	}
	
	
	class HolderView{
		TextView tvMobile;
		TextView tvPrice;
		TextView tvSpeed;
		TextView tvContent;
		TextView tvReply;
		LinearLayout llMoreLayout;
		CheckBox llMoreBtn;
		RoundedImageView imgIcon;
	}
	/**
	 * 清除缓存图片
	 */
	public void clearDisplayedImages(){
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	/**
	 * 图片加载监听类
	 *
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static and synchronized, so it is shared by all adapter instances and loader
		 * callbacks. clearDisplayedImages empties it so images fade in again.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI fades in over 100 ms only on its first successful load; later loads of the
				// same URI appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * 点击更多选择监听类
	 *
	 */
	public interface OnGetMoreCommentClickListener{
		/**
		 * 展开操作 
		 * @param position 当前点击位置
		 * @param comment 评论实体信息
		 * @param layout 更多控件容器
		 */
		void showMoreCommentClick(int position, Comment comment, LinearLayout layout);
		/**
		 * 关闭操作
		 * @param position 当前点击位置
		 * @param layout 更多控件容器
		 */
		void closeMoreCommentClick(int position, LinearLayout layout);
	}
	
	class InnerObject{
		HolderView holder;
		boolean isShowing;
		int position;
	}
}
