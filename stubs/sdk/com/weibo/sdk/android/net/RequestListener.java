// Stand-in for the Weibo SDK request callback.
package com.weibo.sdk.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {

	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
