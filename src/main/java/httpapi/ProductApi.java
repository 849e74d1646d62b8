/*
 * Prepares request parameter lists for the product endpoints: products cited by a blog, daily new
 * items, category and second-level listings, product detail, reviews, and buy-link tap counting.
 * Every method copies its arguments into a new JSONObject and serializes it. Review listing,
 * posting and editing go through the inherited bindUidParams with hostUid, and the rest go through
 * bindParams. Cursors such as pid and reviewid are added only when positive, so 0 sends no cursor
 * key.
 */
package httpapi;

import httpcore.BindParam;
import httpcore.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品各种接口调用
 */

public class ProductApi extends BindParam {

	/**
	 * 获取文章引用的产品列表
	 */
	public static final String GET_BLOG_IDS_LIST_PROD = "getBlogIDsProduct";

	/**
	 * 获取每日上新数据
	 */
	public static final String GET_DAILY_NEWLY_LIST = "getDailyNewlyList";

	/**
	 * 根据分类获取产品列表
	 */
	public static final String GET_PROD_CAT_LIST = "getProdCatList";

	/**
	 * 根据二级分类获取产品分页数据
	 */
	public static final String GET_PROD_SECOND_LIST = "getProdSecondList";
	
	/**
	 * 根据产品的ID，获取详细数据
	 */
	public static final String GET_PROD_DETAIL = "getProdEightDetail";

	/**
	 * 根据产品ID获取点评数据
	 */
	public static final String GET_PROD_REVIEW_LIST = "getProdReviewList";
	
	/**
	 * 对产品发表评论
	 */
	public static final String POST_REVIEW = "postReview";

	/**
	 * 对已点评的产品进行修改
	 */
	public static final String EDIT_REVIEW = "editReview";

	/**
	 * 插入点击统计函数
	 */
	public static final String POST_TAP_COUNTER = "tapProductBuyLink";

	
	/**
	 * ids is sent as one string under idslist, and its format is left entirely to the caller.
	 */
	public static ArrayList<RequestParameter> getIDsProduct(String deviceCode,
			int uid, int blogId, int sourceType, String ids)
			throws JSONException {

		JSONObject object = new JSONObject();
		object.put("devicecode", deviceCode);
		object.put("uid", uid);
		object.put("sourcetype", sourceType);
		object.put("blogid", blogId);
		object.put("idslist", ids);
		return bindParams(GET_BLOG_IDS_LIST_PROD, object.toString());
	}

	public static ArrayList<RequestParameter> getDailyNewList(int uid,
			String deviceCode, String skinId, int ageId, String cityCode,
			int kongId) throws JSONException {

		JSONObject object = new JSONObject();
		object.put("uid", uid);
		object.put("devicecode", deviceCode);
		object.put("skinid", skinId);
		object.put("ageid", ageId);
		object.put("citycode", cityCode);
		// kongId travels under kqid, the same key that placeId fills in the listing calls below.
		object.put("kqid", kongId);
		return bindParams(GET_DAILY_NEWLY_LIST, object.toString());
	}

	public static ArrayList<RequestParameter> getProdCatList(String deviceCode,
			int category, int length, int lastPid, String skinId,
			int placeId, int ageId) throws JSONException {

		JSONObject object = new JSONObject();
		object.put("devicecode", deviceCode);
		object.put("category", category);
		object.put("skinid", skinId);
		object.put("kqid", placeId);
		object.put("ageid", ageId);
		object.put("length", length);
		// With lastPid 0 the JSON carries no pid key; with 120 it carries pid 120.
		if (lastPid > 0) {
			object.put("pid", lastPid);
		}
		return bindParams(GET_PROD_CAT_LIST, object.toString());
	}
	
	
	public static ArrayList<RequestParameter> getProdSecondList(String deviceCode,
			int secondId, int length, int lastPid, String skinId,
			int placeId, int ageId) throws JSONException {

		JSONObject object = new JSONObject();
		object.put("devicecode", deviceCode);
		object.put("secondid", secondId);
		object.put("skinid", skinId);
		object.put("kqid", placeId);
		object.put("ageid", ageId);
		object.put("length", length);
		// Same cursor rule as getProdCatList, but the listing is chosen by secondid instead of
		// category.
		if (lastPid > 0) {
			object.put("pid", lastPid);
		}
		return bindParams(GET_PROD_SECOND_LIST, object.toString());
	}

