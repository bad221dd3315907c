/*
 * Combines a group-meal order batch with the owner's order details, both parsed from the same JSON
 * response.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 团餐订单实体类
 */
public class GroupDinnerOrderBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public GroupDinnerOrderBatch batch;
	public List<GroupDinnerOrderDetail> ownerOrderDetail;
	
	public GroupDinnerOrderBean(){
		
	}
	
	/**
	 * Expects a batch object, because GroupDinnerOrderBatch reads from it without a null check.
	 * ownerOrderDetail is always a list and is left empty when the array is missing or empty. Each
	 * entry must be a JSON object, since the detail constructor dereferences it.
	 */
	public GroupDinnerOrderBean(JSONObject json){
		JSONObject batchJson = json.optJSONObject("batch");
		batch = new GroupDinnerOrderBatch(batchJson);
		ownerOrderDetail = new ArrayList<GroupDinnerOrderDetail>();	
		JSONArray array = json.optJSONArray("ownerOrderDetail");
		if(array == null || array.length() <= 0){
			return;
		}else{
			int size = array.length();
			for(int i = 0 ; i < size ; i++){
				JSONObject orderDetailJson = array.optJSONObject(i);
				GroupDinnerOrderDetail orderDetailBean = new GroupDinnerOrderDetail(orderDetailJson);
				if(orderDetailBean != null){
					ownerOrderDetail.add(orderDetailBean);
				}
			}
		}
		
	}
}
