/*
 * Formats the current time and stored times as strings. Methods that take a long expect Unix
 * seconds and multiply by 1000, while getTimestamp returns milliseconds. Every formatter uses the
 * device's default locale and time zone.
 */
package utils;

import android.content.Context;

import com.welsatix.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {

	public static long getTimestamp() {
		Calendar c = Calendar.getInstance();
		return c.getTimeInMillis();
	}

	public static String getNowDateString() {
		SimpleDateFormat  dateFormat = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
		String currentdate = dateFormat.format(new java.util.Date());
		return currentdate;
	}

	public static String getNowTime() {
		SimpleDateFormat  format=new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
		String str=format.format(new java.util.Date());
		return str;
	}
	
	public static String GetLongDate() {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        return sdf.format(new Date()) ;
    }
	/**
	 * @Description 时间戳的时间转换
	 * @param time 时间戳(非毫秒)
	 * @return
	 */
	public static String timestamp2DateTime(long time) {
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

		Date mDate = new Date(time*1000);
		return sFormat.format(mDate);
	}

	public static String timestamp2DatePath(long time) {
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMM",Locale.getDefault());

		Date mDate = new Date(time*1000);
		return sFormat.format(mDate);
	}
	
	/**
	 * 时间转换：距离现在多久了
	 * @param time
	 * @param context
	 * @return
	 */
	public static String converTime(long time,Context context){
		String mTime = "";
		// Converts to seconds since the epoch, the same unit as time.
		long stime = (System.currentTimeMillis())/1000;
		long elapsed=stime-time;
				
		// Checked from the longest span down: over ten days shows a date, over a day shows whole
		// days, over an hour whole hours, over a minute whole minutes, otherwise the just-now
		// string. Division truncates, so 7200 gives 2 plus com_day2, and exactly 3600 falls to the
		// minute branch as 60. A future time gives a negative elapsed value and the just-now
		// string.
		if(elapsed>10*24*3600)
			mTime = getStandardTime(time);
		else if(elapsed>24*3600)
			mTime = elapsed/24/3600+context.getResources().getString(R.string.com_day1);
		else if(elapsed>3600)
			mTime = elapsed/3600+context.getResources().getString(R.string.com_day2);
		else if(elapsed>60)
			mTime = elapsed/60+context.getString(R.string.com_day3);
		else
			mTime=context.getResources().getString(R.string.com_day4);//"刚刚";
		return mTime;
	}
	public static String getStandardTime(long time){

		SimpleDateFormat sdf =new SimpleDateFormat("MM月dd日 HH:mm",Locale.getDefault());
		java.util.Date date=new java.util.Date(time*1000);

		return  sdf.format(date);
	}
	
	public static String getStandardShortTime(long time){

		SimpleDateFormat sdf =new SimpleDateFormat("MM月dd日",Locale.getDefault());
		java.util.Date date=new java.util.Date(time*1000);

		return  sdf.format(date);
	}
	
	/**
	 * @Description 产生一条 时间+UID 组成的唯一字符串
	 * @param rawUid 当前用户ID号
	 * @return
	 */
	public static String getNowLongTimeString(int rawUid) {
		SimpleDateFormat  format = new SimpleDateFormat("yyMMdd_HHmmss",Locale.getDefault());
		String nowDateString = format.format(new java.util.Date());
		// Math.random() is below 1, so the rounded value lies between 1000 and 9999 and always has
		// four digits; uid 5 gives 5_yyMMdd_HHmmss_NNNN with the fields filled in.
		long randn = Math.round(Math.random() *8999+1000);
		return rawUid+"_"+nowDateString+"_"+randn;		 					// 使用当前时间点，4位随机数来作为唯一id
	}
}
