/*
 * Builds parameter lists for the diary bottle endpoints: posting, listing and deleting a user's
 * own bottles, reading the plaza page, and liking another user's bottle. Each method writes its
 * arguments into a fresh JSONObject, serializes it, and passes it with a method-name constant to
 * the inherited bindParams. None of the methods keeps state between calls.
 */
package httpapi;

import httpcore.BindParam;
import httpcore.RequestParameter;

import java.util.ArrayList;

import node.AttachmentNode;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaryApi extends BindParam {

	/**
	 * 发送瓶子
	 */
	public static final String POST_USER_DIARY = "postUserDiaryBottle";
	/**
	 * 获取瓶子列表
	 */
	public static final String GET_USER_DIARY_LIST = "getUserDiaryList";
	/**
	 * 删除用户的这个瓶子
	 */
	public static final String DELETE_USER_DIARY = "deleteUserDiary";

	/**
	 * 请求广场列表
	 */
	public static final String GET_DIARY_PLAZA = "getDiaryPlazaPage";

	/**
	 * 赞其他人的瓶子
	 */
	public static final String INCREASE_DIARY_AGREE_NUM ="increaseAgreeNumber";

	public static ArrayList<RequestParameter> getUserDiaryList(int uid, int lastDiaryId, int length, String deviceCode)
			throws JSONException {

		JSONObject object = new JSONObject();
		object.put("uid", uid);
		// lastDiaryId is always sent under bottleid, 0 included, next to the length value.
		object.put("bottleid", lastDiaryId);
		object.put("length", length);
		object.put("devicecode", deviceCode);
		return bindParams(GET_USER_DIARY_LIST, object.toString());

	}

	public static ArrayList<RequestParameter> postUserDiary(int uid, String nickname, String content, String skinId,
			int typeID, String  deviceCode, AttachmentNode atts) throws JSONException {

		JSONObject object = new JSONObject();
		object.put("uid", uid);
		object.put("nickname", nickname);
		object.put("skinid", skinId);
		object.put("content", content);
		object.put("type", typeID);		
		object.put("devicecode", deviceCode);
		// atts must not be null, since its type and web URL are read here; only those two
		// attachment fields are sent.
		object.put("atttype", atts.getType());
		object.put("attweburl", atts.getWebUrl());
		return bindParams(POST_USER_DIARY, object.toString());
	}

	public static ArrayList<RequestParameter> deleteUserDiary(int uid, int diaryId,  String  deviceCode) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("uid", uid);
		object.put("bottleid", diaryId);
		object.put("devicecode", deviceCode);
		return bindParams(DELETE_USER_DIARY, object.toString());
	}
	
	public static ArrayList<RequestParameter> getDiaryPlazaPage(int lastPlazaID, 
			String deviceCode, int length) throws JSONException {
		JSONObject object = new JSONObject();		
		object.put("devicecode", deviceCode);
		// The plaza cursor goes under plazaid and is always present, even when it is 0.
		object.put("plazaid", lastPlazaID);
		object.put("length", length);
		return bindParams(GET_DIARY_PLAZA, object.toString());
	}	
	
	public static ArrayList<RequestParameter> agreeFromDiaryPlaza(int actUID, int authorUID, String deviceCode, 
			int plazaID, int bottleID) throws JSONException {
		
		JSONObject object = new JSONObject();
		
		object.put("devicecode", deviceCode);		
		object.put("plazaid", plazaID);
		object.put("bottleid", bottleID);
		// The bottle author's id goes under uid and the liking user's id under actuid, so swapping
		// the first two arguments swaps the roles the server sees.
		object.put("uid", authorUID);
		object.put("actuid", actUID);
		return bindParams(INCREASE_DIARY_AGREE_NUM, object.toString());
	}

}
