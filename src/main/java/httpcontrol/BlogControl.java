/*
 * Sends the article requests: the home list, a tag-filtered list, the saved list, a single
 * article's detail, and marking an article as saved or not. Each public method builds parameters
 * through BlogApi and posts them asynchronously on DefaultThreadPool. It records the request for
 * cancelRequest and reports the outcome through the inherited Handler helpers. Error codes
 * beginning with "SA" become the maintenance message. List responses are parsed by
 * parseSubjectList or parseCollectedBlogList, which read different fields, and a detail response
 * by parseBlogDetail. The static array parser serves callers that already hold a JSONArray.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.BlogApi;

import httpcore.AsyncHttpPost;
import httpcore.DefaultThreadPool;
import httpcore.RequestParameter;
import httpcore.RequestResultCallback;

import java.util.ArrayList;

import node.BlogNode;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogControl extends BaseControl{

	public BlogControl(Context ctx, Handler pHandler) {
		super(ctx, pHandler);
		// The list must exist before any request method runs, because each one adds to it and
		// cancelRequest clears it.
		baseRequestList = new ArrayList<>();
	}
	
	/**
	 * 获取首页的资讯列表
	 * 
	 * @param skinId  肤质Id
	 * @param ageId  年龄Id
	 * @param costId  花费Id
	 * @param cityCode  城市编码
	 * @param subjectId  专题Id
	 * @param length  请求的数据量
	 */
	
	public void getHomeBlogList(String skinId, int ageId, int costId, String cityCode, int subjectId, int length){
		ArrayList<RequestParameter> parameter = null;
		try {
			parameter = BlogApi.getHomeBlogList(skinId,ageId,costId,cityCode,subjectId, length);
		} catch (Exception e) {
			e.printStackTrace();
			// A parameter-building failure only sends ERR_BUILDING_JSON; no network call is made.
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost request = new AsyncHttpPost("http://api.skinclub.example/magic.php?do=getHomeBlogList", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						// The home and tagged lists share parseSubjectList, so changing that
						// mapping changes both screens.
						ArrayList<BlogNode> blogs = parseSubjectList(string);
						callMessageBack(MsgCode.GET_HOME_SUBJECT_LIST_SUCCESS, blogs);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_HOME_SUBJECT_LIST_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						 if(errorCode.startsWith("SA")){
							   sendSystemMaintance(errorCode);
						 }else{
							 callMessageBack(MsgCode.GET_HOME_SUBJECT_LIST_ERROR, errorCode);
						 }
					}

				});
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	
	/**
	 * 获取带同一标签的资讯列表
	 * @param mTag  标签
	 * @param skinId  肤质Id
	 * @param deviceCode  设备标志
	 * @param ageId  年龄Id
	 * @param length 请求的数据量
	 * @param pageId 数据请求的页码 
	 */
	
	public void getTaggedBlogList(String mTag, String skinId, String deviceCode, int ageId, int length, int pageId){
		ArrayList<RequestParameter> parameter = null;
		try {
			parameter = BlogApi.getTagRelatedBlogList(mTag, skinId, deviceCode, ageId, length, pageId);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost request = new AsyncHttpPost("http://api.skinclub.example/magic.php?do=tagRelatedBlogList", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						ArrayList<BlogNode> blogs = parseSubjectList(string);
						// Parse errors are swallowed, so a malformed body still arrives under the
						// OK code as an empty or shortened list.
						callMessageBack(MsgCode.GET_TAGGED_BLOG_LIST_OK, blogs);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_TAGGED_BLOG_LIST_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						 if(errorCode.startsWith("SA")){
							   sendSystemMaintance(errorCode);
						 }else{
							 callMessageBack(MsgCode.GET_TAGGED_BLOG_LIST_ERROR, errorCode);
						 }
					}

				});
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	/**
	 * 加载收藏的资讯列表
	 * @param uid 发起请求的用户UID
	 * @param subjectId 专题Id
	 * @param length 请求的数据量
	 */
	public void getCollectBlogList(int uid, int subjectId, int length){
		ArrayList<RequestParameter> parameter = null;
		try {
			parameter = BlogApi.getCollectBlogList(uid, subjectId, length);
			
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost request = new AsyncHttpPost("http://api.skinclub.example/magic.php?do=getCollectBlogList", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						// The saved list has its own parser because its elements carry actionid
						// and subjectid rather than blogid, catid or pid.
						ArrayList<BlogNode> blogs = parseCollectedBlogList(string);
						callMessageBack(MsgCode.GET_COLLECT_SUBJECT_LIST_SUCCESS, blogs);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_COLLECT_SUBJECT_LIST_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						 if(errorCode.startsWith("SA")){
							   sendSystemMaintance(errorCode);
						 }else{
							 callMessageBack(MsgCode.GET_COLLECT_SUBJECT_LIST_ERROR, errorCode);
						 }
					}

				});
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	
	/**
	 * 获取资讯详情
	 * @param deviceCode 设备标志
	 * @param subjectId 资讯Id
	 * @param uid 用户Id
	 * @param type 类型
	 */
	public void getBlogDetail(String deviceCode, int subjectId, int uid, int type){
		ArrayList<RequestParameter> parameter = null;
		try {
			parameter = BlogApi.getBlogDetail(deviceCode, subjectId, uid, type);
			
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost request = new AsyncHttpPost("http://api.skinclub.example/magic.php?do=getBlogDetail", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						BlogNode node = parseBlogDetail(string);
						// node is null when resultData is null or absent, or when the body is not
						// valid JSON, so the receiver must accept a null obj with the success
						// code.
						callMessageBack(MsgCode.GET_SUBJECT_DETAIL_SUCCESS, node);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_SUBJECT_DETAIL_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						 if(errorCode.startsWith("SA")){
							   sendSystemMaintance(errorCode);
						 }else{
							 callMessageBack(MsgCode.GET_SUBJECT_DETAIL_ERROR, errorCode);
						 }
					}

				});
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	/**
	 * 收藏/取消资讯
	 * @param hostUid 用户ID
	 * @param blogId 资讯ID
	 * @param statusId “收藏”/“取消收藏”的状态
	 * @param type 标记的类型
	 * @param blogTitle 资讯的名字
	 */
	
	public void markCollected(int hostUid, int blogId, int statusId, int type, String blogTitle){
		ArrayList<RequestParameter> parameter = null;
		try {
			parameter = BlogApi.markCollected(hostUid, blogId,statusId,type,blogTitle);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost request = new AsyncHttpPost("http://api.skinclub.example/magic.php?do=markBlogStatus", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						// These three outcomes use literal message codes rather than MsgCode
						// constants, so a Handler must match them by these exact values.
						callMessageBack(101065, string );
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(101066, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						 if(errorCode.startsWith("SA")){
							   sendSystemMaintance(errorCode);
						 }else{
							 callMessageBack(101067, errorCode);
						 }
					}

				});
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	/**
	 * Converts each element of resultData into a BlogNode, reading the title, savetime as a long,
	 * catid, abbrev, firstimg as the cover, auid, pid, nickname, blogid, idslist and sourcetype.
	 * Missing keys become "" or 0. An exception partway through keeps the nodes already added. For
	 * example, a body that is not JSON returns an empty list.
	 */
	private ArrayList<BlogNode> parseSubjectList(String string) {
		ArrayList<BlogNode> subjectList = new ArrayList<BlogNode>();
		try {
			JSONObject jObject = new JSONObject(string);
			if (!jObject.isNull("resultData")) {
				JSONArray jsonArray = jObject.optJSONArray("resultData");
				if (jsonArray != null) {
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						BlogNode temp = new BlogNode();
						temp.setTitle(object.optString("title"));
						temp.setTime(object.optLong("savetime"));
						temp.setCatId(object.optInt("catid"));
						temp.setAbbre(object.optString("abbrev"));
						temp.setCoverUrl(object.optString("firstimg"));
						temp.setAuid(object.optInt("auid"));
						temp.setPid(object.optInt("pid"));
						
						temp.setNickname(object.optString("nickname"));
						temp.setBlogId(object.optInt("blogid"));
						temp.setIds(object.optString("idslist"));
						temp.setSourceType(object.optInt("sourcetype"));
					    
						
						subjectList.add(temp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subjectList;
	}

	/**
	 * Applies the same field mapping as parseSubjectList to an array the caller has already
	 * extracted. A null array returns an empty list. The method is static because it uses no
	 * instance state.
	 */
	public static ArrayList<BlogNode> parseSubjectListFromJsonArray(JSONArray jsonArray) {
		ArrayList<BlogNode> subjectList = new ArrayList<BlogNode>();
			if (jsonArray != null) {
				try {
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						BlogNode temp = new BlogNode();
						temp.setTitle(object.optString("title"));
						temp.setTime(object.optLong("savetime"));
						temp.setCatId(object.optInt("catid"));
						temp.setAbbre(object.optString("abbrev"));
						temp.setCoverUrl(object.optString("firstimg"));
						temp.setAuid(object.optInt("auid"));
						temp.setPid(object.optInt("pid"));
						
						temp.setNickname(object.optString("nickname"));
						temp.setBlogId(object.optInt("blogid"));
						temp.setIds(object.optString("idslist"));
						temp.setSourceType(object.optInt("sourcetype"));
					    
						
						subjectList.add(temp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		
		return subjectList;
	}
	
	
	/**
	 * Returns null unless resultData is present; otherwise it creates the node first and fills it
	 * in. If resultData is not an object, optJSONObject returns null and the next call throws. The
	 * catch then returns a node with nothing set.
	 */
	private BlogNode parseBlogDetail(String string) {
		BlogNode node = null;
		try {
			JSONObject jObject = new JSONObject(string);
			if (!jObject.isNull("resultData")) {
				 node = new BlogNode();
				 JSONObject object = jObject.optJSONObject("resultData");
				 node.setDetails(object.optString("blogbody"));
				 
				 JSONObject tagObj = object.optJSONObject("tagNames");
				 // A missing tagNames block becomes an empty object, so the ids and the tag ids
				 // are set to "" instead of being skipped.
				 if(tagObj==null){
					 tagObj = new JSONObject();
				 }
				 node.setIds(tagObj.optString("idslist"));
				 node.setTagIds(tagObj.optString("tags"));
				 JSONObject marks = object.optJSONObject("markStatus");
				 
				 // With no markStatus block the status is 0; otherwise it is the server's status
				 // value, or 0 if that key is absent.
				 if(marks==null){
					 node.setStatus(0);
				 }else{
					 node.setStatus(marks.optInt("status"));
				 }
				 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return node;
	}
	
	
	 /**
	  * Maps saved-list elements, reading the title, savetime, abbrev, firstimg, auid and nickname.
	  * catid, pid, idslist and sourcetype are never read, so those fields keep BlogNode's
	  * defaults. Like the other parsers, any exception returns the nodes gathered so far.
	  */
	 public ArrayList<BlogNode> parseCollectedBlogList(String string) {
			ArrayList<BlogNode> subjectList = new ArrayList<BlogNode>();
			try {
				JSONObject jObject = new JSONObject(string);
				if (!jObject.isNull("resultData")) {
					JSONArray jsonArray = jObject.optJSONArray("resultData");
					if (jsonArray != null) {
						int num = jsonArray.length();
						for (int i = 0; i < num; i++) {
							JSONObject object = (JSONObject) jsonArray.get(i);
							BlogNode temp = new BlogNode();
							temp.setTitle(object.optString("title"));
							temp.setTime(object.optLong("savetime"));
							temp.setAbbre(object.optString("abbrev"));
							temp.setCoverUrl(object.optString("firstimg"));
							temp.setAuid(object.optInt("auid"));
							
							
							temp.setNickname(object.optString("nickname"));
							temp.setBlogId(object.optInt("actionid"));
							
							temp.setBlogId(object.optInt("subjectid"));
							
							subjectList.add(temp);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return subjectList;
		}
	 
	 
	 
	
}
