/*
 * Shows Feedback entries as rows, each with the sent question and its ts value, plus an answer
 * block from reply and tr that appears only when tr is not blank. Rows alternate between two
 * background colours by position parity. Each bind sets both the background and the answer views'
 * visibility either way, because rows are recycled and would otherwise keep another entry's state.
 */
package com.dradevik.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.bean.Feedback;
import com.dradevik.user.ui.utils.MenuUtils;

import java.util.List;

public class MyFeedBackAdapter extends BaseAdapter {
	private Context context;
	private List<Feedback> list;

	public MyFeedBackAdapter(Context context, List<Feedback> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedBackViewHolder feedBackViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.feedback_list_item, null);
			feedBackViewHolder = new FeedBackViewHolder();
			feedBackViewHolder.my_answer = (TextView) convertView.findViewById(R.id.my_answer);
			feedBackViewHolder.my_answer_time = (TextView) convertView.findViewById(R.id.my_answer_time);
			feedBackViewHolder.my_question = (TextView) convertView.findViewById(R.id.my_question);
			feedBackViewHolder.my_question_time = (TextView) convertView.findViewById(R.id.my_question_time);
			feedBackViewHolder.my_answer_flag = (TextView) convertView.findViewById(R.id.answer_flag);
			convertView.setTag(feedBackViewHolder);
		} else {
			feedBackViewHolder = (FeedBackViewHolder) convertView.getTag();
		}
		// Even positions (0, 2, …) get white and odd ones light grey, so position 3 is grey.
		if (position%2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}else {
			convertView.setBackgroundColor(Color.parseColor("#e8e8e8"));
		}
		// A blank tr hides the answer, its time and the answer flag together; their old text is
		// left in place but not shown.
		if (MenuUtils.isBlank(list.get(position).tr)) {
			feedBackViewHolder.my_answer.setVisibility(View.GONE);
			feedBackViewHolder.my_answer_time.setVisibility(View.GONE);
			feedBackViewHolder.my_answer_flag.setVisibility(View.GONE);
		}else {
			feedBackViewHolder.my_answer.setVisibility(View.VISIBLE);
			feedBackViewHolder.my_answer_time.setVisibility(View.VISIBLE);
			feedBackViewHolder.my_answer_flag.setVisibility(View.VISIBLE);
			feedBackViewHolder.my_answer.setText(list.get(position).reply);
			feedBackViewHolder.my_answer_time.setText(list.get(position).tr);
		}
		feedBackViewHolder.my_question.setText(list.get(position).send);
		feedBackViewHolder.my_question_time.setText(list.get(position).ts);
		return convertView;
	}

	/**
	 * Static holder for the five TextViews, looked up once per inflated row.
	 */
	static class FeedBackViewHolder {
		// 问题
		TextView my_question;
		// 回答
		TextView my_answer;
		// 问题时间
		TextView my_question_time;
		// 回答时间
		TextView my_answer_time;
		// 回复标志
		TextView my_answer_flag;
	}

}
