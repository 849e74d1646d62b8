// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk) entry point.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboDownloadListener;

public class WeiboSDK {

	public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboAPI() {
			private IWeiboDownloadListener downloadListener;

			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
				// Unused here; the SDK calls it when download is cancelled.
				downloadListener = listener;
			}

			@Override
			public boolean registerApp() {
				return true;
			}
		};
	}
}
