// Stand-in for the Umeng social SDK share service: shares nothing, logs and keeps the last share content.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Log.d("UMSocialService", "openShare: " + shareContent);
	}
}
