// Stand-in for the Tencent QQ connect SDK: sign-in completes only for the identity a test or the launcher hands in, else cancels.
package com.tencent.tauth;

import java.util.HashMap;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	private static String[] identity;
	private String[] session;

	public static synchronized void setTestIdentity(String openid, String token, String nickname) {
		identity = openid == null ? null : new String[] { openid, token, nickname };
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return session != null;
	}

	/**
	 * Answers at once on the calling thread, with no login screen. The real SDK opens the QQ app
	 * or a web login and reports through the listener later. With no test identity set, this stub
	 * only cancels.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		String[] user;
		synchronized (Tencent.class) {
			user = identity;
		}
		if (user == null) {
			listener.onCancel();
			return;
		}
		session = user;
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("openid", user[0]);
		values.put("access_token", user[1]);
		values.put("expires_in", 7776000);
		listener.onComplete(new JSONObject(values));
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		login(activity, scope, listener);
	}

	public void logout(Context context) {
		session = null;
	}

	/**
	 * Empty here, so it never calls a listener. In the real SDK, this passes the login activity's
	 * result on to the listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Sends no network request. Only user/get_user_info, after a login, gets ret 0, with the test
	 * nickname and an empty figureurl_2. Every other path gets ret 100030.
	 */
	public void requestAsync(String graphPath, Bundle params, String httpMethod, final IRequestListener listener,
			final Object state) {
		final HashMap<String, Object> values = new HashMap<String, Object>();
		if (session != null && "user/get_user_info".equals(graphPath)) {
			values.put("ret", 0);
			values.put("nickname", session[2]);
			values.put("figureurl_2", "");
		} else {
			values.put("ret", 100030);
			values.put("msg", "no valid session");
		}
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject(values), state);
			}
		}.start();
	}
}
