/*
 * Holds the signed-in user's profile, credentials, shipping addresses, memos and coupon state.
 * Addresses live in a LinkedHashMap whose key and value are the same text, so insertion order
 * decides which address comes first. upUseOrderAddress is the address chosen for the order.
 * getUpOrderAddress drops it when it is no longer in the map and falls back to the first stored
 * address. toJson fills the object from server JSON, and DdRC4 encrypts pwd with a key cut from
 * tokenid.
 */
package com.dradevik.user.ui.bean;

import android.graphics.Bitmap;

import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.Encryption;
import com.dradevik.user.ui.utils.MenuUtils;
import com.dradevik.user.ui.utils.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserData implements Serializable {

	private static final long serialVersionUID = 1L;

	public int uid; // 用户id
	public int distance = 0;
	public String orderid = "";

	public int menu_tutorial = -1; // 底部滚动条教小程
	public int menu_recommend = -1; // 全部商家推荐 教小程
	public int dish_tutorial = -1; // 商家详情 教小程

	public int fristLoginGlog = -1;

	public String mobile = "";
	public String tokenid = "";
	public String pwd = "";
	public String comment = "";
	public double credits = 0.00; // 用户积分
	public double mBalance = -1; // 现金余额
	public Bitmap mNativeBitmap;
	public String avatarImagePath; // 网络头像

	public String shortPhone = "";
	public int isTopOrder = 0;
	public DianPoint mDianPoint;
	public int isMapOrder = 0;
	/**
	 * Also reset to -1.0 by ShoppingCart.clearAll, together with the ticket and et fields.
	 */
	public double counpon_price = -1.0d;
	private String username = "";
	public String ticket_num_original = "";
	public String ticket_num_change = "";
	public String et = "";
	public String gps_address = "";

	public LinkedHashMap<String, String> mShippingAddressAll; // 用户地址列表
	public ArrayList<String> memos; // 备注列表
	private String upUseOrderAddress = ""; // 当前使用的订单地址

	public UserData() {
		mDianPoint = new DianPoint();
		mShippingAddressAll = new LinkedHashMap<String, String>();
	}

	/**
	 * recycle releases the bitmap's pixel memory. Setting the field to null makes a second call do
	 * nothing.
	 */
	public void clearNativeBitmap() {
		if (mNativeBitmap != null) {

			mNativeBitmap.recycle();

			mNativeBitmap = null;
		}

	}

	public void setNickName(String name) {

		DLog.e(" 名称被修改..... "
				+ (SystemUtils.isEmpty(name) ? " is null " : name));
		username = name;

	}

	public void setNickName(String tag, String name) {
		DLog.e(tag, " 名称被修改..... "
				+ (SystemUtils.isEmpty(name) ? " is null " : name));
		username = name;
	}

	public String getNickName() {
		// Whatever SystemUtils.isEmpty treats as empty is replaced with "" before returning.
		if (SystemUtils.isEmpty(username)) {

			username = "";
		}

		return username;

	}

	public boolean isUser() {
		// Counts as signed in only when mobile, pwd and tokenid are all non-empty.
		if (SystemUtils.isEmpty(mobile) || SystemUtils.isEmpty(pwd)
				|| SystemUtils.isEmpty(tokenid)) {
			return false;
		} else {
			return true;
		}
	}

	public void addAddress(String address) {

		// Key and value are both trimmed, so " A " and "A" become one entry. Re-adding an existing
		// key keeps its original position.
		mShippingAddressAll.put(address.trim(), address.trim());

		DLog.d(" 添加新地址 ... " + address + "  size "
				+ mShippingAddressAll.size());

	}

	public void updateAddress(String address, String newAddress) {

		// The new address goes to the end of the order. If the old one was the current order
		// address, delAddress has already cleared it.
		delAddress(address.trim());
		mShippingAddressAll.put(newAddress.trim(), newAddress.trim());
	}

	public void delAddress(String address) {

		mShippingAddressAll.remove(address.trim());

		// The current order address is compared with the argument as passed, while the map removal
		// above uses the trimmed form.
		if (upUseOrderAddress.equals(address)) {
			upUseOrderAddress = "";
		}
	}

	public void setAddressAll(JSONArray jsonArr) {
		// A null or empty array leaves the current addresses alone. Otherwise the list is replaced
		// and blank entries are skipped.
		if (jsonArr == null || jsonArr.length() <= 0) {
			return;
		}

		mShippingAddressAll.clear();

		for (int i = 0; i < jsonArr.length(); i++) {
			String s = jsonArr.optString(i);
			if (SystemUtils.isEmpty(s)) {
				continue;
			}

			addAddress(s);
		}

	}

	public void setMemoAll(JSONArray jsonArr) {

	}

	/** 获取地址列表中的第一个配送地址 */
	public String getLastUseShippingAddress() {
		String address = "";
		if (this.mShippingAddressAll != null
				&& this.mShippingAddressAll.size() > 0) {
			int index = 0;
			// Takes the first value in insertion order, so addresses [A, B] give A. An empty map
			// gives "".
			for (String tempAddress : this.mShippingAddressAll.values()) {
				if (index == 0) {
					address = tempAddress;
					break;
				}
				index++;
			}
		}
		return address;
	}

	public String getAllShippingAddressToString() {
		String addresss = "";
		if (mShippingAddressAll != null && mShippingAddressAll.size() > 0) {

			for (String tempAddress : this.mShippingAddressAll.values()) {
				addresss += tempAddress + ";";
			}
		} else {
			return addresss;
		}

		if (!SystemUtils.isEmpty(addresss)) {
			// Drops the trailing separator, so [A, B] joins to "A;B".
			addresss = addresss.substring(0, addresss.length() - 1);
		}

		return addresss;
	}

	public String getMemosToString() {
		String memos = "";
		if (this.memos != null && this.memos.size() > 0) {

			for (String tempStr : this.memos) {
				memos += tempStr + ";";
			}
		} else {
			return memos;
		}

		if (!SystemUtils.isEmpty(memos)) {
			memos = memos.substring(0, memos.length() - 1);
		}

		return memos;
	}

	public void toJson(JSONObject userInfoJson) {

		this.uid = userInfoJson.optInt("uid");
		// Read with optInt, so a fractional credit value from the server loses its fraction.
		this.credits = userInfoJson.optInt("credits");

		this.avatarImagePath = userInfoJson.optString("avatar");

		setNickName("toJson", userInfoJson.optString("nickname"));

		// Unlike setAddressAll, entries are stored as given, without trimming or skipping blanks.
		mShippingAddressAll.clear();
		JSONArray adrJsonArry = userInfoJson.optJSONArray("addr");
		if (adrJsonArry != null) {
			for (int i = 0; i < adrJsonArry.length(); i++) {

				this.mShippingAddressAll.put(adrJsonArry.optString(i),
						adrJsonArry.optString(i));
			}
		}

		// The memo list is replaced with a new one on every call, even when "memo" is absent.
		this.memos = new ArrayList<String>();
		JSONArray memoJsonArry = userInfoJson.optJSONArray("memo");
		if (memoJsonArry != null) {
			for (int i = 0; i < memoJsonArry.length(); i++) {
				this.memos.add(memoJsonArry.optString(i));
			}
		}
	}

	public String DdRC4() {
		String pwdString = "";
		// Returns "" unless both tokenid and pwd are non-blank.
		if (!MenuUtils.isBlank(tokenid) && !MenuUtils.isBlank(pwd)) {
			// 密钥由 tokenid 中的四段拼接而成
			StringBuilder sb = new StringBuilder();
			// The 16-character key joins characters 2–5, 10–13, 16–19 and 22–25 of tokenid. A
			// tokenid shorter than 26 characters throws StringIndexOutOfBoundsException.
			sb.append(tokenid.substring(2, 6)).append(tokenid.substring(10, 14))
					.append(tokenid.substring(16, 20))
					.append(tokenid.substring(22, 26));

			pwdString = Encryption.DdRC4(pwd, sb.toString());

		}

		return pwdString;

	}

	public String getUpOrderAddress() {
		// Example: if the current address B was deleted and the map holds [A, C], B is dropped
		// here and A is returned.
		if (!SystemUtils.isEmpty(upUseOrderAddress)
				&& !this.mShippingAddressAll
						.containsKey(this.upUseOrderAddress)) {

			this.upUseOrderAddress = "";
			DLog.d("当前地址已经不存在了");
		}

		if (SystemUtils.isEmpty(this.upUseOrderAddress)) {
			this.upUseOrderAddress = getLastUseShippingAddress();
		}

		// Guards against getLastUseShippingAddress or a setter leaving null, so callers always get
		// a string.
		if (upUseOrderAddress == null) {
			upUseOrderAddress = "";
		}

		return this.upUseOrderAddress;
	}

	public void setUpOrderAddress(String upOrderAddress) {
		DLog.d(" 订单地址为 === " + upOrderAddress);
		this.upUseOrderAddress = upOrderAddress;
	}

	/** 创建定位用的地址信息 */
	public void createDianPiontData() {

		// Copies the GPS address into the location point; gps_address must be set before calling.
		mDianPoint.address = gps_address;

	}
	
	public String getAccountBalance(){
		// The -1 initial balance is formatted too when no balance has been loaded.
		return MenuUtils.priceFormat(mBalance);
	}
}
