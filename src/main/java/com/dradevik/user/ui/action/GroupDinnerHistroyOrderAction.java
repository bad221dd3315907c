package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.GroupDinnerOrderBean;

import java.util.List;

/**
 * pageIndex is a long. The callback adds a float totalSum to the list.
 */
public interface GroupDinnerHistroyOrderAction extends BaseCallBackAction<GroupDinnerHistroyOrderAction.OnGroupDinnerHistoryOrderListener>{
	
	/**
	 * 加载历史聚餐
	 * @param pageIndex 页码
	 */
	public void getGroupDinnerHistoryOrder(long pageIndex);
	
	public interface OnGroupDinnerHistoryOrderListener {
		/**
		 * 
		 * @param success
		 * @param totalSum  总额
		 * @param mList  聚餐实体类
		 */
		public void onGetGroupDinnerHistoryOrderCallback(int success,float totalSum,List<GroupDinnerOrderBean> mList);
		

	}
}
