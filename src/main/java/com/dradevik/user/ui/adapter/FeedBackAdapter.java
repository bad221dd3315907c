/*
 * Binds a list of feedback entries to rows showing the user's question with its time and, when
 * there is one, the reply with its time. Rows are recycled through FeedBackViewHolder, so each
 * bind sets every view's visibility, text and background again rather than relying on what the row
 * showed before.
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

public class FeedBackAdapter extends BaseAdapter {
    private Context context;
    private List<Feedback> list;

    static class FeedBackViewHolder {
        TextView my_answer;
        TextView my_answer_time;
        TextView my_question;
        TextView my_question_time;

        FeedBackViewHolder() {
        }
    }

    /**
     * The list is stored as given and must be non-null, because getCount reads its size directly.
     */
    public FeedBackAdapter(Context context, List<Feedback> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FeedBackViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.feedback_list_item, null);
            holder = new FeedBackViewHolder();
            holder.my_answer = (TextView) convertView.findViewById(R.id.my_answer);
            holder.my_answer_time = (TextView) convertView.findViewById(R.id.my_answer_time);
            holder.my_question = (TextView) convertView.findViewById(R.id.my_question);
            holder.my_question_time = (TextView) convertView.findViewById(R.id.my_question_time);
            convertView.setTag(holder);
        } else {
            holder = (FeedBackViewHolder) convertView.getTag();
        }
        // Alternating row background
        if (position % 2 == 0) {
            // Both branches set a colour because a recycled row would otherwise keep the colour of
            // its earlier position.
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#e8e8e8"));
        }
        // The reply time tr decides whether an answer is shown. When it is blank, both answer
        // views are hidden with GONE so they take no space; otherwise both are shown with reply
        // and tr. A reply whose time is blank therefore stays hidden.
        if (MenuUtils.isBlank(((Feedback) this.list.get(position)).tr)) {
            holder.my_answer.setVisibility(8);
            holder.my_answer_time.setVisibility(8);
        } else {
            holder.my_answer.setVisibility(0);
            holder.my_answer_time.setVisibility(0);
            holder.my_answer.setText(((Feedback) this.list.get(position)).reply);
            holder.my_answer_time.setText(((Feedback) this.list.get(position)).tr);
        }
        // Joins mobile and send with a colon; for example, mobile "A" and send "B" give "A:B".
        holder.my_question.setText(new StringBuilder(String.valueOf(((Feedback) this.list.get(position)).mobile)).append(":").append(((Feedback) this.list.get(position)).send).toString());
        holder.my_question_time.setText(((Feedback) this.list.get(position)).ts);
        return convertView;
    }
}
