// Stand-in for the Weibo SDK dialog error.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
