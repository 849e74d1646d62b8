/*
 * Reads this app's own package data. Version code and name both come from one shared PackageInfo
 * lookup, and the distribution channel comes from the UMENG_CHANNEL manifest meta-data, falling
 * back to DEFAULT_CHANNEL.
 */
package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkUtil {

	/**
	 * Channel used when the manifest carries no UMENG_CHANNEL meta-data.
	 */
	private static final String DEFAULT_CHANNEL = "official";

	/**
	 * Returns null when the package manager cannot find the app's own package, after printing the
	 * stack trace; the two callers turn that null into 0 or an empty string.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Both a failed lookup and a null versionName give an empty string, so callers never
		// receive null.
		return info != null && info.versionName != null ? info.versionName : "";
	}

	public static String getChannel(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// get plus toString, rather than getString, so that a channel the manifest stores
				// as a number is still returned as text.
				Object channel = appInfo.metaData.get("UMENG_CHANNEL");
				if (channel != null)
					return channel.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when the meta-data block or the key is absent, or when the lookup throws.
		return DEFAULT_CHANNEL;
	}
}
