// Stand-in for the Weibo SDK single sign-on: completes only for the identity handed to Weibo.setTestIdentity, else cancels.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	/**
	 * Opens neither the Weibo app nor a web dialog, and ignores packageName. It completes at once
	 * with expires_in fixed at 86400.
	 */
	public void authorize(WeiboAuthListener listener, String packageName) {
		String[] identity = Weibo.getTestIdentity();
		if (identity == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", identity[1]);
		values.putString("expires_in", "86400");
		values.putString("uid", identity[0]);
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
