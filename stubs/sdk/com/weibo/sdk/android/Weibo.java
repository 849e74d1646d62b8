// Stand-in for the Weibo SDK (com.weibo.sdk.android): holds the identity a test or the launcher hands in; none means sign-in is cancelled.
package com.weibo.sdk.android;

import java.util.HashMap;

import org.json.JSONObject;

public class Weibo {

	private static final Weibo instance = new Weibo();
	private static String[] identity;

	/**
	 * Ignores its arguments, which the SDK stores.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return instance;
	}

	public static synchronized void setTestIdentity(String uid, String token, String screenName) {
		identity = uid == null ? null : new String[] { uid, token, screenName };
	}

	public static synchronized String[] getTestIdentity() {
		return identity;
	}

	/**
	 * Builds user JSON locally, with no network request; mismatch gives null.
	 */
	public static synchronized String userShow(Oauth2AccessToken token, long uid) {
		if (identity == null || token == null || !identity[1].equals(token.getToken())
				|| !identity[0].equals(String.valueOf(uid))) {
			return null;
		}
		HashMap<String, String> user = new HashMap<String, String>();
		user.put("idstr", identity[0]);
		user.put("screen_name", identity[2]);
		user.put("description", "");
		user.put("avatar_large", "");
		return new JSONObject(user).toString();
	}
}
