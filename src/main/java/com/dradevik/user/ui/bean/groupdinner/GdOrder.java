/*
 * Parses a group order detail response into a payment summary and a tree of shops, where each shop
 * holds member orders and each member order holds products. toOrderDeatilsApiBean is the only
 * entry point and writes all three fields. It reads "batchInfo" into a GdOrderPay, then walks
 * "shopListInfo", then "memberOrderList", then "orderDetailList" in nested loops. Without a
 * "batchInfo" object, both mOrderPay and mGdOrderShops end up null, so callers must check them
 * before use.
 */
package com.dradevik.user.ui.bean.groupdinner;

import com.dradevik.user.ui.utils.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GdOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<GdOrderShop> mGdOrderShops;

	public int ex_time;
	
	public GdOrderPay mOrderPay;
	
	/**
	 * A null argument leaves every field unchanged, including any result from an earlier call.
	 */
	public void toOrderDeatilsApiBean(JSONObject orderLists) {
		
		if(orderLists != null){
			this.ex_time = orderLists.optInt("ex_time");
			
			mOrderPay = new GdOrderPay();
			
			JSONObject obj = orderLists.optJSONObject("batchInfo");
			
			// A missing batchInfo also drops the shop list, even when shopListInfo is present.
			if(obj == null){
				mOrderPay = null;
				mGdOrderShops = null;
			}else{
				
				mOrderPay.rrId = obj.optString("rice_roll_id");
				
				mOrderPay.nonPaymentCount = obj.optInt("unpayed_order_counts");
				
				mOrderPay.nonPaymentPrice = obj.optDouble("owner_pay_amount");
				
				mOrderPay.mPaymentCount = obj.optInt("payed_order_counts");
				
				mOrderPay.mPaymentPrice = obj.optDouble("member_pay_amount");
				
				mOrderPay.totalCount = obj.optInt("orders_count");
				
				mOrderPay.totalPrice = obj.optDouble("all_orders_amount");
				
				 mOrderPay.batchId = obj.optLong("id");
				
				 mOrderPay.batchPayedProductCounts = obj.optInt("batchPayedProductCounts");
				
				 mOrderPay.batchUnpayedProductCounts = obj.optInt("batchUnpayedProductCounts");
				
				 mOrderPay.batchProductCounts = obj.optInt("batchProductCounts");
				
				 mOrderPay.batch_date = obj.optString("batch_date");
				
				
				// The list is created empty first, so a response with batchInfo but no
				// shopListInfo array yields an empty list rather than null.
				mGdOrderShops = new ArrayList<GdOrderShop>();
				
				JSONArray shopItems = orderLists.optJSONArray("shopListInfo");
				
				if(shopItems != null)
				for(int i=0; i< shopItems.length(); i++){
					
					GdOrderShop mOrderShop = new GdOrderShop();
					
					JSONObject shopObj = shopItems.optJSONObject(i);
					
					mOrderShop.sId = shopObj.optLong("shop_id");
					
					mOrderShop.sName = shopObj.optString("shop_name");
					
					mOrderShop.imagPath = shopObj.optString("pic_url");
					
					mOrderShop.totalCounts = shopObj.optInt("shopOrderCounts");
					
					mOrderShop.totalPrice = shopObj.optDouble("shopTotalPrice");
					
					mOrderShop.isPayCode = shopObj.optInt("pay_support");
					
					mOrderShop.shopProductCounts = shopObj.optInt("shopProductCounts");
					
					mOrderShop.shopPayedProductCounts = shopObj.optInt("shopPayedProductCounts");
					
					mOrderShop.shopUnpayedProductCounts = shopObj.optInt("shopUnpayedProductCounts");
					
					mOrderShop.minPrice = shopObj.optDouble("group_mini_price");
					
					JSONArray mOrderMembers = shopObj.optJSONArray("memberOrderList");
				
					
					// Only shops whose memberOrderList is an array reach the result list. The add
					// at the end sits inside this branch, so a shop without that array is dropped.
					if(mOrderMembers != null){
						mOrderShop.memberOrders = new ArrayList<GdMemberOrder>();
						for(int j=0; j < mOrderMembers.length(); j++){
							
							GdMemberOrder memberOrder = new GdMemberOrder();
							
							JSONObject mOrderMemberObj = mOrderMembers.optJSONObject(j);
									
							JSONObject orderInfo = mOrderMemberObj.optJSONObject("orderInfo");					
							
							memberOrder.member = new GdMember();
							
							memberOrder.member.avatar = orderInfo.optString("avatar");
							
							memberOrder.member.nickName = orderInfo.optString("nickname");
							
							memberOrder.member.mobile = orderInfo.optString("mobile");
							
							memberOrder.member.consume_price = orderInfo.optString("total_price");
							
							memberOrder.member.payStatus = orderInfo.optInt("pay_status");
							
							memberOrder.orderId = orderInfo.optString("id");
							
							// When SystemUtils.isEmpty reports the code empty, payCode becomes 0.
							// Any other value goes through Integer.parseInt, so "12" gives 12, and
							// a non-numeric code throws NumberFormatException out of the whole
							// parse.
							String pCode = orderInfo.optString("pay_code");
							memberOrder.payCode = SystemUtils.isEmpty(pCode)? 0: Integer.parseInt(pCode);
									
							JSONArray mPros = mOrderMemberObj.optJSONArray("orderDetailList");
							
							// mProducts stays null when the member order has no orderDetailList
							// array.
							if(mPros != null){
								
								memberOrder.mProducts = new ArrayList<GdProduct>();
								
								for(int k=0; k < mPros.length(); k++){
									
									GdProduct mProduct = new GdProduct();
									
									JSONObject mProInfo = mPros.optJSONObject(k);
									
									// optLong returns a primitive that is autoboxed into the Long
									// pId, so pId is never null after parsing.
									mProduct.pId = mProInfo.optLong("item_id");
									
									mProduct.itemId = mProInfo.optInt("kind_id");
									
									mProduct.pName = mProInfo.optString("itemname");
									
									// The price is read as a string and parsed with
									// Float.parseFloat, so "12.5" becomes 12.5f. An empty price
									// leaves the default 0.
									String temp = mProInfo.optString("price");
									
									if(!SystemUtils.isEmpty(temp)){
										
										mProduct.price = Float.parseFloat(temp);
									}
									
									mProduct.is_praise = mProInfo.optInt("is_praise");
									
									mProduct.counts = mProInfo.optInt("quantity");
									
									memberOrder.mProducts.add(mProduct);
								}
							}
							mOrderShop.memberOrders.add(memberOrder);
						}
						
						mGdOrderShops.add(mOrderShop);
					}
				}
			}
		}
				
	}
}
