/*
 * Drives the discovery screen. Each resume shows a loading page and asks the action for the
 * current location. After a short delay it asks for nearby group dinners, then lays out up to
 * three group tiles or a create prompt. The two action callbacks carry this chain: they switch a
 * ViewFlipper between loading, content and retry pages, and re-enable the more button only once
 * data is shown. The tiles come from a merged list that puts the user's own groups before nearby
 * ones and pads short lists with a create placeholder whose id is -1. A tile click first checks
 * login, then reads the bean stored as the tile's tag and routes to creating a group, entering its
 * password, or viewing details.
 */
package com.dradevik.user.ui.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradevik.user.custom.rounded.RoundedImageView;
import com.dradevik.user.ui.BaseFragment;
import com.dradevik.user.ui.R;
import com.dradevik.user.ui.action.DiscoveryAction;
import com.dradevik.user.ui.action.impl.DiscoveryActionImpl;
import com.dradevik.user.ui.activity.AdvsActivity;
import com.dradevik.user.ui.activity.GroupBuyCreateActivity;
import com.dradevik.user.ui.activity.GroupBuyJoinActivity;
import com.dradevik.user.ui.activity.GroupDinnerDeatilsAcitivity;
import com.dradevik.user.ui.activity.GroupDinnerPwdActivity;
import com.dradevik.user.ui.activity.LoginActivity;
import com.dradevik.user.ui.activity.MainActivity;
import com.dradevik.user.ui.annotation.view.ViewInject;
import com.dradevik.user.ui.bean.DianPoint;
import com.dradevik.user.ui.bean.GroupBuyBean;
import com.dradevik.user.ui.bean.SerachGroupBuy;
import com.dradevik.user.ui.bean.UserData;
import com.dradevik.user.ui.network.DianNetWorkClient;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.dradevik.user.ui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现界面
 */

