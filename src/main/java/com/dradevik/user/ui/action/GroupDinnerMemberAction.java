package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.groupdinner.GdMember;

import java.util.ArrayList;

/**
 * Results come back only through OnGroupDinnerMemberActionListener; both methods here return void.
 */
public interface GroupDinnerMemberAction extends BaseCallBackAction<GroupDinnerMemberAction.OnGroupDinnerMemberActionListener>{

	public void onGetGroupDinnerMembersAction(String userId, String groupDinnerId, String token);

	/**
	 * 删除群饭成员
	 * @param userId 成员id
	 * @param groupDinnerId 群饭id
	 * @param deletType 删除的类型
	 * @param deleteText 删除的内容
	 */
	public void onDelectGroupDinnerMemberAction(String userId, String groupDinnerId,String deletType, int deleteText);

	/**
	 * Each request has its own callback, and each callback carries the status first.
	 */
	public static interface OnGroupDinnerMemberActionListener {

		/**
		 * 获取群饭成员回调
		 * @param status
		 * @param members
		 */
		public void onGetGroupDinnerMembersActionCallback(int status, ArrayList<GdMember> members);
		
		/**
		 * 删除群饭成员回调
		 * @param status
		 * @param deleteTextId 删除的内容
		 */
		public void onDelectGroupDinnerMemberActionCallback(int status, int deleteTextId);
	}
}
