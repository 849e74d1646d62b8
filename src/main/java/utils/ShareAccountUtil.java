/*
 * Stores third-party account bindings in a private preferences file kept apart from SPUtil's. For
 * each of two platforms it keeps a uid, a token, an expiry and a status key. Callers get the file
 * from getThirdDefaultSP, then save with apply or commit depending on SDK level and read with
 * defaults.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**@Description 第三方平台账号绑定存储的工具类
 * @reason 例如存储sina的数据等
 */
@SuppressLint("NewApi")
public class ShareAccountUtil {
	/**
	 * Because this file name is separate, clearing these entries leaves SPUtil's data alone, and
	 * the other way round.
	 */
	private static final String THIRD_PLATFORM_FILE = "openthird"; 			// shared preference文件名
	
	/**SINA微博 常量字段*/
	public static final String  SINA_UID 		= "sinauid";
	public static final String  SINA_TOKEN 		= "sinatoken";
	public static final String  SINA_EXPIRE 	= "sinaexpire";
	public static final String  SINA_STATUS 	= "sinayes";
	
	/**QQ 的常量字段 */
	public static final String QQ_STATUS 		= "qqyes";
	public static final String QQ_EXPIRE		= "qqexpire";
	public static final String QQ_TOKEN			= "qqtoken";
	public static final String QQ_UID			= "qquid";

	/**
	 * @Description 获取 SharedPreferences
	 * 
	 * @param context
	 *            上下文
	 * @return 一个SharedPreferences对象
	 */
	public static SharedPreferences getThirdDefaultSP(Context context) {
		SharedPreferences sp = context.getSharedPreferences(THIRD_PLATFORM_FILE, Context.MODE_PRIVATE);
		return sp;
	}
	
	/**
	 * @Description 获取一个字符串
	 */
	public static String getString(SharedPreferences sp, String key) {
		// Returns null when the key is absent, for example before any token has been saved.
		return sp.getString(key, null);
	}
	
	/**
	 * @Description 存储一个字符串
	 */
	public static boolean saveString(SharedPreferences sp, String key,String  value) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.apply(); 		//异步无返回值
			// Reflects the in-memory map after apply, not whether the disk write succeeded.
			return sp.contains(key);
		}
		else  {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			// Before GINGERBREAD, commit blocks and returns the result of the write.
			return editor.commit();
		}
	}
	
	/**
	 * @Description 保存一个长整型参数
	 */
	public static boolean saveLong(SharedPreferences sp, String key,long value) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences.Editor  editor = sp.edit();
			editor.putLong(key, value);
			editor.apply(); 			//异步无返回值
			return sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, value);
			return editor.commit();
		}

	}
	
	/**
	 * @Description 获取一个长整型参数
	 */
	public static long getLong(SharedPreferences sp, String key,long initValue) {
		// initValue comes back only for an absent key, so a caller can detect absence by passing a
		// value that no real entry holds.
		return sp.getLong(key, initValue);
	}
	
	/**
	 * @Description 获得一个布尔型参数
	 */
	public static boolean getBoolean(SharedPreferences sp, String key, boolean initValue) {
		// initValue is returned only when the key is absent.
		return sp.getBoolean(key, initValue);
	}
	
	/**
	 * @Description 保存一个布尔型参数
	 */
	public static boolean saveBoolean(SharedPreferences  sp, String  key,boolean  value) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences.Editor  editor = sp.edit();
			editor.putBoolean(key, value);
			editor.apply(); //异步无返回值
			return sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			return editor.commit();
		}

	}
}
