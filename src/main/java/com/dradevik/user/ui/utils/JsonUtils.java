/*
 * Writes raw JSON text to private files in app storage and reads it back, and turns server JSON
 * objects into Shop and Coupon models. saveCache writes a response under a file name derived from
 * the key and records the save day in the UInfo preferences under that name plus "time"; readCache
 * reads the file back by name. Each of the three shop parsers handles a different response shape:
 * one parses a list and refills the home shop cache, one parses details and reuses a cached shop
 * when it finds one, and one builds a fresh Shop from the newer format.
 */
package com.dradevik.user.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dradevik.user.cache.ShopCacheManager;
import com.dradevik.user.ui.bean.Coupon;
import com.dradevik.user.ui.bean.Shop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private static final String TAG = "JsonUtils";
	
	/**
	 * json数据存放
	 * 
	 * @param key
	 *            文件名称，根据不同的请求有不同的名称
	 * @param text
	 *            json数据
	 * @param context
	 */
	public static void saveCache(final String key, final String text, final Context context) {
		long atime = System.currentTimeMillis();
		FileOutputStream fos = null;
		try {
			String newfileNamestr = null;
			try {
				// Decodes the key's ISO-8859-1 bytes as UTF-8 to form the file name. An ASCII key
				// such as shop_list comes out unchanged.
				byte[] bytesstr = key.getBytes("iso8859-1");
				newfileNamestr = new String(bytesstr, "utf-8");
				fos = context.openFileOutput(newfileNamestr, Context.MODE_PRIVATE);
				// text is encoded with the platform default charset, which matches bos.toString()
				// in readCache.
				fos.write(text.getBytes());
				// 记录存入的时间（按天计）
				SharedPreferences spref = context.getSharedPreferences("UInfo", Context.MODE_PRIVATE);
				// Stores a count of days since the epoch: 86,400,000 ms is one day, so a save at
				// 172,800,000 ms stores 2. Any exception here is printed and swallowed, so the
				// caller gets no sign that a save failed.
				spref.edit().putLong(newfileNamestr + "time", (System.currentTimeMillis() / (1000 * 60 * 60 * 24))).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		long btime = System.currentTimeMillis();
		// Logs the elapsed write time at error level.
		Log.e(TAG, "saveCache Time>>" + (btime - atime) + "ms");

	}

	/**
	 * 读取json数据
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String readCache(Context context, String fileName) {
		boolean isError0 = false;
		FileInputStream fis = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Checks that the file exists first, so a missing file returns an empty string rather
			// than partial content.
			File mfile = new File(context.getFilesDir() + File.separator + fileName);
			if (mfile.exists()) {
				fis = context.openFileInput(fileName);
				// Copies the file in 1024-byte chunks until read returns -1 at end of file.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
			} else {
				isError0 = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 文件不存在时返回空串，读取出错时返回已读到的内容
		if (isError0) {
			return "";
		} else {
			return bos.toString();
		}

	}

	/**
	 * 解析商铺列表数据
	 * 
	 * @param mData
	 *            json数据
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<Shop> turnToSimpleListShop(JSONObject mData, double latitude, double longitude) throws Exception {
		ArrayList<Shop> mShops = new ArrayList<Shop>();
		JSONArray mShopList = mData.optJSONArray("sl");
		if (mShopList == null) {
			throw new JSONException("No value for sl");
		}
		// The home cache is cleared first so it holds only this list; a missing "sl" array
		// throws before the clear.
		ShopCacheManager.clearHomeShopCaches();
		for (int i = 0; i < mShopList.length(); i++) {
			JSONObject shoplistObject = mShopList.optJSONObject(i);
			Shop shopeModel = new Shop(shoplistObject);
			// Measures distance from the position passed in, giving longitude before latitude in
			// each pair. The cast truncates the result to a whole number.
			shopeModel.distance = (int) DistanceUtil.GetShortDistance(shopeModel.longitude, shopeModel.latitude, longitude, latitude);
			ShopCacheManager.putCacheHomeShop(shopeModel.sId, shopeModel);
			// indexOrder records the shop's position in the server's list.
			shopeModel.indexOrder = i;
			mShops.add(shopeModel);
		}

		return mShops;
	}

	/**
	 * 解析商户详情
	 * 
	 * @param mData
	 * @return
	 * @throws JSONException
	 */
	public static Shop turnToShopDetails(JSONObject mData) throws JSONException {
		Shop mShop = null;
		// getInt throws JSONException when ret_code is absent or not numeric. Any non-zero code
		// makes the method return null.
		int ret_code = mData.getInt("ret_code");
		// 返回结果码为0，表示正确返回
		if (ret_code == 0) {
			// optLong yields 0 when sid is missing.
			long shopid = mData.optLong("sid");
			// 获取列表中的商铺详情信息
			Shop shopeModel = ShopCacheManager.getCacheHomeShop(shopid);
			mShop = ShopCacheManager.getCacheShopDetails(shopid);
			if (mShop == null) {
				mShop = shopeModel;
			}
			if (mShop == null) {
				mShop = new Shop();
				mShop.sId = shopid;
			}
			mShop.sName = mData.optString("shopname");
			mShop.mName = mData.optString("minorname");
			mShop.isClosed = mData.optInt("tmp_c");
			mShop.md5sum = mData.optString("md5");
			mShop.longitude = mData.optDouble("long");
			mShop.latitude = mData.optDouble("lat");
			mShop.address = mData.optString("addr");
			mShop.tel = mData.optString("tel");
			mShop.tel1 = mData.optString("tel1");
			mShop.tel2 = mData.optString("tel2");
			mShop.mobile = mData.optString("mobile");
			// rate uses getInt, so a missing rate throws and aborts the parse, unlike the opt
			// calls around it.
			mShop.rate = mData.getInt("rate");
			mShop.minPice = mData.optDouble("min_p");
			mShop.delivery_price = mData.optDouble("dp");
			mShop.lunchbox_price = mData.optDouble("lp");
			mShop.openTime = mData.optString("open_t");
			mShop.memo = mData.optString("memo");
			mShop.overhang = mData.optInt("overhang");
			mShop.overhangPrice = mData.optDouble("dist_p");
		}

		return mShop;
	}
	
	/**
	 * 解析新版商户详情
	 * 
	 * @param mData
	 * @return
	 */
	public static Shop turnToNewShomDetails(JSONObject mData){
		// Always builds a new Shop and touches no cache. Its keys differ from turnToShopDetails,
		// for example sname, lng and tc.
		Shop mShop = new Shop();
		mShop.sId = mData.optInt("sid");
		mShop.sName = mData.optString("sname");
		mShop.mName = mData.optString("mname");
		mShop.payment = mData.optInt("pay_support");
		mShop.dinein = mData.optInt("dinein");
		mShop.isClosed = mData.optInt("tc");
		mShop.isCooperation = mData.optInt("iscontract");
		mShop.isNew = mData.optInt("is_new");
		// A missing or non-numeric ontime_ratio yields 0, as in Shop(JSONObject).
		mShop.ontimeRatio = (float) mData.optDouble("ontime_ratio", 0);
		mShop.activityDesc = mData.optString("activity");
		mShop.md5sum = mData.optString("md5");
		mShop.imagePath = mData.optString("pic_url");
		// optDouble without a default gives NaN for a missing key, so absent coordinates and
		// prices become NaN here, unlike ontime_ratio.
		mShop.longitude = mData.optDouble("lng");
		mShop.latitude = mData.optDouble("lat");
		mShop.address = mData.optString("addr");
		mShop.tel = mData.optString("tel");
		mShop.tel1 = mData.optString("tel1");
		mShop.tel2 = mData.optString("tel2");
		mShop.capacityNumber = mData.optInt("queue");
		mShop.monthSales = mData.optInt("month_sales");
		mShop.mobile = mData.optString("mobile");
		mShop.rate = mData.optInt("rate");
		mShop.minPice = mData.optDouble("min_p");
		mShop.delivery_price = mData.optDouble("dp");
		mShop.lunchbox_price = mData.optDouble("lp");
		mShop.overhang = mData.optInt("overhang");
		mShop.overhangPrice = mData.optDouble("dist_p");
		mShop.memo = mData.optString("memo");
		mShop.openTime = mData.optString("open_t");
		return mShop;
	}
	
	/**
	 * 解析可用的优惠券
	 * 
	 * @param mData
	 * @return
	 */
	public static ArrayList<Coupon> turnToGetCanUsedCouponApi(JSONObject mData){
		// Returns null when page is missing or empty. The list is created when the first element
		// is reached.
		ArrayList<Coupon> mCoupons =null;
		JSONArray mArr = mData.optJSONArray("page");
		if(mArr!=null&&mArr.length()>0){
			for(int i=0;i<mArr.length();i++){
				if(mCoupons==null){
					mCoupons = new ArrayList<Coupon>();
					}
				JSONObject itemObj = mArr.optJSONObject(i);
				Coupon mConpon = new Coupon(itemObj);
				if(mConpon!=null){
					mCoupons.add(mConpon);
				}
			}
		}
		return mCoupons;
	}
}
