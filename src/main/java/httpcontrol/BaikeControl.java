/*
 * Sends the four encyclopedia requests: the category list, a category's detail, a page of replies,
 * and posting a reply. Each public method asks BaikeApi for the parameters, then wraps them in an
 * AsyncHttpPost with an anonymous callback. It runs the request on the shared DefaultThreadPool
 * and records it in baseRequestList so that cancelRequest can abort it. Outcomes reach the caller
 * only as Handler messages: parsed nodes on success, the exception text on network failure, and
 * the server error code otherwise. Any error code beginning with "SA" is sent as the shared
 * maintenance message instead.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.BaikeApi;

import httpcore.AsyncHttpPost;
import httpcore.DefaultThreadPool;
import httpcore.RequestParameter;
import httpcore.RequestResultCallback;

import java.util.ArrayList;

import node.BaikeDetailNode;
import node.BaikeNode;
import node.ReplyNode;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaikeControl extends BaseControl {
	public BaikeControl(Context ctx, Handler mHandler) {
		super(ctx, mHandler);
		// The base class leaves this list null, so every subclass constructor must create it
		// before a request method adds to it or cancelRequest clears it.
		baseRequestList = new ArrayList<>();
	}
	/**
	 * 获取百科列表
	 * @param deviceCode 设备标志
	 * @param baikeID 百科的ID
	 */
	public void getBaikeClassList(String deviceCode, String baikeID) {
		ArrayList<RequestParameter> parameter = null;
		try {
			parameter = BaikeApi.getBaikeClassListAll(deviceCode,baikeID);
		} catch (Exception e) {
			e.printStackTrace();
			// If building the parameters throws, the caller gets a bare ERR_BUILDING_JSON message
			// and nothing is sent.
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}

		AsyncHttpPost request = new AsyncHttpPost(
				"http://api.skinclub.example/magic.php?do=getSkinCategory", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						// The parser catches its own exceptions, so malformed JSON still yields
						// the OK code, carrying an empty or partial list rather than an error.
						ArrayList<BaikeNode> typeList = parseBaikeClassList(string);
						callMessageBack(MsgCode.GET_BAIKE_CLASS_LIST_OK, typeList);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_BAIKE_CLASS_LIST_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						 // startsWith is called directly on errorCode, so the callback must never
						 // pass null here.
						 if(errorCode.startsWith("SA")){
							   sendSystemMaintance(errorCode);
						 }else{
							 callMessageBack(MsgCode.GET_BAIKE_CLASS_LIST_ERROR, errorCode); 
						 }
					}

				});
		DefaultThreadPool.getInstance().execute(request);
		// Keeping the request in the list is what lets cancelRequest abort it later; the entry
		// stays until cancelRequest clears the list.
		baseRequestList.add(request);
	}

	/**
	 * 获取百科详细信息
	 * @param classID  百科分类的ID  
	 * @param deviceCode 设备标志  
	 */
	public void getBaikeClassDetails(int classID, String deviceCode) {
		ArrayList<RequestParameter> parameter = null;
		try {
			parameter = BaikeApi.getBaikeDetails(classID,deviceCode);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost request = new AsyncHttpPost(
				"http://api.skinclub.example/magic.php?do=getBaikeSkinCategoryCont", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						// The detail node is never null: when resultData is absent or not an
						// object, it keeps the defaults BaikeDetailNode sets.
						BaikeDetailNode bNode = parseBaikeDetails(string);
						callMessageBack(MsgCode.GET_BAIKE_DETAIL_OK, bNode);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_BAIKE_DETAIL_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						 if(errorCode.startsWith("SA")){
							   sendSystemMaintance(errorCode);
						 }else{
							 callMessageBack(MsgCode.GET_BAIKE_DETAIL_ERROR, errorCode); 
						 }
					}

				});
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}

	
	
	/**
	 * 获取百科的回复列表
	 * @param baikeID 百科的ID
	 * @param deviceCode 设备标志
	 * @param replyID 回复的ID
	 * @param length 请求的数据量
	 */	
	public void getBaikeReplyList(String baikeID, String deviceCode,int replyID, int length){
		
		ArrayList<RequestParameter> parameter = null;
		try {
			parameter = BaikeApi.getBaikeReplyList(baikeID, deviceCode, replyID, length);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		
		AsyncHttpPost request = new AsyncHttpPost(
				"http://api.skinclub.example/magic.php?do=getBaikeReplyList", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						ArrayList<ReplyNode> rlist =parseBaikeReplyList(string);;
						// An empty list is a valid success result, for example when a page has no
						// replies.
						callMessageBack(MsgCode.GET_BAIKE_REPLY_PAGE_OK, rlist);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_BAIKE_REPLY_PAGE_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						 if(errorCode.startsWith("SA")){
							   sendSystemMaintance(errorCode);
						 }else{
							 callMessageBack(MsgCode.GET_BAIKE_REPLY_PAGE_ERROR, errorCode); 
						 }
					}

				});
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	
	}
	
	/**
	 *提交百科的回复
	 * @param baikeID 百科的ID
	 * @param deviceCode 设备标志
	 * @param nickname 用户昵称
	 * @param uid 用户ID
	 * @param userFlag 用户标志
	 * @param replyCont 回复的文本内容
	 * @param imgUrl 图片地址
	 * @param skinID 肤质ID
	 */	
	public void postBaikeReply(String baikeID, String deviceCode,String nickname, int uid,
			int userFlag, String replyCont,String imgUrl,String skinID){
		ArrayList<RequestParameter> parameter = null;
		try {
			parameter = BaikeApi.sendBaikeReply(baikeID,deviceCode, nickname, uid, userFlag,replyCont, imgUrl,skinID);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		
		AsyncHttpPost request = new AsyncHttpPost(
				"http://api.skinclub.example/magic.php?do=postBaikeReply", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						// A successful post is reported with the raw response string, unparsed.
						callMessageBack(MsgCode.POST_BAIKE_REPLY_OK, string);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.POST_BAIKE_REPLY_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						 if(errorCode.startsWith("SA")){
							   sendSystemMaintance(errorCode);
						 }else{
							 callMessageBack(MsgCode.POST_BAIKE_REPLY_ERROR, errorCode); 
						 }
					}

				});
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	
	}

	
	
	
	/**
	 * Maps each element of the resultData array to a BaikeNode: probid becomes the id, iconid the
	 * icon, skinproblem the display name, plus category and spaid as the class id. Missing keys
	 * fall back to optString's "" or optInt's 0. An exception ends the loop but keeps what was
	 * built. For example, if the third of three elements is not an object, the cast throws and a
	 * list of two nodes is returned.
	 */
	private ArrayList<BaikeNode> parseBaikeClassList(String string) {
		ArrayList<BaikeNode> baikeList = new ArrayList<BaikeNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			if (!jObject.isNull("resultData")) {
				JSONArray jsonArray = jObject.optJSONArray("resultData");
				if (jsonArray != null) {
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						BaikeNode temp = new BaikeNode();
						temp.setBaikeID(object.optString("probid"));
						temp.setIconID(object.optInt("iconid"));
						temp.setSkinShowName(object.optString("skinproblem"));
						temp.setCategory(object.optString("category"));
						temp.setClassID(object.optInt("spaid"));
						baikeList.add(temp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baikeList;
	}
	
	/**
	 * Reads pbdetail and spaid from the resultData object into a fresh node. Bad JSON or a missing
	 * object leaves the node as constructed instead of returning null.
	 */
	private BaikeDetailNode parseBaikeDetails(String string) {
		BaikeDetailNode mNode = new BaikeDetailNode();
		try {
			JSONObject jObject = new JSONObject(string);
			if (!jObject.isNull("resultData")) {	
				JSONObject jsonObj = jObject.optJSONObject("resultData");
				if (jsonObj!= null) {	
					mNode.setDetail(jsonObj.optString("pbdetail"));
					mNode.setClassID(jsonObj.optInt("spaid"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNode;
	}
	
	
	/**
	 * Builds one ReplyNode per element of resultData. userflag is stored as the status, imgurl as
	 * the file URL and pbtopid as the topic id. saveTime is read as a long and becomes 0 when
	 * absent. As in the other parsers, a failing element stops the loop and the replies parsed
	 * before it are returned.
	 */
	private ArrayList<ReplyNode> parseBaikeReplyList(String value){
		
		ArrayList<ReplyNode> rlist = new ArrayList<ReplyNode>();
		try {
			JSONObject jsonObject = new JSONObject(value);
			if (!jsonObject.isNull("resultData")) {
				JSONArray jsonArray = jsonObject.optJSONArray("resultData");
				if (jsonArray != null) {
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						ReplyNode temp=new ReplyNode();
 
						temp.setUid(object.optInt("uid"));
						temp.setNickname(object.optString("nickname"));
						temp.setSaveTime(object.optLong("saveTime"));
						temp.setContent(object.optString("content"));
						temp.setStatus(object.optInt("userflag"));
						temp.setFileUrl(object.optString("imgurl"));
						temp.setSkinId(object.optString("skinid"));
						temp.setTopicId(object.optInt("pbtopid"));
						rlist.add(temp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlist;

	}

	
}
