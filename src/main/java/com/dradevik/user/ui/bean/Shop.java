/*
 * Serializable shop record: ids, names, phone numbers, location, fees, sales and rating counts,
 * opening hours, flags and a map of its categories. The JSON constructor maps short keys onto
 * fields, parses the on-time ratio from text and builds shopTypes from the cgs array. The no-arg
 * constructor leaves fields at their initial values, with shopTypes null.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shop implements Serializable {

	public static final int OPEN = 0;
	public static final int CLOSED = 1;
	private static final long serialVersionUID = 1L;
	public long sId = 0;
	public int isClosed;
	public String sName = "";
	public String mName;
	public String tel = "";
	public String tel1;
	public String tel2;
	public String mobile = "";
	public int capacity;
	//点赞数
	public int rate;
	public Double latitude;
	public Double longitude;
	public int distance;
	public String address;
	public String imagePath;
	//评价数
	public int commentCounts;
	/**
	 * 最低消费
	 */
	public double minPice = 0;
	/**
	 * 外卖费
	 */
	public double delivery_price = 0;
	/**
	 * 饭盒费
	 */
	public double lunchbox_price = 0;
	/**
	 * 存储排序时的序号,同时通过改值来记录是否有图片等
	 */
	public int indexOrder = -1;
	/**
	 * 分类
	 */
	@Deprecated
	public String typeName;
	public String citycode;
	public String md5sum;
	public int overhang;
	@Deprecated
	public Long typeId;
	public String activityDesc = "";
	public double overhangPrice;
	public int hasdata;
	public int dinein;
	/**
	 * 工作时间
	 */
	public String openTime;
	public String memo;
	public String linkman;
	
	public int capacityNumber = 0;
	
	public int isCooperation ;
	
	public int monthSales = 0;
	
	public int payment = 0;
	
	public int tempLike = 1;

	public float ontimeRatio;

	public TreeMap<Long, ShopType> shopTypes;

	public int isNew = 0;
	/**
	 * 送抡信息
	 */
	public String rice_roll_flag;
	public int rebate_support;

	public Shop() {

	}

	public Shop(JSONObject json) {
		this.sId = json.optLong("sid");
		this.sName = json.optString("sname");
		this.mName = json.optString("mname");
		this.isClosed = json.optInt("tc");
		this.tel = json.optString("tel");
		this.tel1 = json.optString("tel1");
		this.tel2 = json.optString("tel2");
		this.mobile = json.optString("m");
		this.capacity = json.optInt("capacity");
		this.rate = json.optInt("rate");
		// latitude and longitude are boxed from optDouble, so a missing lat or lng gives NaN, not
		// null.
		this.latitude = json.optDouble("lat");
		this.longitude = json.optDouble("lng");
		this.imagePath = json.optString("pic_url");
		this.commentCounts = json.optInt("all_cm");
		this.md5sum = json.optString("md5");
		// The top-level cg_name and cg_id still fill the deprecated typeName and typeId, alongside
		// the shopTypes map built below.
		this.typeName = json.optString("cg_name");
		this.typeId = json.optLong("cg_id");
		this.dinein = json.optInt("dinein");
		this.minPice = json.optDouble("min_p");
		this.delivery_price = json.optDouble("dp");
		this.lunchbox_price = json.optDouble("lp");
		this.indexOrder = json.optInt("", -1);
		this.isCooperation = json.optInt("iscontract");
		this.monthSales = json.optInt("month_sales");
		this.memo = json.optString("memo");
		this.openTime = json.optString("open_t");
		this.payment = json.optInt("pay_support");
		this.capacityNumber = json.optInt("queue");
		
		this.activityDesc = json.optString("activity");
		this.isNew = json.optInt("is_new");
		this.rice_roll_flag = json.optString("rice_roll_flag");
		this.rebate_support = json.optInt("rebate_support");
		// optString gives an empty string for a missing key, which skips the parse. Text that is
		// not a number makes Float.parseFloat throw NumberFormatException out of the constructor.
		String temp = json.optString("ontime_ratio");
		if(!temp.isEmpty()){
			this.ontimeRatio = Float.parseFloat(temp);
		}

		// Always non-null after this constructor, even when there is no cgs array.
		shopTypes = new TreeMap<Long, ShopType>();
		JSONArray typeArrs = json.optJSONArray("cgs");
		if(typeArrs != null && typeArrs.length() > 0){
			ShopType shopType;
			JSONObject obj;
			// Each entry is keyed by cg_id in the TreeMap, so iteration runs in ascending id
			// order. A repeated id keeps the last entry, and a missing cg_id becomes key 0.
			for(int i = 0; i < typeArrs.length(); ++i){
				// An element that is not an object gives null, and reading cg_id from it then
				// throws NullPointerException.
				obj = typeArrs.optJSONObject(i);
				shopType = new ShopType();
				shopType.typeId = obj.optLong("cg_id");
				shopType.typeName = obj.optString("cg_name");
				shopTypes.put(shopType.typeId, shopType);
			}
		}
	}

}
