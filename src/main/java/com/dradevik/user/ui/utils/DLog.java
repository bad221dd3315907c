/*
 * Wraps android.util.Log behind one static switch, IS_DEBUG, which starts true and is changed
 * process-wide by setDebug. Calls without a tag use the tag "Dlog". Exception overloads turn the
 * exception into text through getExceptionString and pass it to the matching String overload. The
 * printStackTrace overloads skip null. saveDebugLogToNative writes a message to a new file and
 * does not check the switch.
 */
package com.dradevik.user.ui.utils;

import android.database.SQLException;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;

public class DLog{

	private static final String mTag = "Dlog";
	private static boolean IS_DEBUG=true;
	public static void setDebug(boolean isDebug){
		IS_DEBUG=isDebug;
	}
	
	public static void d(String msg){
		if (IS_DEBUG) {
			Log.d(mTag, msg);
		}
	}
	
	public static void e(String msg){
		if (IS_DEBUG) {
			Log.e(mTag, msg);
		}
	}
	
	public static void i(String msg){
		if (IS_DEBUG) {
			Log.i(mTag, msg);
		}
	}

	public static void w(String msg){
		if (IS_DEBUG) {
			Log.w(mTag, msg);
		}
	}

	public static void d(String tag, String msg){
		if (IS_DEBUG) {
			Log.d(tag, msg);
		}
	}
	
	public static void e(String tag, String msg){
		if (IS_DEBUG) {
			Log.e(tag, msg);
			
		}
	}
	
	public static void i(String tag, String msg){
		if (IS_DEBUG) {
			Log.i(tag, msg);
			
		}
	}
	public static void w(String tag, String msg){
		if (IS_DEBUG) {
			Log.w(tag, msg);
			
		}
	}

	public static void d(Exception e){
		if (IS_DEBUG) {
			d(getExceptionString(e));
		}
	}

	public static void e(Exception e){
		if (IS_DEBUG) {
			e(getExceptionString(e));
		}
	}
	
	public static void i(Exception e){
		if (IS_DEBUG) {
			i(getExceptionString(e));
		}
	}

	/**
	 * All five printStackTrace overloads behave the same, and a null argument is ignored. Java
	 * picks the most specific overload for the argument's type.
	 */
	public static void printStackTrace(Exception e){
		if (IS_DEBUG && e != null) {
			e.printStackTrace();
		}
	}

	public static void printStackTrace(Throwable e){
		if (IS_DEBUG && e != null) {
			e.printStackTrace();
		}
	}

	public static void printStackTrace(IOException e){
		if (IS_DEBUG && e != null) {
			e.printStackTrace();
		}
	}

	public static void printStackTrace(ClientProtocolException e){
		if (IS_DEBUG && e != null) {
			e.printStackTrace();
		}
	}

	public static void printStackTrace(SQLException e){
		if (IS_DEBUG && e != null) {
			e.printStackTrace();
		}
	}

	public static void w(Exception e){
		if (IS_DEBUG) {
			w(getExceptionString(e));
		}
	}

	public static void d(String tag, Exception e){
		if (IS_DEBUG) {
			d(tag, getExceptionString(e));
		}
	}

	public static void e(String tag, Exception e){
		if (IS_DEBUG) {
			e(tag, getExceptionString(e));
		}
	}
	
	public static void i(String tag, Exception e){
		if (IS_DEBUG) {
			i(tag, getExceptionString(e));
		}
	}
	public static void w(String tag, Exception e){
		if (IS_DEBUG) {
			w(tag, getExceptionString(e));
		}
	}


	/**
	 * Each stack frame is prefixed by a tab and a newline. After the frames come a newline, then
	 * the message and the cause with no separator between them; a null message or cause appears as
	 * the text null. A null exception throws inside the try, is caught, and yields an empty
	 * string.
	 */
	private static String getExceptionString(Exception e){
		StringBuffer sb = new StringBuffer("");
		try {

			StackTraceElement[] s = e.getStackTrace();
			for (StackTraceElement s1 : s) {
				sb.append("\t\n").append(s1);
			}
			sb.append("\n").append(e.getMessage()).append(e.getCause());
		} catch (Exception es) {
			es.printStackTrace();
		}
		return sb.toString();
	}
	/**
	 * 把调试信息存放到SD卡中
	 * @param message
	 */
	public static void  saveDubugLogToNative(String message ){
		saveDebugLogToNative("Defualut", message);
	}
	public static void  saveDebugLogToNative(String tag ,String message ){
		//为null时候的处理
		message=(message==null?"null":message);
		try {
			//判断sd卡是否存在
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				// Both directories, /diandian and /diandian/debuglog, sit under the filesystem
				// root rather than SD_PATH, and each is created if missing.
				File saveMain = new File(Constant.NATIVE_FILE);
				if (!saveMain.exists()) {
					saveMain.mkdirs();
				}
				File saveMulu = new File(Constant.NATIVE_FILE_LOG_PAHT);
				if (!saveMulu.exists()) {
					saveMulu.mkdirs();
				}
				// In this formatter hh is the 12-hour hour, so a morning and an evening time can
				// share a stamp. The millisecond suffix keeps the names apart, e.g.
				// tag_<stamp>_<millis>.txt.
				String currentCalendar = DateFormat.format(
						"yyyyMMdd_hhmmss", Calendar.getInstance()).toString();
				String logFileName = tag + "_" + currentCalendar + "_" + System.currentTimeMillis()+ ".txt";
				File saveFile = new File(Constant.NATIVE_FILE_LOG_PAHT, logFileName);
				if (!saveFile.exists()) {
					saveFile.createNewFile();
				}
				// Each call writes a new file using the default charset and closes it in finally,
				// even when the write fails. Only IOException is caught, so other exceptions reach
				// the caller.
				FileOutputStream outStream = new FileOutputStream(saveFile);
				try {
					outStream.write(message.getBytes());
				} finally {
					outStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
