/*
 * Logging is off: ShowLog ignores its argument and IS_DEBUG is false.
 */
package utils;

public class LogUtil {
	
	public static final boolean IS_DEBUG=false;
	
	public static void ShowLog(String logStr) {
	}
}
