package com.dradevik.user.ui.action;

/**
 * Results come back through OnGroupBuySettingTimeListener, the type bound here.
 */
public interface GroupDinnerSettingTimeAction extends BaseCallBackAction<GroupDinnerSettingTimeAction.OnGroupBuySettingTimeListener>{
	

	/**
	 * 设置订餐时间
	 * @param groupDinnerId
	 * @param startTime
	 * @param endTime
	 * @param uuid
	 */
	public  void saveGroupDinnerOrderTime(long groupDinnerId, String startTime, String endTime, String uuid);

	public static interface OnGroupBuySettingTimeListener {

		// 设置订餐时间
		public void onSaveGroupBuyOrderTimeCallback(int status);

	}
}
