/*
 * Builds the request parameter lists for the question-and-answer endpoints. Each static method
 * copies its arguments into a new JSONObject under fixed lowercase keys and serializes it. It then
 * passes that text, with one of the class's method-name constants, to the inherited bindParams and
 * returns the resulting list. No state is shared between calls, so they can be made in any order.
 */
package httpapi;

import httpcore.BindParam;
import httpcore.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BaikeApi extends BindParam {
	
	/**
	 * 获取类型问题列表
	 */
	public static final String GET_BAIKE_CLASS_LIST = "getSkinCategory";

	/**
	 * 获取具体的问答分类问题
	 */
	public static final String GET_BAIKE_DETAILS = "getBaikeSkinCategoryCont";

	/**
	 * 获取百科回复列表
	 */
	public static final String GET_BAIKE_REPLY_PAGE = "getBaikeReplyList";	
		
	/**
	 * POST回复内容
	 */
	public static final String POST_BAIKE_REPLY = "postBaikeReply";
	
	
	/**
	 * The baikeID string goes out under probid, the same key the reply calls use; a null
	 * deviceCode or baikeID is left out of the JSON, because org.json removes a key that is put
	 * with null.
	 */
	public static ArrayList<RequestParameter> getBaikeClassListAll(String deviceCode, String baikeID) throws JSONException {
		JSONObject object = new JSONObject();

		object.put("devicecode", deviceCode);	
		object.put("probid", baikeID);	
		return bindParams(GET_BAIKE_CLASS_LIST, object.toString());
	}
	
	public static ArrayList<RequestParameter> getBaikeDetails(int classID, String deviceCode) throws JSONException {
		JSONObject object = new JSONObject();

		object.put("devicecode", deviceCode);	
		// classID is sent as an integer under spaid, not under probid.
		object.put("spaid", classID);
		return bindParams(GET_BAIKE_DETAILS, object.toString());
	}
	
	public static ArrayList<RequestParameter> getBaikeReplyList(String baikeID, String deviceCode, int lastReplyID, int length) throws JSONException {
		JSONObject object = new JSONObject();

		object.put("devicecode", deviceCode);	
		object.put("probid", baikeID);		
		// lastReplyID goes under pbtopid and is always sent, so 0 arrives as pbtopid 0 rather than
		// as a missing key.
		object.put("pbtopid", lastReplyID);		
		object.put("length", length);		
		return bindParams(GET_BAIKE_REPLY_PAGE, object.toString());
	}
	
	
	public static ArrayList<RequestParameter> sendBaikeReply(String baikeID, String deviceCode, String nickname, int uid,
			int userFlag, String replyCont, String imgUrl, String skinID) throws JSONException {

		JSONObject object = new JSONObject();		

		object.put("devicecode", deviceCode);
		object.put("probid", baikeID);
		object.put("uid", uid);		
		object.put("nickname", nickname);
		object.put("flag", userFlag);
		object.put("content", replyCont);
		object.put("imgurl", imgUrl);
		object.put("skinid", skinID);
		return bindParams(POST_BAIKE_REPLY, object.toString());
	}
}
