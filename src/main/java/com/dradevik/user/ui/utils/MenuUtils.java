/*
 * Static helpers for the user app: string checks, hashing, network and version queries, list
 * sizing, text spans, time and price formatting, bitmaps, a bind flag, and a daily
 * usage-statistics pipeline. The statistics path runs through the "UInfo" preferences. datacollect
 * adds one to a per-key counter and stamps collect_time with today's day number. On a later day,
 * sendData starts a thread in which getPickData loads the counters into Constant.mDataCollectMap.
 * The thread then sends the positive counts over SocketHelper, subtracts what was sent and
 * restamps the day. SEND_LOCK keeps send threads from running at once, and the MenuUtils class
 * monitor is shared by datacollect and the post-send update so no count is lost between them.
 */
package com.dradevik.user.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradevik.user.ui.bean.SendTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MenuUtils {
	private static String TAG = "MenuUtils";
	/**
	 * Held by each send thread for its whole run, so one sends at a time; a second thread re-reads
	 * collect_time under the lock and stops if the first already stamped today.
	 */
	private static final Object SEND_LOCK = new Object();
	
	/**
	 * Treats as blank null, and text that trims to empty, to "null" or to "无"; anything else, even
	 * with spaces around it, is not blank.
	 */
	public static boolean isBlank(String str){
		if (str == null ||"无".equals(str.trim())  || " ".equals(str) || str.trim() == null || "".equals(str.trim()) || "null".equals(str.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of s, or "" if no MD5 digest is available; a null
	 * s throws.
	 */
	public static String MD5(String s) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cast to a byte, keeping only its low 8 bits, so the hash equals standard
		// MD5 of the text only for characters up to U+00FF.
		char[] val = s.toCharArray();
		byte[] val2 = new byte[val.length];
		for (int i = 0; i < val.length; i++) {
			val2[i] = (byte) val[i];
		}
		byte[] btInput = md5.digest(val2);
		StringBuffer reVal = new StringBuffer();
		for (int i = 0; i < btInput.length; i++) {
			// Masking gives 0..255, and values under 16 get a leading 0 so each byte is two hex
			// digits, e.g. 0x0a becomes "0a".
			int temp = btInput[i] & 0xff;
			if (temp < 16) {
				reVal.append("0");
			}
			reVal.append(Integer.toHexString(temp));
		}
		return reVal.toString();
	}

	/**
	 * True only when an active network exists and reports CONNECTED; no service, no active network
	 * or any exception gives false.
	 */
	public static boolean checkNet(Context context) {
		boolean bisConnFlag = false;

		try {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conManager != null) {
				NetworkInfo network = conManager.getActiveNetworkInfo();
				if (network != null && network.isConnected()) {
					if (network.getState() == NetworkInfo.State.CONNECTED) {
						bisConnFlag = true;
					} else {
						bisConnFlag = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bisConnFlag;

	}

	/**
	 * Sets the list's layout height to the sum of every row's measured height plus one divider
	 * between each pair of rows; an empty list, a missing adapter or any exception leaves it
	 * unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		try {
			if (listView == null || listView.getCount() == 0)
				return;
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// Each row view is built fresh and measured with unspecified specs (0, 0), so it
				// reports its natural height rather than one limited by the list.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Example: three rows of 50 px with 2 px dividers give 150 + 2 * 2 = 154.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 获得版本名称
	public static String getVerName(Context context) {
		// Looks up the fixed package name "com.dradevik.user.ui", not context.getPackageName(); if
		// that package is not found, returns "".
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.dradevik.user.ui", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本名称获取异常", e.getMessage());
		}
		return verName;
	}

	/**
	 * Builds a 16-character key from four 4-character slices of the stored token id (indices 2-5,
	 * 10-13, 16-19, 22-25) and passes it with the stored password to Encryption.DdRC4. Returns ""
	 * when either is blank; a token shorter than 26 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String DdRC4() {
		String key = "";
		if (!isBlank(UserDataUtils.mUserData.tokenid)
				&& !isBlank(UserDataUtils.mUserData.pwd)) {
			StringBuilder keySB = new StringBuilder();
			keySB.append(UserDataUtils.mUserData.tokenid.substring(2, 6));
			keySB.append(UserDataUtils.mUserData.tokenid.substring(10, 14));
			keySB.append(UserDataUtils.mUserData.tokenid.substring(16, 20));
			keySB.append(UserDataUtils.mUserData.tokenid.substring(22, 26));
			key = Encryption.DdRC4(UserDataUtils.mUserData.pwd,
					keySB.toString());
		}
		return key;
	}

	/**
	 * Same key derivation as DdRC4() but from the given token and password; returns "" for a blank
	 * token or "911", and tmppwd is not checked.
	 */
	public static String DdRC4(String tokenid, String tmppwd) {
		String key = "";
		if (!isBlank(tokenid) && !tokenid.equals("911")) {
			StringBuilder keySB = new StringBuilder();
			keySB.append(tokenid.substring(2, 6));
			keySB.append(tokenid.substring(10, 14));
			keySB.append(tokenid.substring(16, 20));
			keySB.append(tokenid.substring(22, 26));
			key = Encryption.DdRC4(tmppwd, keySB.toString());
		}
		return key;
	}

	/**
	 * Colours the whole of code black; a null code throws.
	 */
	public static SpannableString linkColor(String code) {
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				Color.BLACK);
		SpannableString spanString = new SpannableString(code);
		spanString.setSpan(colorSpan, 0, code.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * 判断是否是今天
	 * 
	 * @param time
	 *            判断时间
	 * @return true 是；false 不是
	 */
	public static boolean isToday(long time) {
		// Counts days since the epoch in UTC, so time must be a day number, as stored in
		// collect_time; any value at or after today's number counts as today, and one less returns
		// false.
		long tempCurDay = System.currentTimeMillis()/(1000*60*60*24);
		return time >= tempCurDay;
	}
	
	/**
	 * 获取数据采集从SharedPreferneces中取出 
	 * 
	 * */
	static void getPickData(Context context) {
		// Copies each tracked counter from the "UInfo" preferences into Constant.mDataCollectMap,
		// with 0 for keys never counted; called from sendData's thread while it holds SEND_LOCK.
		SharedPreferences Spces = context.getSharedPreferences("UInfo", Activity.MODE_PRIVATE);
	    /*****************************首页商家点桌吧按钮点击数据****************************/		
		//A0101：	中餐馆进行点单的当日使用次数；当日数据汇总为0时不上传
        //A0102：	西餐馆进行点餐的当日使用次数；当日数据汇总为0时不上传
        //A0103：	咖啡厅进行点餐的当日使用次数；当日数据汇总为0时不上传
		Constant.mDataCollectMap.put("A0101", Spces.getInt("A0101", 0));
		Constant.mDataCollectMap.put("A0102", Spces.getInt("A0102", 0));
		Constant.mDataCollectMap.put("A0103", Spces.getInt("A0103", 0));
	   /*****************************点餐的可能性数据****************************/
		//A0201：	点餐大厅使用次数；当日数据汇总为0时不上传
        //A0202：	餐馆预订使用次数；当日数据汇总为0时不上传
        //A0203：	忆定使用次数；当日数据汇总为0时不上传
		Constant.mDataCollectMap.put("A0201", Spces.getInt("A0201", 0));
		Constant.mDataCollectMap.put("A0202", Spces.getInt("A0202", 0));
		Constant.mDataCollectMap.put("A0203", Spces.getInt("A0203", 0));
		/***************************** 首页外卖操作数据****************************/
		//A0301：	外卖中餐使用次数；当日数据汇总为0时不上传
        //A0302：	外卖西餐使用次数；当日数据汇总为0时不上传
        //A0303：	外卖水料使用次数；当日数据汇总为0时不上传
		Constant.mDataCollectMap.put("A0301", Spces.getInt("A0301", 0));
		Constant.mDataCollectMap.put("A0302", Spces.getInt("A0302", 0));
		Constant.mDataCollectMap.put("A0303", Spces.getInt("A0303", 0));
		 /***************************** 首页其他操作数据****************************/
		//A0401：	优惠促销点击使用次数，当日数据汇总为0时不上传
        //A0402：	小点便利点击使用次数，当日数据汇总为0时不上传
		Constant.mDataCollectMap.put("A0401", Spces.getInt("A0401", 0));
		Constant.mDataCollectMap.put("A0402", Spces.getInt("A0402", 0));
		 /***************************** 首页登陆操作数据****************************/
		//A0501：	注册用户登陆使用次数；当日数据汇总为0时不上传
        //A0502：	游客登陆使用次数；当日数据汇总为0时不上传
		//A0503: 	点点通用户登录使用次数；当日数据汇总为0 时不上传
		Constant.mDataCollectMap.put("A0501", Spces.getInt("A0501", 0));
		Constant.mDataCollectMap.put("A0502", Spces.getInt("A0502", 0));
		Constant.mDataCollectMap.put("A0503", Spces.getInt("A0503", 0));
	      /*****************************点餐页面操作数据****************************/
		//B0101：	点餐页面备注操作项目使用次数；当日数据汇总为0时不上传
		//B0102：	点餐页面外卖项目切换操作使用次数；当日数据汇总为0时不上传
		//B0103：	点餐页面确定修改按钮操作使用次数；当日数据汇总为0时不上传
		//B0104：	点餐页面桌吧预订情况使用次数；当日数据汇总为0时不上传
		//B0105：	点餐页面呼叫店员操作使用次数；当日数据汇总为0时不上传
		//B0106：	点餐页面送餐位置积分操作使用次数；当日数据汇总为0时不上传
		Constant.mDataCollectMap.put("B0101", Spces.getInt("B0101", 0));
		Constant.mDataCollectMap.put("B0102", Spces.getInt("B0102", 0));
		Constant.mDataCollectMap.put("B0103", Spces.getInt("B0103", 0));
		Constant.mDataCollectMap.put("B0104", Spces.getInt("B0104", 0));
		Constant.mDataCollectMap.put("B0105", Spces.getInt("B0105", 0));
		Constant.mDataCollectMap.put("B0106", Spces.getInt("B0106", 0));
		//B0201：	点餐大厅使用次数；当日数据汇总为0时不上传
		Constant.mDataCollectMap.put("B0201", Spces.getInt("B0201", 0));
		
		/*****************************电(点)单页面操作数据****************************/
		//C0101：	电单页面点击聊天按钮使用次数；当日数据汇总为0时不上传
        //C0201：	电单页面点击订单内容使用次数；当日数据汇总为0时不上传
		//C0202：	电单页面点击快速评价使用次数；当日数据汇总为0时不上传
		Constant.mDataCollectMap.put("C0101", Spces.getInt("C0101", 0));
		Constant.mDataCollectMap.put("C0201", Spces.getInt("C0201", 0));
		Constant.mDataCollectMap.put("C0202", Spces.getInt("C0202", 0));
		
	}
	/**
	 * 判断是否是整数类型
	 * @param str
	 * @return
	 */
	public static boolean isInteger(String str) { 
	    // Optional sign then zero or more digits, so "", "+" and "-" also match, and with no
	    // length limit a match may not fit in an int.
	    Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$"); 
	    return pattern.matcher(str).matches(); 
	}  
	/**
	 * 把数据采集发送到服务器
	 */
	public static  void sendData(final Context context){
		// Does nothing offline or when collect_time holds today's day number; since datacollect
		// stamps today on every count, a send happens only on a day after the last count or send.
		if(checkNet(context)){
			final SharedPreferences Spces = context.getSharedPreferences("UInfo", Activity.MODE_PRIVATE);
			// With no stored stamp the default is the current time in milliseconds, far above any
			// day number, so isToday is true and nothing is sent.
			long someday = Spces.getLong("collect_time", System.currentTimeMillis());
			if(!isToday(someday))
			{
				Thread thread= new Thread(){
					@Override
					public void run() {
					  synchronized (SEND_LOCK) {
					   // Re-checked under the lock so a second thread started the same day exits
					   // once the first has stamped collect_time.
					   if(isToday(Spces.getLong("collect_time", System.currentTimeMillis()))) return;
					   boolean sent = false;
					   try {
						   getPickData(context);
	                        SocketHelper.connectRemote("data.example");
							if(SocketHelper.isConnected()){
						       StringBuffer sb= new StringBuffer();
							   for(String key:Constant.mDataCollectMap.keySet()){
								   // Only positive counts are sent, each as an object like
								   // {"A0101":3}, followed by a comma.
								   if(Constant.mDataCollectMap.get(key)>0){
								   sb.append("{\""+key+"\":"+String.valueOf(Constant.mDataCollectMap.get(key))+"},");}
							   }
							   // Drops the trailing comma; when no count was positive the buffer
							   // is empty and is left as is.
							   if(!MenuUtils.isBlank(sb.toString()))
							   {
								   sb.deleteCharAt(sb.length() - 1);
							   }
							   SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd");   
							   String date = sDateFormat.format(new    java.util.Date());  

							   PackageManager packageManager = context.getPackageManager();
							   PackageInfo packInfo;
							   packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
								String version_sdk = Build.VERSION.RELEASE; // 系统版本号
								// The header carries the MD5 of the user's mobile number, today's
								// date, the OS, two version strings and the Android release; the
								// counts form the "d" array, and the message is framed by
								// "#!@_DDTC^" and "#". A null mobile makes MD5 throw, the catch
								// absorbs it, and nothing is marked sent.
								String head=  "#!@_DDTC^{\"m\":\""+ MenuUtils.MD5(UserDataUtils.mUserData.mobile)+"\",\"t\":\""
								+ date 
								+"\",\"os\":\"android\",\"appver\":\""+SystemUtils.getVersionName()
								+"\",\"v\":\""+packInfo.versionName
								+"\",\"hw\":\""+version_sdk +"\",\"d\":[";

							   String msg = head+sb.toString()+"]}#";

								DLog.d(TAG ,"msg:::"+ msg);
							   SocketHelper.sendMessage(msg);
							   // Set only after sendMessage returns without throwing; it gates the
							   // counter update below.
							   sent = true;
						   }   
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							//关闭连接，保存，清除数据
							if(SocketHelper.isConnected()){
								SocketHelper.close();
							   if(sent){
							   // Same monitor as the static synchronized datacollect, so no count
							   // lands between reading and writing a key.
							   synchronized (MenuUtils.class) {
							   Editor editor = Spces.edit();
							   for(String key:Constant.mDataCollectMap.keySet())
							   {
								  // Subtracts what was sent from the current stored value, keeping
								  // counts added during sending: stored 4 after one more tap, sent
								  // 3, leaves 1.
								  editor.putInt(key, Spces.getInt(key, 0) - Constant.mDataCollectMap.get(key));
							   }
							   // Stamps today's day number so no further send happens until the
							   // next day.
							   editor.putLong("collect_time", System.currentTimeMillis()/(1000*60*60*24));
							   editor.commit();
							   }
							   }
							   Constant.mDataCollectMap.clear();
							}
						}
					  }
					    
					}
				};
					thread.
					start();
			}
		}
	}
    /**
     * 进行数据采集,被调用的方法：对应项的使用次数加一
     */
		public static synchronized void datacollect(Context context,String tmpStrFlag){
			// Adds one to the counter under tmpStrFlag and stamps collect_time with today's day
			// number in one commit; synchronized on the class so it cannot interleave with the
			// post-send subtraction.
			DLog.d(TAG,"datacollect()");
			final SharedPreferences Spces = context.getSharedPreferences("UInfo", Activity.MODE_PRIVATE);
			int tmpint  = Spces.getInt(tmpStrFlag, 0);
			tmpint++;
             Spces.edit().putInt(tmpStrFlag, tmpint).putLong("collect_time",System.currentTimeMillis()/(1000*60*60*24)).commit();
		}
		
		/************************************ 数据存储 ************************************/
		public static void savedData(Context context, String fileName, String data) throws Exception {
			// Writes data as UTF-8 to Constant.SD_PATH/data/fileName, creating the folder and file
			// as needed; when external storage is not mounted it writes nothing and does not
			// throw.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String foldername = Constant.SD_PATH + "/data";
				File folder = new File(foldername);
				// mkdir creates only the last folder, so Constant.SD_PATH must already exist or
				// file creation below throws.
				if (!folder.exists()) folder.mkdir();
				File targetFile = new File(foldername + File.separator +fileName);
				if(!targetFile.exists())
				{   
					targetFile.createNewFile();//如果没有这个文件则新建
					OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(targetFile), "utf-8");
					try {
						osw.write(data);
					} finally {
						osw.close();
					}
				}else
				{
					// Existing files are opened in append mode, so repeated calls add data after
					// what is already there.
					OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(targetFile,true), "utf-8");
					try {
						osw.write(data);
						osw.flush();
					} finally {
						osw.close();
					}
				   
				}
				
			}
		}
		
	/**
	 * Returns -1 with no active network or a type other than mobile or Wi-Fi, 0 for mobile whose
	 * extra info is "cmnet" in any case, 1 for other mobile and 2 for Wi-Fi.
	 */
	public static int getAPNType(Context context) {
		int netType = -1;// 网络类型
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) { // 移动网络
			if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
				netType = 0;
			} else {
				netType = 1;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 2;
		}
		return netType;
	}
	
	/*****	判断手机号是否为正确的手机号格式*****/
	public static boolean verifyNumber(String value) {
		// Requires 11 digits starting with 1; the branch 1[0-9][0-9] accepts any second and third
		// digit, so every such string matches, e.g. "10012345678".
		Pattern phonePattern = Pattern
				.compile(
						"^((13[0-9])|(1[0-9][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$",
						Pattern.CASE_INSENSITIVE);
		Matcher pMatcher = phonePattern.matcher(value);
		return pMatcher.matches();
	}

	/** 验证输入是否与正确的类型匹配 */
	public static boolean isMatchRule(String value, String rule) {
		// Compiles rule on every call and requires the whole value to match; an invalid rule
		// throws PatternSyntaxException.
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}
	
	
	/** 加载图片，减少OOM */ 
	public static Bitmap readBitmap(Context context, int id) { 
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory at the cost of
		// transparency.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		opt.inPurgeable = true;
		opt.inInputShareable = true; 
		// The stream is closed in finally even if decoding throws; a failed decode returns null.
		InputStream is = context.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void releaseBitmap(Bitmap bitmap){
		// Skips null and already recycled bitmaps; a recycled bitmap must not be drawn again.
		if(null != bitmap && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	
	public static SpannableString getSpannableString(String source,int offsize){
		SpannableString temp = new SpannableString(source);
		// Greys text from offsize to the end; offsize must lie between 0 and the length, and 0
		// greys all of it.
		temp.setSpan(new ForegroundColorSpan(Color.parseColor("#727272")), offsize, temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return temp;
	}
	/** 获取毫秒数 */ 
	public static long getTime(String source){
		// Parses in the device's default time zone; text not in this form yields 0 instead of
		// throwing.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("zh", "CN"));
		long t1 = 0;
		try {
			t1 = df.parse(source).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t1;
	}
	
	public static String priceFormat(double data){
		// Always two decimals with a dot, whatever the device locale: 3.5 gives "3.50" and 1234
		// gives "1234.00", with no grouping.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return df.format(data);
	}
	/**
	 * 第一项为20分钟后的"请尽快送达"，
	 * 之后从30分钟后的下一个整刻钟开始，
	 * 每隔15分钟生成一个送达时间
	 */
	public static List<SendTime> getOrderTimeArray() throws ParseException{
		
		// Returns 21 entries: the "deliver soon" entry at now + 20 minutes, then 20 quarter-hour
		// slots.
		List<SendTime> result = new ArrayList<SendTime>();
		DateFormat df = new SimpleDateFormat("HH:mm", new Locale("zh", "CN"));
		long t = System.currentTimeMillis();
		
		SendTime sendTime = new SendTime();
		sendTime.time = df.format(new Date(t+1000*60*20));
		sendTime.isSelected = 0;
		sendTime.msg = "请尽快送达";
		result.add(sendTime);
		
		String temp = df.format(new Date(t+1000*60*30));
		// The quarter of the hour that now + 30 falls in picks the next quarter strictly after it:
		// 12:37 gives 37 / 15 = 2, so 12:45; 12:00 gives 0, so 12:15; 12:50 gives 3, so 13:00.
		int quotients  = (Integer.valueOf(temp.split(":")[1])/15);
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(temp.split(":")[0]).append(":");
		switch (quotients) {
		case 0:
			sBuffer.append("15");
			break;
		case 1:
			sBuffer.append("30");
			break;
		case 2:
			sBuffer.append("45");
			break;
		case 3:
			// 整点要进到下一个小时
			sBuffer.setLength(0);
			// Hour 23 rolls over to 00 through % 24.
			sBuffer.append(String.format(Locale.US, "%02d", (Integer.valueOf(temp.split(":")[0]) + 1) % 24)).append(":00");
			break;
		}
		
		String time = sBuffer.toString();
		// Parsing HH:mm keeps only the time of day; adding i quarters and reformatting wraps past
		// midnight, so 23:45 is followed by 00:00. From 12:45 the last slot is 12:45 + 19 * 15 min
		// = 17:30.
		long firstTime = df.parse(time).getTime();
		
		for(int i=0;i<20;i++){
			SendTime st = new SendTime();
			st.time = df.format(new Date(firstTime+i*15*60*1000));
			st.isSelected = 0;
			st.msg = st.time;
			result.add(st);
		}
		
		return result;
	}
	
	/** 获取默认的送达时间。 */  
	public static String getDefaultOrderTime(){
		// Same time as the first getOrderTimeArray entry: now + 20 minutes as HH:mm.
		DateFormat df = new SimpleDateFormat("HH:mm", new Locale("zh", "CN"));
		long t = System.currentTimeMillis();
		return df.format(new Date(t+1000*60*20));
	}
	
	/** 是否绑定本地账号或者使用手机验证码登陆 */ 
	public static boolean hasBind(Context context){
		// Bound only when the default preferences hold "ok" under bind_flag in any case; an absent
		// flag means not bound.
		String flag = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("bind_flag", "");

		return "ok".equalsIgnoreCase(flag);
	}
	
	public static void setBind(Context context,boolean flag){
		
		// Stores "ok" or "not", and commit writes it synchronously so a following hasBind sees it.
		String flagStr = "not";
		if(flag){
			flagStr = "ok";
		}
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("bind_flag", flagStr);
		editor.commit();
	}
	
	
	
}
