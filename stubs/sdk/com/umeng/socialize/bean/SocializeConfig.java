// Stand-in for the Umeng social SDK share configuration: no-ops.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;

public class SocializeConfig {

	/**
	 * Ignores appId and url, which Umeng's version uses for WeChat.
	 */
	public UMWXHandler supportWXPlatform(Context context, String appId, String url) {
		return new UMWXHandler();
	}

	public void supportWXPlatform(Activity activity, UMWXHandler handler) {
	}

	public void supportWXCirclePlatform(Activity activity, String appId, String url) {
	}

	public void supportQQPlatform(Activity activity, String url) {
	}

	public void setPlatformOrder(SHARE_MEDIA... medias) {
	}

	public void setDefaultShareLocation(boolean share) {
	}
}
