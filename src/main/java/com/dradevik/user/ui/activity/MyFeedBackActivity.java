/*
 * Shows the user's feedback history and submits new feedback. History is fetched page by page
 * through MyFeedBackAction into totalList, which backs the list adapter. A footer button asks for
 * the next page, and the footer is removed once a page comes back short. Submitting checks the
 * text, loads the stored FeedBackLog for the user's mobile and runs it through
 * feedbackVerification, which enforces a per-day limit and blocks same-day repeats; only then is
 * the action called. The log is written to the DAO only in the success callback, and isSending and
 * content are shared between the click handler and that callback.
 */
package com.dradevik.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.MyFeedBackAction;
import com.dradevik.user.ui.action.impl.MyFeedBackActionImpl;
import com.dradevik.user.ui.adapter.MyFeedBackAdapter;
import com.dradevik.user.ui.bean.FeedBackLog;
import com.dradevik.user.ui.bean.Feedback;
import com.dradevik.user.ui.dao.FeedBackLogDao;
import com.dradevik.user.ui.dao.impl.FeedBackLogDaoImpl;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFeedBackActivity extends BaseActivity implements View.OnClickListener,MyFeedBackAction.OnMyFeedBackActionListener{
	private MyFeedBackAction mAction;
	private EditText mEdtFdMsg;
	private TextView mTxtFeedbackCommit;
	private TextView mTxtFeedbackTextlength;
	private ImageButton mBtnFeedbackTitleGoback;
	private TextView mTxtFeedbackNum;
	private ListView mFeedbackListview;
	private MyFeedBackAdapter  feedBackAdapter;
	private FeedBackLogDao mFeedBackLogDao;
	private String content;
	/**
	 * One-based page number of the last history page requested; raised before each "more" request
	 * and lowered again if that request fails.
	 */
	private int curPage = 1;
	private int curPageSize =15;
	private View footView = null;
	private ImageButton getMoreBtn = null;
	/**
	 * Accumulated history shown by the adapter; pages are appended in order and each new
	 * submission is put at index 0.
	 */
	private List<Feedback> totalList = new ArrayList<Feedback>();
	/**
	 * Log of the latest send attempt, reloaded from the DAO on each send; its count and time
	 * decide whether the next send is allowed.
	 */
	private FeedBackLog feedBackLog = null;
	/**
	 * Set before a send starts and cleared when verification rejects it or when either branch of
	 * the send callback runs, so repeated taps do not start a second send.
	 */
	private boolean isSending = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_feedback);
	    mFeedBackLogDao = new FeedBackLogDaoImpl(this);
	    mAction = new MyFeedBackActionImpl(this);
	    mAction.setActionLisetener(this);
	    // The first page is requested before initViews, so the history callback relies on the
	    // list, footer and header views that initViews binds.
	    mAction.onFindMyFeedBackHistroyAction(UserDataUtils.mUserData.mobile,curPage,curPageSize);
		initViews();
	}
	public void initViews() {
		mTxtFeedbackCommit=(TextView) findViewById(R.id.feedback_commit);
		mTxtFeedbackTextlength = (TextView) findViewById(R.id.textsize_tips);
		mBtnFeedbackTitleGoback = (ImageButton) findViewById(R.id.feedback_title_goback);
		mEdtFdMsg = (EditText)findViewById(R.id.fd_msg);
		mEdtFdMsg.clearFocus();
		mEdtFdMsg.addTextChangedListener(new EditTextWatch());
		mTxtFeedbackNum = (TextView) findViewById(R.id.feedback_num);
		mFeedbackListview = (ListView)findViewById(R.id.feedback_listview);
		// The footer holds the "more" button; it stays on the list until a history page returns
		// fewer than curPageSize items.
		footView   = (View)getLayoutInflater().inflate(R.layout.listview_foot_view, null);
		getMoreBtn= (ImageButton)footView.findViewById(R.id.get_more_btn);
		getMoreBtn.setOnClickListener(this);
		mFeedbackListview.addFooterView(footView);
		feedBackAdapter =  new MyFeedBackAdapter(this,totalList);
		mFeedbackListview.setAdapter(feedBackAdapter);
		mTxtFeedbackCommit.setOnClickListener(this);
		mBtnFeedbackTitleGoback.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MenuUtils.datacollect(this, "C0201");
	}
	@Override
	protected void onDestroy() {
		//消除窗口
		SystemUtils.stopCloseDianDianWindow(true);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.feedback_title_goback:
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.feedback_commit:
			String context = mEdtFdMsg.getText().toString();
			if(SystemUtils.isEmpty(context)){
				Toast.makeText(getApplicationContext(), "对不起，您还没有输入反馈内容", Toast.LENGTH_SHORT).show();
			} else {
				if(MenuUtils.checkNet(this)){
					MenuUtils.datacollect(this, "C0202");
					content = context;//用于反馈
					// Text that passed the isEmpty check above can still be rejected here when it
					// or the user's mobile is blank by MenuUtils.isBlank; nothing is sent then,
					// and content is cleared.
					if((MenuUtils.isBlank(UserDataUtils.mUserData.mobile) || MenuUtils.isBlank(content))&&!SystemUtils.isEmpty(content)){
						if(MenuUtils.isBlank(content)){
							if(feedBackLog != null){
								feedBackLog.count++;
							}
							Toast.makeText(getApplicationContext(), "对不起，您还没有输入反馈内容", Toast.LENGTH_SHORT).show();
						}
						content = null;
				    } else {
				    	// Only one send runs at a time; isSending is cleared in sendFeedBackMsg on
				    	// rejection or in onSendFeedBackActionCallback.
				    	if(!isSending){
					      isSending = true;
					      sendFeedBackMsg(content);
					    	}
				    }
			    }else{
				     Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
			    }
		   }
			break;
       case R.id.get_more_btn:
    	   getMoreFeedback();
    	   break;
    	   default:
    		   break;
		  }
		}
	
	private void sendFeedBackMsg(String context) {
       synchronized (this) {
		  synchronized (this) {
		//查询出数据库中的手机号
	    feedBackLog = mFeedBackLogDao.findFeedBackLogByMobile(UserDataUtils.mUserData.mobile);
		//封装数据库中的对象
	    feedBackLog = feedbackVerification(feedBackLog,content,UserDataUtils.mUserData.mobile);
		      // A null result means verification refused the send and has already shown its
		      // message; the text sent is the context field it copied from content.
		      if(feedBackLog != null){
	        		mAction.onSendFeedBackAction(UserDataUtils.mUserData.mobile, UserDataUtils.mUserData.uid, feedBackLog.context);
		      } else {
		    	  isSending = false;
		      }
			
		    }
		}
	}
	/**
	 * 用于向服务器获取反馈列别
	 */
	private void getMoreFeedback(){
		// The page is advanced before the request, and onFindMyFeedBackHistroyActionCallback steps
		// it back on failure so the same page is asked for again.
		curPage ++;
		mAction.onFindMyFeedBackHistroyAction(UserDataUtils.mUserData.mobile,curPage,curPageSize);
	}
	
	/**
	 * 判断以封装成数据库对象，如果参数合格的情况下，这是目的是控制用户的行为
	 */
	public FeedBackLog feedbackVerification(FeedBackLog feedBackLog,String content,String mobile){
		FeedBackLog feed = null;
		Long currentTime = System.currentTimeMillis();
		Date currentDate = new Date(currentTime);
		if(feedBackLog != null){
			Date upSendDate = new Date(feedBackLog.time);
			
			if(upSendDate.getYear() == currentDate.getYear() && 
			   upSendDate.getMonth() == currentDate.getMonth() && 
			   upSendDate.getDate() == currentDate.getDate() && feedBackLog.count >= 5){
				Toast.makeText(getApplicationContext(), "你今天已提交多条建议，休息一下吧", 3000).show();
				return feed;
				
			}else if(feedBackLog != null && upSendDate.getYear() == currentDate.getYear() && 
					   upSendDate.getMonth() == currentDate.getMonth() && 
					   upSendDate.getDate() == currentDate.getDate() && feedBackLog.context.equals(content)){
					Toast.makeText(getApplicationContext(), "你的建议已提交，请不要重复提交", 3000).show();
					return feed;
					}
			if(upSendDate.getYear() != currentDate.getYear() || 
			   upSendDate.getMonth() != currentDate.getMonth() || 
			   upSendDate.getDate() != currentDate.getDate()){
				feedBackLog.count = 0;
			}
			}
		
		if(feedBackLog == null){
			feedBackLog = new FeedBackLog();
		}
		feedBackLog.time = currentTime;
		feedBackLog.context = content;
		feedBackLog.mobile = mobile;
		feedBackLog.count ++;
		// The count restarts from zero when the day changes, and also wraps from 6 back to 1.
		if(feedBackLog.count >= 6){
			feedBackLog.count = 1;
		}
		return feedBackLog;
	}
	@Override
	public void onSendFeedBackActionCallback(int errCode,Feedback mFeedback) {
		switch (errCode) {
		case 0:
			// The server's Feedback is given the submitted text before being prepended, so the new
			// entry shows what the user typed.
			mFeedback.send = content;
			if(totalList!=null){
			    totalList.add(0,mFeedback);
			}
			if(feedBackAdapter != null){
				// This header count is the local list size, while the history callback shows the
				// server total.
				mTxtFeedbackNum.setText("我的历史建议("+(totalList!=null?totalList.size():0)+")");
				feedBackAdapter.notifyDataSetChanged();
				}
			DLog.d("feedback.glod  ---- >" + mFeedback.glod);
			// Shows the glod value returned by the server in a window that onDestroy closes.
			SystemUtils.showDianDianWindow(this, this.findViewById(R.id.root_id),
					mFeedback.glod,
					"今天提交建议成功");
			showShortMsg("提交成功");
			mEdtFdMsg.setText("");
			if(feedBackLog.count>5){
				feedBackLog.count=1;
			}
			// A log loaded from the DAO keeps its id and is updated; a log created in
			// feedbackVerification has no id and is inserted.
			if(feedBackLog.id != null){
				mFeedBackLogDao.updateOrderGlodLog(feedBackLog);
			}else{
				mFeedBackLogDao.insertOrderGlodLog(feedBackLog);
			}
			isSending = false;
			break;
	   default:
		  String erm = DianNetWorkClient.getNetWorkErrorMsg(errCode);
		  showShortMsg(erm);
		  isSending = false;
		  break;
	}
}


