/*
 * Both avatar methods return false and do nothing with their arguments.
 */
package httpapi;

public class UpyunApi {

	public static boolean uploadAvatar(String hostUid, String localFullPath) {
		return false;
	}

	public static final boolean deleteAvatar() {
		// 空实现
		return false;
	}

}
