/*
 * Runs one form POST on a pool thread and turns the HTTP status and JSON body into a single
 * callback. Parameters are URL-encoded as UTF-8. A 200 response whose JSON has a non-empty string
 * errorCode goes to error with that code; otherwise the raw body goes to success.
 */
package httpcore;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST 表单请求, 响应为 JSON: 非空 errorCode 表示错误
 */
public class AsyncHttpPost extends BaseRequest {

	private ArrayList<RequestParameter> parameters;

	public AsyncHttpPost(String url, ArrayList<RequestParameter> params, RequestResultCallback cb) {
		this.request = new HttpPost(url);
		this.parameters = params;
		this.callback = cb;
	}

	@Override
	public void run() {
		// A single-slot array used as an out parameter, which execute fills with the response
		// body.
		String[] body = new String[1];
		int status;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (parameters != null) {
				for (RequestParameter p : parameters)
					pairs.add(new BasicNameValuePair(p.getName(), p.getValue()));
			}
			((HttpPost) request).setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			status = execute(request, body);
		} catch (Exception e) {
			netFail(e);
			return;
		}
		if (status == 404) {
			error("404");
		} else if (status != 200) {
			error("NET002");
		} else {
			try {
				// opt returns null for a missing key, so a body of {"data":1} succeeds.
				// {"errorCode":"E1"} errors with E1, while an empty or numeric errorCode still
				// succeeds.
				Object code = new JSONObject(body[0]).opt("errorCode");
				if (code instanceof String && ((String) code).length() > 0)
					error((String) code);
				else
					success(body[0]);
			} catch (JSONException e) {
				// An empty body, which is what execute gives when there is no entity, fails
				// parsing and ends here.
				error("NET010");
			}
		}
	}

	/**
	 * 同步 GET, 返回响应内容, 失败返回 null
	 */
	public static String getUrlString(String url) {
		try {
			String[] body = new String[1];
			// Runs on the caller's thread. Any non-200 status or exception gives null.
			return execute(new HttpGet(url), body) == 200 ? body[0] : null;
		} catch (Exception e) {
			return null;
		}
	}
}
