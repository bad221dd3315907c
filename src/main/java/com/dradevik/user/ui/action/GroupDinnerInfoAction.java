/*
 * Updates a group-dinner record with an added name and mobile, and returns the updated
 * GroupBuyBean with a success code through the single callback.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.GroupBuyBean;

public interface GroupDinnerInfoAction extends BaseCallBackAction<GroupDinnerInfoAction.OnGroupDinnerInfoActionLinstener> {
	public void onUpdateGroupDinnerInfoAction(GroupBuyBean mGroupBuyBean,String mAdded,String mAddedMobile);

	public interface OnGroupDinnerInfoActionLinstener {
		public void onUpdateGroupDinnerInfoActionCallback(int success,GroupBuyBean mGroupBuyBean);
	}
}
