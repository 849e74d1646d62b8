/*
 * Wraps one private preferences file with typed save and get helpers, plus the key names stored in
 * it. Callers get the file from getDefaultSP and pass it to each helper. Every save uses apply on
 * GINGERBREAD and later and commit before that; the getters return fixed or caller-given defaults
 * for absent keys.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The suppression covers apply, which needs API 9; the SDK_INT checks keep older devices on
 * commit.
 */
@SuppressLint("NewApi")
public class SPUtil {

	/**
	 * Changing this file name would leave values stored earlier unread.
	 */
	private static final String SP_FILE = "youdorid"; // shared preference文件名
	public static final String AGE_ID 	= "age";
	public static final String COVER_ID = "cover";
	public static final String COST_ID 	= "cost";
	public static final String UID 		= "uid";
	public static final String PASSWD 	= "passwd";
	public static final String TOKEN 	= "token";
	public static final String AVATAR 	= "avatar";
	public static final String NICKNAME = "nickname";
	public static final String SIGNATURE = "signs";
	public static final String CITY_CODE 	= "city";
	public static final String GENDER_ID 	= "gender";
	public static final String DEVICE 		= "device";
	public static final String KONGQI_ID 	= "kongqi";
	public static final String ACCOUNT 		= "account";
	public static final String INTRO_LIST 	= "intro";
	//皮肤ID
	public static final String SKIN_ID 		= "skin";
	public static final String SKIN_ID_NEW	= "skinid";
	//开放平台ID
	public static final String OPEN_PLATFORM = "platform";
	//找回密码
	public static final String LAST_FETCH_PASSWD = "fetch_pwd";
	//本地封面ID
	public static final String LOCAL_COVER_ID = "natcover";
	//首次启动
	public static final String FIRST_START = "newbie";
	//新版本启动
	public static final String NEW_VERSION_START= "newversion";
	
	public static final String LAST_CUST_TEST_TIME = "lastcusttime";
	//上次拉取banner的时间
	public static final String LAST_BANNER_TIME = "bannertime";
	//上次拉取注册banner的时间
	public static final String LAST_REGISTER_TIME = "reg_new";
	//上次拉取blog_list的时间
	public static final String LAST_BLOG_LIST_TIME = "blogtime";
	//上次点赞或者收藏的查询id
	public static final String LAST_MARK_ACTION = "mark_obj";
	//上次发表主题或者回复主题的时间
	public static final String LAST_POST_SUBJECT_TIME = "post_sub";
	public static final String LAST_POST_REVIEW_TIME = "post_rev";
	
	/**
	 * @Description 获取 SharedPreferences
	 * 
	 * @param ctx
	 *            上下文
	 * @return 一个SharedPreferences对象
	 */
	public static SharedPreferences getDefaultSP(Context ctx) {
		// MODE_PRIVATE limits the file to this app, and repeated calls with the same name return
		// the same instance.
		SharedPreferences sp = ctx.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		return sp;
	}

	/**
	 * @Description 存储一个整型数值
	 * @param sp
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean saveInt(SharedPreferences sp, String key, int value) {
		// On GINGERBREAD and later, apply updates memory at once and writes to disk in the
		// background.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.apply();				// 异步无返回值
			// The result only says the key is now in memory, which is true right after the put, so
			// a failed disk write is not reported.
			return sp.contains(key);	
		}
		else  {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			// commit writes synchronously and returns false if the write failed.
			return editor.commit();
		}

	}

	/**
	 * @Description 获取一个存储的整型数值
	 * */
	public static int getInt(SharedPreferences sp, String key) {
		// An absent key reads as 0, the same as a stored 0.
		return sp.getInt(key, 0);
	}

	/**
	 * @Description 存储一个字符串
	 * @param sp
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean saveString(SharedPreferences sp, String key,String  value) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.apply(); //异步无返回值
			return sp.contains(key);
		}
		else  {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			return editor.commit();
		}

	}

	/**
	 * @Description 获取一个字符串
	 * 
	 * */
	public static String getString(SharedPreferences sp, String key) {
		// Returns null when the key is absent; saving a null value removes the key.
		return sp.getString(key, null);
	}

	/**
	 * @Description 存储一个Boolean值
	 * 
	 * @param sp
	 * @param key
	 * @param value
	 * @return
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

	public static boolean getBoolean(SharedPreferences sp, String key,
			boolean initValue) {
		// initValue is returned only when the key is absent.
		return sp.getBoolean(key, initValue);
	}
	
	/**
	 * Uses the same apply or commit split as saveInt.
	 */
	public static boolean saveLong(SharedPreferences sp, String key,long value) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			SharedPreferences.Editor  editor = sp.edit();
			editor.putLong(key, value);
			editor.apply(); //异步无返回值
			return sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, value);
			return editor.commit();
		}

	}

	/**
	 * Reading a key that holds a value of another type throws ClassCastException.
	 */
	public static long getLong(SharedPreferences sp, String key,long initValue) {
		return sp.getLong(key, initValue);
	}
}