public class DiscoveryFragment extends BaseFragment implements
		View.OnClickListener, DiscoveryAction.OnDiscoveryActionListener {

	/**
	 * Child 0 is shown while loading, child 1 holds the group content and child 2 is the retry
	 * page; the show methods switch only when a different child is currently displayed.
	 */
	@ViewInject(id = R.id.viewflipper1)
	private ViewFlipper mViewFlipper;

	/**
	 * Inside child 1 this layout and the first-create layout below are shown one at a time, never
	 * together.
	 */
	@ViewInject(id = R.id.layout_group_dinners_view)
	private LinearLayout mLayoutGroupDinners;
	@ViewInject(id = R.id.layout_create_frist_view)
	private LinearLayout mLayoutFristCreateView;

	/**
	 * Each of the three tile slots has a container whose tag holds its bean, plus an icon, a name,
	 * a dine marker and a near marker, all set together by showGourpDinnerViews.
	 */
	@ViewInject(id = R.id.layout_group_dinners_1_view)
	private RelativeLayout mLayoutGroup1;
	@ViewInject(id = R.id.ico_group_dinner_1)
	private RoundedImageView mLayoutGroupIco1;
	@ViewInject(id = R.id.tv_group_dinner_name_1)
	private TextView mLayoutGroupName1;
	@ViewInject(id = R.id.tv_runing_value_1)
	private ImageView mLayoutGroupNameDine1;
	@ViewInject(id = R.id.ico_near_1)
	private ImageView mLayoutGroupNear1;

	@ViewInject(id = R.id.layout_group_dinners_2_view)
	private RelativeLayout mLayoutGroup2;
	@ViewInject(id = R.id.ico_group_dinner_2)
	private RoundedImageView mLayoutGroupIco2;
	@ViewInject(id = R.id.tv_group_dinner_name_2)
	private TextView mLayoutGroupName2;
	@ViewInject(id = R.id.tv_runing_value_2)
	private ImageView mLayoutGroupNameDine2;
	@ViewInject(id = R.id.ico_near_2)
	private ImageView mLayoutGroupNear2;

	@ViewInject(id = R.id.layout_group_dinners_3_view)
	private RelativeLayout mLayoutGroup3;
	@ViewInject(id = R.id.ico_group_dinner_3)
	private RoundedImageView mLayoutGroupIco3;
	@ViewInject(id = R.id.tv_group_dinner_name_3)
	private TextView mLayoutGroupName3;
	@ViewInject(id = R.id.tv_runing_value_3)
	private ImageView mLayoutGroupNameDine3;
	@ViewInject(id = R.id.ico_near_3)
	private ImageView mLayoutGroupNear3;

	@ViewInject(id = R.id.layout_more_data)
	private RelativeLayout mLayoutMoreData;
	@ViewInject(id = R.id.layout_cha_yu_fan_huo, click = "onClick")
	private RelativeLayout mRlChaYuFanHuoView;
	@ViewInject(id = R.id.tv_youhui_view)
	private TextView mTvYouHui;
	@ViewInject(id = R.id.tv_zhuanti_view)
	private TextView mTvZhuanTi;

	/**
	 * Performs the location and nearby-group requests and reports back through the two callbacks
	 * below once setActionLisetener has registered this fragment.
	 */
	private DiscoveryAction mDiscoveryAction;
	private View mErrorView;

	private Button btnRetry;
	/**
	 * Snapshot of the shared user data taken on each reload; onClick uses it to require a login
	 * before any tile action.
	 */
	private UserData mUserData;
	/**
	 * Built-in group icons indexed 0 to 7, obtained in initViews and recycled before any re-obtain
	 * and in onDestroy.
	 */
	private TypedArray icons;

	@Override
	public void initLayout() {
		layoutId = R.layout.fragment_discovery_view;
	}

	@Override
	public void initViews(View view) {
		mDiscoveryAction = new DiscoveryActionImpl(getActivity());
		// With attachToRoot true, inflate returns the root passed in, so the retry button lookup
		// below searches the whole fragment view.
		mErrorView = LayoutInflater.from(getActivity()).inflate(
				R.layout.page_default_network_error_view, (ViewGroup) view,
				true);
		btnRetry = (Button) mErrorView.findViewById(R.id.btn_network_error_retry);
		//获取groupbuy_icon_native内的数据
		if (icons != null) {
			icons.recycle();
		}
		icons = mContext.getResources().obtainTypedArray(R.array.groupbuy_icon_native);

		btnRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DLog.i("===========dianji==========");
				reLoadDatas();
			}
		});
		mTvYouHui.setOnClickListener(this);
		mTvZhuanTi.setOnClickListener(this);
		mLayoutMoreData.setOnClickListener(this);
		// Registering here, before any request is made, lets both callbacks reach this fragment.
		mDiscoveryAction.setActionLisetener(this);

		mLayoutFristCreateView.setOnClickListener(this);
		mLayoutGroup1.setOnClickListener(this);
		mLayoutGroup2.setOnClickListener(this);
		mLayoutGroup3.setOnClickListener(this);

	}

	/**
	 * 重新加载数据
	 */
	public void reLoadDatas() {
		// More stays disabled until onGetNearbyGroupDinnerDatasCallback has shown data; the chain
		// continues in onGetCurrentPorintCallback.
		setMoreEnabled(false);
		showLoadingView();
		mUserData = UserDataUtils.mUserData;
		mDiscoveryAction.onGetCurrentPorint();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes the tiles reflect the latest server data each time the
		// screen comes back.
		reLoadDatas();
	}

	private void showLoadingView() {
		if (mViewFlipper.getDisplayedChild() != 0) {
			mViewFlipper.setDisplayedChild(0);
		}
	}

	private void showRetryLayout() {
		if (mViewFlipper.getDisplayedChild() != 2) {
			mViewFlipper.setDisplayedChild(2);
		}
	}

	/**
	 * Shows the content page with the create prompt instead of tiles; used for an empty result or
	 * a missing first bean.
	 */
	private void showFristGourpDinnerView() {
		if (mViewFlipper.getDisplayedChild() != 1) {
			mViewFlipper.setDisplayedChild(1);
		}
		setViewGone(mLayoutGroupDinners);
		setViewVisible(mLayoutFristCreateView);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.layout_more_data:
			DLog.d("更多饭团 .......................");
			Intent mIntent = new Intent(getActivity(), GroupBuyJoinActivity.class);
			startActivity(mIntent);
			break;
		case R.id.layout_create_frist_view:
		case R.id.layout_group_dinners_1_view:
		case R.id.layout_group_dinners_2_view:
		case R.id.layout_group_dinners_3_view:
			// Every tile, including the create placeholder, needs a logged-in user from the last
			// reload snapshot; otherwise login opens and a message is shown.
			if (mUserData == null || !mUserData.isUser()) {
				openSimplePage(LoginActivity.class);
				showShortMsg(getResources().getString(R.string.not_login));
				return;
			}
			GroupBuyBean mBuyBean = null;
            // A view with no bean tag, such as the first-create layout, is handled the same as the
            // placeholder with id -1.
            if (arg0.getTag() != null)
                mBuyBean = (GroupBuyBean) arg0.getTag();
			
			if (mBuyBean==null || mBuyBean.id == -1) {
				DLog.d("创建饭团 .......................");
				mIntent = new Intent(getActivity(), GroupBuyCreateActivity.class);
				startActivity(mIntent);
			} else {
				// Non-members go to the password page, while a member (isMyGroupBuy 1) or creator
				// (isCreator 1) goes straight to details; for example isMyGroupBuy 0 with
				// isCreator 1 picks details.
				Class<?> className=GroupDinnerPwdActivity.class;;
				if (mBuyBean.isMyGroupBuy == 1
						|| mBuyBean.isCreator == 1) {
					className = GroupDinnerDeatilsAcitivity.class;
				}
				mIntent = new Intent(getActivity(), className);
				mIntent.putExtra("GROUP_DINNER", mBuyBean);
				startActivity(mIntent);
			}
			break;
		case R.id.layout_cha_yu_fan_huo:
			mIntent = new Intent(getActivity(), AdvsActivity.class);
			startActivity(mIntent);
			break;
		case R.id.btn_network_error_retry:
			reLoadDatas();
			break;
		}
	}

	/**
	 * Sets both enabled and clickable so taps on more do nothing while a reload is in progress.
	 */
	private void setMoreEnabled(boolean isEnabled) {
		mLayoutMoreData.setEnabled(isEnabled);
		mLayoutMoreData.setClickable(isEnabled);
	}

	/**
	 * 接收当前经纬度回调
	 */
	@Override
	public void onGetCurrentPorintCallback(int errorCode,
			final DianPoint mDianPoint) {
		// Any positive code or a missing point ends the chain on the retry page.
		if (errorCode > 0 || mDianPoint == null) {
			showRetryLayout();
			return;
		}
		// The nearby request runs 500 ms later on mHandler; user data is reread at that moment,
		// and an empty mobile is sent when there is no user or no mobile.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UserData mUserData = UserDataUtils.mUserData;
				String mobile = "";
				if (mUserData != null && !SystemUtils.isEmpty(mUserData.mobile)) {
					mobile = mUserData.mobile;
				}
				mDiscoveryAction.onGetNearbyGroupDinnerDatas(mobile,
						mDianPoint.lat, mDianPoint.log);
			}
		}, 500);
	}

	/**
	 * 接收获取附近饭团回调 -- 服务器请求数据
	 */
	@Override
	public void onGetNearbyGroupDinnerDatasCallback(int errorCode,
			SerachGroupBuy mGroupBuy) {
		// A positive code shows the network client's message for that code and the retry page.
		if (errorCode > 0) {
			String errorMsg = DianNetWorkClient.getNetWorkErrorMsg(errorCode);
			SystemUtils.showMessage(getActivity(), errorMsg);
			showRetryLayout();
			return;
		}
		// 判断当前饭团返回数据 (前台的展示数据是否为空)
		if (mGroupBuy == null
				|| (mGroupBuy.mRRs == null || mGroupBuy.mRRs.isEmpty())
				&& (mGroupBuy.mMyRRs == null || mGroupBuy.mMyRRs.isEmpty())) {
			// Because && binds tighter than ||, the test above is true when the result is null or
			// both lists are empty, so only the create prompt is shown.
			showFristGourpDinnerView();
			return;
		}
		if ((mGroupBuy.mRRs != null && mGroupBuy.mRRs.size() > 0)
				|| (mGroupBuy.mMyRRs != null && mGroupBuy.mMyRRs.size() > 0)) {
			// The host activity must be a MainActivity; a pending group id other than -1 opens
			// that group's details once and is then reset to -1, so later reloads do not reopen
			// it.
			MainActivity mainActivity = (MainActivity) getActivity();
			if (mainActivity.getPullGroupDinnerId() != -1) {
				GroupBuyBean temp = findByGroupId(mGroupBuy,
						mainActivity.getPullGroupDinnerId());
				Intent intent = new Intent(getActivity(),
						GroupDinnerDeatilsAcitivity.class);
				intent.putExtra("GROUP_DINNER", temp);
				startActivity(intent);
				mainActivity.setPullGroupDinnerId(-1);
			}
			showGourpDinnerViews(mGroupBuy);
			// More is re-enabled only on this path, after tiles are shown.
			setMoreEnabled(true);
			return;
		}
		showFristGourpDinnerView();
	}

	/**
	 * Searches my groups before nearby ones and returns null when the id is in neither. A null
	 * list is skipped.
	 */
	private GroupBuyBean findByGroupId(SerachGroupBuy mGroupBuy, int rrId) {
		if (mGroupBuy.mMyRRs != null) {
			for (GroupBuyBean item : mGroupBuy.mMyRRs) {
				if (rrId == item.id) {
					return item;
				}
			}
		}
		if (mGroupBuy.mRRs != null) {
			for (GroupBuyBean item : mGroupBuy.mRRs) {
				if (rrId == item.id) {
					return item;
				}
			}
		}
		return null;
	}

	private void showGourpDinnerViews(SerachGroupBuy mGroupBuy) {
		if (mViewFlipper.getDisplayedChild() != 1) {
			mViewFlipper.setDisplayedChild(1);
		}
		setViewGone(mLayoutFristCreateView);
		setViewVisible(mLayoutGroupDinners);
		// The list has at least one entry here, since the caller has already handled the case
		// where both lists are empty.
		List<GroupBuyBean> mBuyBeans = getCurShowGroupDinners(mGroupBuy);

		// Hiding every tile part first keeps slots that a shorter list leaves unfilled from
		// showing content from a previous render.
		mLayoutGroup1.setVisibility(View.GONE);
		mLayoutGroupNear1.setVisibility(View.GONE);
		mLayoutGroupIco1.setVisibility(View.GONE);
		mLayoutGroupName1.setVisibility(View.GONE);
		mLayoutGroupNameDine1.setVisibility(View.GONE);
		mLayoutGroup3.setVisibility(View.GONE);
		mLayoutGroupNear2.setVisibility(View.GONE);
		mLayoutGroupIco2.setVisibility(View.GONE);
		mLayoutGroupName2.setVisibility(View.GONE);
		mLayoutGroupNameDine2.setVisibility(View.GONE);
		mLayoutGroup3.setVisibility(View.GONE);
		mLayoutGroupNear3.setVisibility(View.GONE);
		mLayoutGroupIco3.setVisibility(View.GONE);
		mLayoutGroupName3.setVisibility(View.GONE);
		mLayoutGroupNameDine3.setVisibility(View.GONE);

		// 第一个饭团
		GroupBuyBean mBuyBean = mBuyBeans.get(0);
		if (mBuyBean == null) {
			showFristGourpDinnerView();
			return;
		}
		mLayoutGroup1.setVisibility(View.VISIBLE);
		// The near marker shows only for a group the user neither created nor belongs to and that
		// is not the placeholder; the dine marker shows only when is_dine is 1.
		mLayoutGroupNear1.setVisibility(mBuyBean.isCreator != 0
				|| (mBuyBean.isMyGroupBuy == 1 || mBuyBean.id == -1) ? View.GONE
				: RelativeLayout.VISIBLE);
		mLayoutGroupIco1.setVisibility(View.VISIBLE);
		mLayoutGroupName1.setVisibility(View.VISIBLE);
		mLayoutGroupNameDine1
				.setVisibility(mBuyBean.is_dine != 1 ? View.GONE
						: View.VISIBLE);
		
		// Real groups get their icon and black name text; the placeholder gets the add icon and
		// grey text.
		if(mBuyBean.id != -1){
			loadGDIcon(mBuyBean, mLayoutGroupIco1);
			mLayoutGroupName1.setTextColor(Color.parseColor("#000000"));
		}else{
			mLayoutGroupIco1.setImageResource(R.drawable.btn_add_group_bg_css);
			mLayoutGroupName1.setTextColor(Color.parseColor("#888888"));			
		}
		
		// onClick reads this tag to choose the next screen.
		mLayoutGroup1.setTag(mBuyBean);
		mLayoutGroupName1.setText(mBuyBean.name + "");

		// 第二个饭团
		if (mBuyBeans.size() - 1 >= 1) {
			mBuyBean = mBuyBeans.get(1);
			if (mBuyBean == null) {
				return;
			}
			mLayoutGroup2.setVisibility(View.VISIBLE);
			mLayoutGroupNear2.setVisibility(mBuyBean.isCreator != 0
					|| (mBuyBean.isMyGroupBuy == 1 || mBuyBean.id == -1) ? View.GONE
					: RelativeLayout.VISIBLE);
			mLayoutGroupIco2.setVisibility(View.VISIBLE);
			mLayoutGroupName2.setVisibility(View.VISIBLE);
			mLayoutGroupNameDine2
					.setVisibility(mBuyBean.is_dine != 1 ? View.GONE
							: View.VISIBLE);
			if(mBuyBean.id != -1){
				loadGDIcon(mBuyBean, mLayoutGroupIco2);
				mLayoutGroupName2.setTextColor(Color.parseColor("#000000"));
			}else{
				mLayoutGroupIco2.setImageResource(R.drawable.btn_add_group_bg_css);
				mLayoutGroupName2.setTextColor(Color.parseColor("#888888"));
			}
			
			mLayoutGroup2.setTag(mBuyBean);
			mLayoutGroupName2.setText(mBuyBean.name + "");
		}

		// 第三个饭团
		if (mBuyBeans.size() - 1 >= 2) {
			mBuyBean = mBuyBeans.get(2);
			if (mBuyBean != null) {
				mLayoutGroup3.setVisibility(View.VISIBLE);
				mLayoutGroupNear3.setVisibility(mBuyBean.isCreator != 0
						|| (mBuyBean.isMyGroupBuy == 1 || mBuyBean.id == -1) ? View.GONE
						: RelativeLayout.VISIBLE);
				mLayoutGroupIco3.setVisibility(View.VISIBLE);
				mLayoutGroupName3.setVisibility(View.VISIBLE);
				mLayoutGroupNameDine3.setVisibility(mBuyBean.is_dine != 1 ? View.GONE
						: View.VISIBLE);
				if(mBuyBean.id != -1){
					loadGDIcon(mBuyBean, mLayoutGroupIco3);
					mLayoutGroupName3.setTextColor(Color.parseColor("#000000"));
				}else{
					mLayoutGroupIco3.setImageResource(R.drawable.btn_add_group_bg_css);
					mLayoutGroupName3.setTextColor(Color.parseColor("#888888"));
				}
				mLayoutGroup3.setTag(mBuyBean);
				mLayoutGroupName3.setText(mBuyBean.name + "");
			}
		}
	}

	// 内置图标按pic_num取资源，否则按URL加载，再否则用默认图标
	private void loadGDIcon(GroupBuyBean mBuyBean, RoundedImageView imgView) {
		// pic_num 1 to 8 maps to array index 0 to 7, so pic_num 3 reads index 2; getResourceId
		// yields -1 when that entry has no resource, and then no image is set.
		if (mBuyBean.pic_num > 0 && mBuyBean.pic_num <= 8) {
			int iv_id = mBuyBean.pic_num - 1;// RR的pic_num默认存放数字ID从１～８
			int iv_id_res = icons.getResourceId(iv_id, -1);
			if (iv_id_res > 0) {
				imgView.setImageResource(iv_id_res);
			}
		} else if (!SystemUtils.isEmpty(mBuyBean.pic_url)) {
			imageLoader.displayImage(mBuyBean.pic_url, imgView);
		} else {
			imgView.setImageResource(R.drawable.default_group_dinner_icon);
		}
	}

	/**
	 * 发现界面固定显示3个饭团，所以需要对服务器返回的饭团数据经行筛选
	 */
	private List<GroupBuyBean> getCurShowGroupDinners(SerachGroupBuy mGroupBuy) {
		// index counts the beans added, and the index > 3 check before each add lets at most four
		// through across both lists; for example three own and five nearby groups give three own
		// plus one nearby.
		int i = 0, index = 0;
		// A null list counts as empty.
		int myRRsLength = mGroupBuy.mMyRRs == null ? 0 : mGroupBuy.mMyRRs.size();
		int rrsLength = mGroupBuy.mRRs == null ? 0 : mGroupBuy.mRRs.size();
		List<GroupBuyBean> mBuyBeans = new ArrayList<GroupBuyBean>();
		// 优先加入我的饭团
		for (i = 0; i < myRRsLength; i++) {
			if (index > 3)
				break;
			mBuyBeans.add(mGroupBuy.mMyRRs.get(i));
			index++;
		}
		// 再加入附近的饭团
		if (index <= 3) {
			for (i = 0; i < rrsLength; i++) {
				if (index > 3)
					break;
				mBuyBeans.add(mGroupBuy.mRRs.get(i));
				index++;
			}

			if (mBuyBeans.size() < 3) {
				GroupBuyBean mBuyBean = new GroupBuyBean();
				mBuyBean.id = -1;
				mBuyBean.name = (index == 0 ? "创建第一个饭团" : "创建饭团");
				mBuyBeans.add(mBuyBean);
			}
		}
		return mBuyBeans;
	}

	@Override
	public void onDestroy() {
		// Releases the icons array obtained in initViews before the fragment is torn down.
		if (icons != null) {
			icons.recycle();
		}
		super.onDestroy();
	}

	/**
	 * icon的加载和使用
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Posts the delayed nearby request; a Handler built with no arguments binds to the looper of
	 * the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler() {
	};
}