	public static ArrayList<RequestParameter> getProdDetail(String deviceCode,
			int pid, String secondId, int uid) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("devicecode", deviceCode);
		// secondId is a String here, whereas getProdSecondList takes it as an int, so both types
		// reach the same secondid key.
		object.put("secondid", secondId);
		object.put("pid", pid);
		// A uid of 0 or below leaves the uid key out of the detail request entirely.
		if (uid > 0) {
			object.put("uid", uid);
		}
		return bindParams(GET_PROD_DETAIL, object.toString());
	}
		
	public static ArrayList<RequestParameter> getProdReviewList(
			int hostUid, String deviceCode, int pid, int lastReviewId,
			int length, String skinId) throws JSONException {

		JSONObject object = new JSONObject();
		object.put("devicecode", deviceCode);
		object.put("pid", pid);
		object.put("skinid", skinId);
		object.put("length", length);
		if (lastReviewId > 0) {
			object.put("reviewid", lastReviewId);
		}

		// hostUid is passed only to bindUidParams and is not written into the JSON here, unlike
		// postReview, which also puts it under uid.
		return bindUidParams(GET_PROD_REVIEW_LIST, hostUid, object.toString());
	}

	public static ArrayList<RequestParameter> postReview(
			int hostUid, int authorUid, String nickname,
			String token, String deviceCode, int pid, String review, int score,
			int ageId, String skinId, int statusId, int kongId,
			String cityCode, String prodName, long prodTime) throws JSONException {

		JSONObject object = new JSONObject();
		object.put("nickname", nickname);
		object.put("token", token);		
		object.put("devicecode", deviceCode);
		object.put("pid", pid);
		object.put("uid", hostUid);
		// hostUid goes under uid and authorUid under auid; statusId is sent as status, not as
		// statusid the way BlogApi does it.
		object.put("auid", authorUid);
		object.put("review", review);
		object.put("score", score);
		object.put("ageid", ageId);
		object.put("skinid", skinId);
		object.put("kqid", kongId);
		object.put("status", statusId);
		// prodTime is a long and is written as a JSON number without any conversion.
		object.put("prodtime", prodTime);
		object.put("prodname", prodName);
		object.put("citycode", cityCode);

		return bindUidParams(POST_REVIEW, hostUid, object.toString());
	}

	public static ArrayList<RequestParameter> editReview(int revId,
			int authorUid, int hostUid, String nickname,  String token, String deviceCode, 
			int pid, String review, int score, int ageId, String skinId,
			int statusId, int kongId, String cityCode, String prodName, long prodTime)
			throws JSONException {

		JSONObject object = new JSONObject();
		// editReview sends the same fields as postReview plus reviewid, but takes authorUid before
		// hostUid, so callers must not reuse postReview's argument order.
		object.put("reviewid", revId);
		object.put("nickname", nickname);
		object.put("token", token);
		object.put("devicecode", deviceCode);
		object.put("pid", pid);
		object.put("uid", hostUid);
		object.put("auid", authorUid);
		object.put("review", review);
		object.put("score", score);
		object.put("ageid", ageId);
		object.put("skinid", skinId);
		object.put("kqid", kongId);
		object.put("status", statusId);		
		object.put("prodname", prodName);
		object.put("prodtime", prodTime);
		object.put("citycode", cityCode);

		return bindUidParams(EDIT_REVIEW, hostUid, object.toString());
	}
	

	public static ArrayList<RequestParameter> tapProdDetailLink(String deviceCode, String skinId,
				int ageId, int uid, int pid) throws JSONException {
			
			JSONObject object = new JSONObject();
			
			object.put("devicecode", deviceCode);			
			object.put("skinid", skinId);
			object.put("ageid", ageId);
			object.put("uid", uid);
			object.put("pid", pid);
			
			// Tap counting uses bindParams, so uid is sent only inside the JSON, never as a
			// separate argument.
			return bindParams(POST_TAP_COUNTER, object.toString());
		}
	
	

}