@Override
public void onFindMyFeedBackHistroyActionCallback(int errCode,int tatalSize, ArrayList<Feedback> mFeedbacks) {
	switch (errCode) {
	case 0:
		// An empty page, or one shorter than curPageSize, means there are no more pages, so the
		// footer is removed.
		if(mFeedbacks == null || mFeedbacks.size()<=0){
		   mFeedbackListview.removeFooterView(footView);
		   }
		if(mFeedbacks!=null){
		   totalList.addAll(mFeedbacks);
		   if(mFeedbacks.size()<curPageSize){
		      mFeedbackListview.removeFooterView(footView);
		     }
		   getMoreBtn.setVisibility(View.VISIBLE);
		   // The header shows the total reported by the server, not the number loaded so far.
		   mTxtFeedbackNum.setText("我的历史建议(" + tatalSize + ")");
		   feedBackAdapter.notifyDataSetChanged();
		   }
		break;
	default:
		// Undoes the advance made in getMoreFeedback; a failed first page leaves curPage at 1.
		// Example: if page 3 fails, curPage goes back to 2, and the next tap requests page 3
		// again.
		if(curPage > 1){
			curPage--;
		}
		String erm = DianNetWorkClient.getNetWorkErrorMsg(errCode);
		showShortMsg(erm);
		break;
   }
}

	
	
	
	private class EditTextWatch implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				  int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		  int count) {}
		@Override
		public void afterTextChanged(Editable s) {
			// Text over 140 characters is not cut; a toast is shown, and the counter keeps its
			// last value.
			if(s.length()>140){
				Toast.makeText(getApplicationContext(), "对不起，你输入的字符长度已超过140", 0).show();
			}else{
	    	    mTxtFeedbackTextlength.setText(String.valueOf(s.length())+"/"+"140");
			}
		}
	}

}
