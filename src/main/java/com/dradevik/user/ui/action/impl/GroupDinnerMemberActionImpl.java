/*
 * Fetches the member list of a group dinner and deletes a member, each through one GET request
 * whose reply goes to the inherited mCallback. The list request sends rrId, uId and password, and
 * on code 0 it maps each "rrusers" entry into a GdMember. The delete request sends the dinner id,
 * the member's id and the leader's mobile, and only reports the code. Both report code 7 when no
 * action comes back.
 */
package com.dradevik.user.ui.action.impl;

import android.content.Context;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.action.GroupDinnerMemberAction;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.bean.groupdinner.GdMember;
import com.dradevik.user.ui.network.DianNetWorkApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDinnerMemberActionImpl extends
		BaseHttpActionImpl<GroupDinnerMemberAction.OnGroupDinnerMemberActionListener> implements
		GroupDinnerMemberAction {
	public GroupDinnerMemberActionImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void onGetGroupDinnerMembersAction(String rrId, String uId,String password) {
		DianNetWorkCallbackListener myDianNetWorkCallbackListener = new DianNetWorkCallbackListener() {
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				// Stays null except on code 0, so callers can tell a failure apart from an empty
				// member list.
				ArrayList<GdMember> mBean = null;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback
								.onGetGroupDinnerMembersActionCallback(errorCode, mBean);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					case 0:
						mBean = new ArrayList<GdMember>();
						JSONArray mAyyay = mDianHttpAction.mDianHttpResponse.mData.optJSONArray("rrusers");
						// A missing "rrusers" array still yields an empty list with code 0.
						if(mAyyay!=null){
							for (int i = 0; i < mAyyay.length(); i++) {
								GdMember member=new GdMember();
								JSONObject itemObj=mAyyay.optJSONObject(i);
								// Every field is read with optString, so a missing key becomes an
								// empty string. The creator flag is read from the camelCase key
								// "isCreator", while the other keys use underscores.
								member.uId=itemObj.optString("user_id");
								member.nickName=itemObj.optString("user_name");
								member.mobile=itemObj.optString("user_mobile");
								member.isNew=itemObj.optString("is_new");
								member.isCreater=itemObj.optString("isCreator");
								member.avatar=itemObj.optString("avatar");
								member.avatar_ios_s=itemObj.optString("avatar_ios_s");
								member.avatar_android_s=itemObj.optString("avatar_android_s");
								member.state=itemObj.optString("state");
								mBean.add(member);
							}
						}
						break;
					default:
						break;
					}
					if (mCallback != null) {
						mCallback
						.onGetGroupDinnerMembersActionCallback(errorCode, mBean);
					}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils.getGorupDinnerMembersDataRequest(rrId,uId,password);
		mDianNetWorkClient.doGet(mDianRequest, myDianNetWorkCallbackListener);
	}
	
	@Override
	public void onDelectGroupDinnerMemberAction(String rrId,
			String deleteUserId,String leaderMobile, final int itemIndex) {
		DianNetWorkCallbackListener myDianNetWorkCallbackListener = new DianNetWorkCallbackListener() {
			public void onCallbackListener(DianHttpAction mDianHttpAction) {
				int errorCode = 7;
				if (DianHttpAction.isNull(mDianHttpAction)) {
					if (mCallback != null) {
						mCallback
								.onDelectGroupDinnerMemberActionCallback(errorCode,itemIndex);
					}
				} else {
					errorCode = mDianHttpAction.mDianHttpResponse.errorCode;
					switch (errorCode) {
					// Every code, including 0, goes to the callback unchanged, and the caller
					// decides what it means.
					default:
						if (mCallback != null) {
							mCallback
									.onDelectGroupDinnerMemberActionCallback(
											errorCode, itemIndex);
						}
						break;
					}
				}
			}
		};
		DianRequest mDianRequest = DianNetWorkApiUtils
				.getDelectGroupDinnerMemberDataRequest(rrId, deleteUserId,leaderMobile);
		mDianNetWorkClient.doGet(mDianRequest, myDianNetWorkCallbackListener);
	}

}
