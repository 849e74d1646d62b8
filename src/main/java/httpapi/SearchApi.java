/*
 * Builds the parameter list for product search. The search text and the user's skin, age, city,
 * kqid and device values are written into a JSONObject, serialized, and passed with SEARCH_PRODS
 * to the inherited bindParams.
 */
package httpapi;

import httpcore.BindParam;
import httpcore.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有和搜索相关的Api
 * 
 */
public class SearchApi extends BindParam {

	/** 搜索产品 */
	public static final String SEARCH_PRODS = "searchProducts";

	public static ArrayList<RequestParameter> searchProduct(String deviceCode,
			String skinId, int ageId, String cityCode, int kongId,
			String searchText, int uid) throws JSONException {

		JSONObject object = new JSONObject();

		object.put("devicecode", deviceCode);
		object.put("skinid", skinId);
		object.put("ageid", ageId);
		object.put("citycode", cityCode);
		object.put("kqid", kongId);
		object.put("uid", uid);
		object.put("search", searchText);

		return bindParams(SEARCH_PRODS, object.toString());
	}

}
