// Stand-in for the Sina Weibo SDK API handle.
package com.sina.weibo.sdk.api;

public interface IWeiboAPI {

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean registerApp();
}
