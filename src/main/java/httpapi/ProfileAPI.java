/*
 * Builds parameter lists for a user's review list and collected data. Both methods serialize a
 * fresh JSONObject and pass it, together with hostUid, to the inherited bindUidParams, which means
 * hostUid travels both in the body as uid and as its own argument.
 */
package httpapi;

import httpcore.BindParam;
import httpcore.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAPI extends BindParam {

	public static final String GET_USER_REVIEW_LIST = "getUserReviewList";

	public static final String GET_USER_COLLECTED_DATA = "getUserCollectedData";

	public static ArrayList<RequestParameter> getUserReviewList(int hostUid,
			int obvUid, int statusId, int commentid, int length)
			throws JSONException {

		JSONObject object = new JSONObject();

		object.put("uid", hostUid);
		// obvUid goes under myuid while hostUid fills uid; commentid is added only when it is
		// above 0, so 0 requests the list without one.
		object.put("myuid", obvUid);
		object.put("status", statusId);
		if (commentid > 0) {
			object.put("commentid", commentid);
		}
		object.put("length", length);

		return bindUidParams(GET_USER_REVIEW_LIST, hostUid, object.toString());
	}

	public static ArrayList<RequestParameter> getUserCollectedData(int hostUid,
			int length) throws JSONException {

		JSONObject object = new JSONObject();

		object.put("uid", hostUid);
		object.put("length", length);

		return bindUidParams(GET_USER_COLLECTED_DATA, hostUid,
				object.toString());
	}

}
