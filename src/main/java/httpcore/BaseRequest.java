/*
 * Subclasses set request in their constructor. run then executes on a pool thread, and its outcome
 * goes through success, error or netFail to the callback. Another thread can take getRequest() and
 * abort it, after which every result method stays silent.
 */
package httpcore;

import java.io.File;
import java.io.IOException;
import java.net.ProxySelector;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * 所有请求的基类: 在线程池中执行, getRequest() 供取消 (abort)
 */
public abstract class BaseRequest implements Runnable {

	protected static final int TIME_OUT = 20 * 1000;

	/**
	 * Volatile because it is written by the constructing thread and read by the pool thread and by
	 * any aborting thread.
	 */
	protected volatile HttpUriRequest request;
	protected RequestResultCallback callback;

	public HttpUriRequest getRequest() {
		return request;
	}

	/**
	 * 执行请求, 返回状态码, 响应体放在 body[0]
	 */
	protected static int execute(HttpUriRequest req, String[] body) throws IOException {
		// Each call creates a fresh client with 20-second connect and read timeouts, routed
		// through the default ProxySelector. The finally block shuts it down, so the body must be
		// read before returning.
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setIntParameter("http.connection.timeout", TIME_OUT)
				.setIntParameter("http.socket.timeout", TIME_OUT);
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager()
				.getSchemeRegistry(), ProxySelector.getDefault()));
		try {
			HttpResponse response = client.execute(req);
			body[0] = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			return response.getStatusLine().getStatusCode();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	protected boolean isAborted() {
		return request.isAborted();
	}

	protected void success(String s) {
		if (!isAborted())
			callback.onSuccess(s);
	}

	protected void error(String code) {
		if (!isAborted())
			callback.onError(code);
	}

	protected void netFail(Exception e) {
		if (!isAborted())
			callback.onNetFail(e.getMessage() == null || e instanceof UnknownHostException
					? new IOException(e.toString(), e) : e);
	}

	/**
	 * PUT 本地文件到 request 的地址 (上传用)
	 */
	protected void upload(String localFilePath) {
		// A null path, a directory or an unreadable file fails before any network use.
		File file = localFilePath == null ? null : new File(localFilePath);
		if (file == null || !file.isFile() || !file.canRead()) {
			error("UP001");
			return;
		}
		int status;
		try {
			((HttpPut) request).setEntity(new FileEntity(file, "application/octet-stream"));
			status = execute(request, new String[1]);
		} catch (Exception e) {
			netFail(e);
			return;
		}
		// 200, 201 and 204 all count as success and report the full target URI. The response body
		// is discarded.
		if (status == 200 || status == 201 || status == 204)
			success(request.getURI().toString());
		else
			error("UP002");
	}
}
