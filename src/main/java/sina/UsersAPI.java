/*
 * Fetches a Weibo user's JSON by id, starting a new thread on each call and using the token given
 * at construction.
 */
package sina;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * 微博用户接口。
 */
public class UsersAPI {

	private Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 根据用户ID获取用户信息, 结果在后台线程回调.
	 */
	public void show(final long uid, final RequestListener listener) {
		// Both listener callbacks run on this background thread, so any UI work in them has to be
		// posted to the main thread.
		new Thread() {
			@Override
			public void run() {
				String json = Weibo.userShow(accessToken, uid);
				// A null reply becomes onError with a WeiboException naming the uid; otherwise
				// onComplete receives the raw JSON string.
				if (json != null) {
					listener.onComplete(json);
				} else {
					listener.onError(new WeiboException("user " + uid + " not found"));
				}
			}
		}.start();
	}
}
