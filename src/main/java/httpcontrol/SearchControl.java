/*
 * Sends a product search built from the user's device, skin, age, city and query details, and
 * reports the matched products to the page's Handler. searchProduct builds the parameters, queues
 * an AsyncHttpPost on DefaultThreadPool and tracks it in baseRequestList. On success
 * parseProductsJson turns resultData into ProductNode objects; failures map to SEARCH_INFO codes
 * or, for SA-prefixed codes, a maintenance notice.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.SearchApi;

import httpcore.AsyncHttpPost;
import httpcore.DefaultThreadPool;
import httpcore.RequestParameter;
import httpcore.RequestResultCallback;

import java.util.ArrayList;

import node.ProductNode;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchControl extends BaseControl {

	public SearchControl(Context ctx, Handler pHandler) {
		super(ctx, pHandler);
		baseRequestList = new ArrayList<>();
	}

	public void searchProduct(String deviceCode, String skinId, int ageId, String cityCode, int kongId, String searchText, int uid){
		ArrayList<RequestParameter> parameter = null;
		try {
			parameter = SearchApi.searchProduct(deviceCode, skinId, ageId, cityCode,kongId, searchText, uid);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while building parameters stops here, so no request is queued.
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.appserver.example/magic.php?do=searchProducts", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						// prods is never null, so an unreadable reply reaches the page as an empty
						// result rather than an error.
						ArrayList<ProductNode> prods = parseProductsJson(string);
						callMessageBack(MsgCode.SEARCH_INFO_OK, prods);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.SEARCH_INFO_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("SA"))
							sendSystemMaintance(errorCode);
						else
							callMessageBack(MsgCode.SEARCH_INFO_ERROR, errorCode);
					}

				});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	
	private ArrayList<ProductNode> parseProductsJson(String string){
		ProductNode temp;
		JSONObject jObject;
		ArrayList<ProductNode> list = new ArrayList<ProductNode>();
		try {
			jObject = new JSONObject(string);
			// Missing, null or non-array resultData skips the loop and returns the empty list.
			if (!jObject.isNull("resultData")) {
				JSONArray jsonArray = jObject.optJSONArray("resultData");
				if (jsonArray != null) {
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						// jObject is reused for each element after the outer object is parsed; a
						// non-object element throws, and the products parsed so far are returned.
						jObject = (JSONObject) jsonArray.get(i);
						temp = new ProductNode();
						temp.setProdId(jObject.optInt("pid"));
						temp.setUid(jObject.optInt("uid"));
						temp.setTitle(jObject.optString("prodname"));
						temp.setPrice(jObject.optInt("price"));
						temp.setSaveTime(jObject.optLong("savetime"));
						temp.setBuyUrl(jObject.optString("buyurl"));

						list.add(temp);
					}
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
}
