// Stand-in for the Sina Weibo SDK download-prompt callback.
package com.sina.weibo.sdk.api;

public interface IWeiboDownloadListener {

	void onCancel();
}
