/*
 * Fetches a user's review list from the server and turns the JSON reply into CommentNode objects
 * for the page's Handler. getUserReviewList builds the request parameters, queues an AsyncHttpPost
 * on the shared DefaultThreadPool and records it in baseRequestList. The callback reports one of
 * the GET_USER_REVIEW_LIST codes, or a maintenance notice, through the base class.
 * parseUserReviewArray is the only decoder and never returns null.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.ProfileAPI;

import httpcore.AsyncHttpPost;
import httpcore.DefaultThreadPool;
import httpcore.RequestParameter;
import httpcore.RequestResultCallback;

import java.util.ArrayList;
import java.util.List;

import node.CommentNode;
import node.ReviewNode;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileControl extends BaseControl {

	public ProfileControl(Context ctx, Handler pHandler) {
		super(ctx, pHandler);
		// Each instance gets a fresh list, and every request started here is appended to it.
		baseRequestList = new ArrayList<>();
	}

	public void getUserReviewList(int hostUid, int objUid, int commentid, int statusId,
			int length) {
		ArrayList<RequestParameter> parameter = null;
		try {
			// The builder receives statusId before commentid, the reverse of this method's
			// parameter order; if building throws, the page gets ERR_BUILDING_JSON and nothing is
			// sent.
			parameter = ProfileAPI.getUserReviewList(hostUid, objUid, statusId, commentid, length);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.appserver.example/magic.php?do=getUserReviewList", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						//the data pass to page is list!
						callMessageBack(MsgCode.GET_USER_REVIEW_LIST_SUCCESS,
								parseUserReviewArray(string));
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_USER_REVIEW_LIST_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						// Codes prefixed with SA go to the maintenance notice instead of the
						// per-request error code.
						if (errorCode.startsWith("SA"))
							sendSystemMaintance(errorCode);
						else
							callMessageBack(MsgCode.GET_USER_REVIEW_LIST_ERROR, errorCode);
					}
				});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	private static List<CommentNode> parseUserReviewArray(String string) {
		ArrayList<CommentNode> lists = new ArrayList<CommentNode>();
		try {
			// Malformed JSON, or a resultData that is missing, null or not an array, yields an
			// empty list.
			JSONObject jsonObject = new JSONObject(string);
			if (!jsonObject.isNull("resultData")) {
				JSONArray jsonArray = jsonObject.optJSONArray("resultData");
				if (jsonArray != null) {
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						CommentNode infoNode = new CommentNode();
						// An exception here or below stops the loop but keeps the nodes already
						// added: if the third element is not an object, the page gets a
						// two-element list.
						JSONObject jObject = (JSONObject) jsonArray.get(i);
						infoNode.setCommentid(jObject.optInt("commentid"));
						infoNode.setPid(jObject.optInt("pid"));
						infoNode.setUid(jObject.optInt("uid"));
						infoNode.setAuid(jObject.optInt("auid"));
						infoNode.setScore(jObject.optInt("score"));
						infoNode.setSavetime(jObject.optInt("savetime"));
						infoNode.setProdtime(jObject.optLong("prodtime"));
						infoNode.setProdname(jObject.optString("prodname"));
						infoNode.setReview(jObject.optString("review"));
						infoNode.setStatus(jObject.optInt("status"));

						// A missing lastReview leaves the comment without a ReviewNode; a value
						// that is not an object ends parsing like any other exception.
						JSONObject revObject = (JSONObject) jObject.opt("lastReview");
						if (revObject != null) {
							ReviewNode reviewNode = new ReviewNode();
							reviewNode.setUid(revObject.optInt("uid"));
							reviewNode.setNickname(revObject.optString("nickname"));
							reviewNode.setReview(revObject.optString("review"));
							reviewNode.setSkinId(revObject.optString("skinid"));
							reviewNode.setScore(revObject.optInt("score"));
							reviewNode.setStatus(revObject.optInt("status"));
							infoNode.setLastReviewNode(reviewNode);
						}

						lists.add(infoNode);
					}

					return lists;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lists;
	}

}
