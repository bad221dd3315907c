/*
 * Requests the rule data once on create and fills the page: title, memo, and one inflated row per
 * rule appended to mGlodRluesView. The loading image is hidden on every callback, whether it
 * succeeds or fails. A non-zero error code shows the network error text and leaves the page empty.
 */
package com.dradevik.user.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradevik.user.ui.BaseActivity;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.DianDianRuleAction;
import com.dradevik.user.ui.action.impl.DianDianRuleActionImpl;
import com.dradevik.user.ui.bean.DianDianGlogRlue;
import com.dradevik.user.ui.bean.GlogRule;
import com.dradevik.user.ui.network.DianNetWorkClient;

public class DianDianRuleActivity extends BaseActivity implements DianDianRuleAction.OnDianDianRuleActionListener{
	private DianDianRuleAction mAction;
	private TextView titleNameView,memoView;
	private LinearLayout mGlodRluesView;
	private ScrollView dataScrollView;
	private ImageView loadingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_rule_view);
		titleNameView = (TextView)findViewById(R.id.glod_rlue_title_name_id);
		memoView = (TextView)findViewById(R.id.glod_rlue_memo_id);
		dataScrollView = (ScrollView)findViewById(R.id.data_id);
		mGlodRluesView = (LinearLayout)findViewById(R.id.glod_rlue_id);
		loadingView = (ImageView)findViewById(R.id.locating_id);
		
		mAction = new DianDianRuleActionImpl(this);
		mAction.setActionLisetener(this);
		mAction.onGetDianDianRuleAction();
	}
	
	public void onBackView(View v){
		finish();
	}

	@Override
	public void onGetDianDianRuleActionCallback(int errorCode,DianDianGlogRlue dianGlogRlue) {
		loadingView.setVisibility(View.GONE);
		switch(errorCode){
		case 0:
			// A null result or null rule list shows the data-error message and leaves the title
			// and memo unset.
			if(dianGlogRlue == null || dianGlogRlue.glogRlues == null){
				showShortMsg("数据获取异常");
				return;
			}
			titleNameView.setText(dianGlogRlue.titleName);
			memoView.setText(dianGlogRlue.memo);
			// An empty list hides the scroll view, and the loop below then adds nothing.
			dataScrollView.setVisibility(dianGlogRlue.glogRlues!=null && dianGlogRlue.glogRlues.size() > 0 ? View.VISIBLE : View.GONE);
			for(int i = 0 ; i < dianGlogRlue.glogRlues.size() ; i++){
				// Rows are appended, never cleared, so a second successful callback would add a
				// second set of rows.
				View v = LayoutInflater.from(this).inflate(R.layout.glod_rlue_item_view, null);
				TextView nameView = (TextView)v.findViewById(R.id.name_id);
				TextView rlueView = (TextView)v.findViewById(R.id.rlue_id);
				GlogRule glogRlue = dianGlogRlue.glogRlues.get(i);
				// The "" + concatenation shows a null name or rule as the text "null" rather than
				// throwing.
				nameView.setText(""+ glogRlue.name);
				rlueView.setText(""+glogRlue.rule);
				mGlodRluesView.addView(v);
			}
			break;
		default:
			String msg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			showShortMsg(msg);
			break;
		}
	}

}
