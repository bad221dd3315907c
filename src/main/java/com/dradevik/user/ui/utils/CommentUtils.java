/*
 * Styles two parts of a comment view. A speed rating code picks a label and colour or hides the
 * view, and a merchant reply is shown behind a grey title with the reply text in black, or hidden
 * when empty.
 */
package com.dradevik.user.ui.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dradevik.user.ui.R;

public class CommentUtils {

	public static void setViewStyle(int speed, TextView tv_speed_comment, Context context){
		// Only 1 to 3 set text and colour; 0 hides the view, and any other value leaves the view
		// exactly as it was.
		switch (speed) {
		case 0:
			tv_speed_comment.setVisibility(View.GONE);
			break;
		case 1:
			tv_speed_comment.setVisibility(View.VISIBLE);
			tv_speed_comment.setText("准时");
			tv_speed_comment.setTextColor(context.getResources().getColor(R.color.red_ff7770));
			break;
		case 2:
			tv_speed_comment.setVisibility(View.VISIBLE);
			tv_speed_comment.setText("还行");
			tv_speed_comment.setTextColor(context.getResources().getColor(R.color.blue_4bacfe));
			break;
		case 3:
			tv_speed_comment.setVisibility(View.VISIBLE);
			tv_speed_comment.setText("慢");
			tv_speed_comment.setTextColor(context.getResources().getColor(R.color.light_gray));
			break;
		default:
			break;
		}
	}
	public static void setCommentReplyStyle(Context mContext , String commentReply , TextView tv_comment_reply){
		String title = "商家回复：";
		ForegroundColorSpan gray = null;
		ForegroundColorSpan balck = null;
		if(gray == null){
			gray = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray_aaaaaa));
		}
		if (balck == null) {
			balck = new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.black));
		}
		
		
		if(!SystemUtils.isEmpty( commentReply)){
			tv_comment_reply.setVisibility(View.VISIBLE);
			commentReply = title + " " + commentReply;
			SpannableStringBuilder sb = new SpannableStringBuilder(commentReply);
			// The title comes first, so this finds the title's own full-width colon at index 4
			// even if the reply contains one. For a two-character reply the text is 8 long: grey
			// covers 0–5 and black covers 5–8, which includes the space.
			int indexOf = commentReply.indexOf("：");
			
			sb.setSpan(gray, 0, indexOf + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(balck, indexOf + 1, commentReply.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_comment_reply.setText( sb);
		}else{
			tv_comment_reply.setVisibility(View.GONE);
		}
	}
}
