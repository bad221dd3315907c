package com.dradevik.user.ui.action;

/**
 * latitude comes before longitude, and date and time are separate strings. The result returns an
 * int groupDinnerId.
 */
public interface GroupBuyCreateAction extends
		BaseCallBackAction<GroupBuyCreateAction.OnGroupBuyCreateListener> {
	/**
	 * 提交团购信息
	 * @param shopType
	 * @param peopleNum
	 * @param mydate
	 * @param time
	 * @param city
	 * @param contacts
	 * @param sex
	 * @param phone
	 * @param latitude
	 * @param longitude 
	 * @param desc
	 * @param place
	 * @param mProvince
	 */
	public void saveOnGroupBuyCreate(String shopType, int peopleNum,
			String mydate,String time,String city,String contacts,
			String sex,String phone,double latitude,double longitude,String desc,String place,String mProvince);

	public interface OnGroupBuyCreateListener {

		/**
		 * 
		 * 提交团购信息成功后的回调
		 * @param success 成功与否
		 * @param groupDinnerId 订单ID
		 */
		public void onGroupBuyCreateCallback(int success, int groupDinnerId);

	}
}
