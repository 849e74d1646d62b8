/*
 * Builds the parameters every API call posts: action, apiver from AppConfig.API_VER, and the JSON
 * data, in that order. bindUidParams appends uid as a decimal string, so 42 becomes "42".
 */
package httpcore;

import config.AppConfig;

import java.util.ArrayList;

/**
 * 请求参数: action, apiver, data (JSON), 以及可选的 uid
 */
public class BindParam {

	protected static ArrayList<RequestParameter> bindParams(String action, String json) {
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("action", action));
		params.add(new RequestParameter("apiver", AppConfig.API_VER));
		params.add(new RequestParameter("data", json));
		return params;
	}

	protected static ArrayList<RequestParameter> bindUidParams(String action, int uid, String json) {
		ArrayList<RequestParameter> params = bindParams(action, json);
		params.add(new RequestParameter("uid", String.valueOf(uid)));
		return params;
	}
}
