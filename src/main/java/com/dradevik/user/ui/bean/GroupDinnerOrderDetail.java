/*
 * Holds the full set of fields of a group-meal order line, but the JSON constructor fills only
 * pic_url and shop_name. Every other field keeps its default of 0, false or null unless a caller
 * assigns it.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupDinnerOrderDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	public long id;
	public int shop_id;
	public String shopname;//团餐商家名称
	public String shop_name;//非团餐商家名称
	public int dealtype;
	public int parent_id;
	public int flag;
	public int isclose;
	public int confirm_reply;
	public boolean isbindcode;//团饭是否绑定
	public int isvalid;
	public int hit_activity_id;
	public int counts;
	public int dist;
	public int lbp;
	public float original_price;// 原价
	public float total_price;// 实支付金额
	public int saletype;////1外卖 2现点
	public int status;
	public int super_order_id;
	public int rice_roll_batch_id;
	public double lat;
	public double lng;
	public String hit_activity_name;
	public String memo;
	public String mobile;// 收餐人手机号
	public String avatar;// 头像
	public String nickname;// 昵称
	public String recvtime;//收餐时间
	public String ea_time;
	public String send_addr;
	public String barcode;
	public String btel;// 商家电话
	public String agent;
	public int m_type;
	public int isfirst;
	public int pay_status;//支付状态

	public String user_id;
	public int urge_counts;
	public int problem_status;
	public String ordertime;//下单时间
	public int isprinted;//已打印
	public int pay_code;
	public int salecode;
	public String cli_ipaddr;
	public int hit_activity_price;
	public int dp;
	public int dinein_flag;//1.堂食  0.其他
	public boolean urge_reply;
	public String pic_url;
	public String srcip;
	public String modtime;
	public String terminal_type;
	public String sendtime;
	public int order_type;
	public String arrivetime;
	public int commented;//是否已经评价 1:已经评价,0:还未评价
	
	

	/**
	 * Leaves every field at its default, for callers that fill it themselves.
	 */
	public GroupDinnerOrderDetail(){
		
	}
	
	/**
	 * json must be non-null. Missing keys give empty strings, so pic_url and shop_name are never
	 * null after this constructor, unlike shopname, which stays null.
	 */
	public GroupDinnerOrderDetail(JSONObject json){
		pic_url = json.optString("pic_url");
		shop_name = json.optString("shop_name");
	}
}
