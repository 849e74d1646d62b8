/*
 * Assembles parameter lists for the blog endpoints: home list, tag-related list, collected list,
 * detail, and collect marking. Each method fills a fresh JSONObject, serializes it, and hands it
 * with a method-name constant to the inherited bindParams. The exception is markCollected, which
 * also passes hostUid to bindUidParams. Optional ids are added only when positive, so callers pass
 * 0 to leave them out.
 */
package httpapi;

import httpcore.BindParam;
import httpcore.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * blog相关
 * 
 */
public class BlogApi extends BindParam {
	
	/** 获取主页blog列表 */
	public static final String GET_HOME_BLOG_LIST = "getHomeBlogList";
	/** 根据Tag获取相关blog列表，列表形式 */
	public static final String GET_TAG_RELATED_BLOG_LIST = "tagRelatedBlogList";
	/** 根据blogID获取blog文章详情 */
	public static final String GET_BLOG_DETAIL = "getBlogDetail";
	/** 标记blog的收藏状态 */
	public static final String MARK_BLOG_COLLECT = "markBlogStatus";

	/** 获取用户的blog收藏列表 */
	public static final String GET_COLLECT_BLOG_LIST = "getCollectBlogList";

	/**
	 * mTag is sent under tagname and pageId under page; this is the only list call here that takes
	 * a page number instead of an id.
	 */
	public static ArrayList<RequestParameter> getTagRelatedBlogList(
			String mTag, String skinId, String deviceCode, int ageId,
			int length, int pageId) throws JSONException {

		JSONObject object = new JSONObject();

		object.put("devicecode", deviceCode);
		object.put("skinid", skinId);
		object.put("ageid", ageId);
		object.put("length", length);
		object.put("page", pageId);
		object.put("tagname", mTag);

		return bindParams(GET_TAG_RELATED_BLOG_LIST, object.toString());
	}

	public static ArrayList<RequestParameter> getHomeBlogList(String skinId,
			int ageId, int costId, String cityCode, int subjectId, int length)
			throws JSONException {

		JSONObject object = new JSONObject();

		object.put("citycode", cityCode);
		object.put("skinid", skinId);
		object.put("ageid", ageId);
		object.put("costid", costId);
		object.put("length", length);
		// A subjectId of 0 or below sends no subjectid key at all, while 3 sends subjectid 3.
		if (subjectId > 0)
			object.put("subjectid", subjectId);

		return bindParams(GET_HOME_BLOG_LIST, object.toString());
	}

	public static ArrayList<RequestParameter> getCollectBlogList(int uid,
			int subjectId, int length) throws JSONException {

		JSONObject object = new JSONObject();

		object.put("uid", uid);
		object.put("length", length);
		// The subjectId argument travels under the blogid key, and only when it is positive.
		if (subjectId > 0)
			object.put("blogid", subjectId);

		return bindParams(GET_COLLECT_BLOG_LIST, object.toString());
	}

	public static ArrayList<RequestParameter> getBlogDetail(String deviceCode,
			int blogId, int uid, int type) throws JSONException {

		JSONObject object = new JSONObject();

		object.put("devicecode", deviceCode);
		object.put("blogid", blogId);
		object.put("type", type);
		object.put("uid", uid);

		return bindParams(GET_BLOG_DETAIL, object.toString());
	}

	public static ArrayList<RequestParameter> markCollected(int hostUid,
			int blogId, int statusId, int type, String blogTitle)
			throws JSONException {

		JSONObject object = new JSONObject();

		object.put("blogid", blogId);
		object.put("type", type);
		// hostUid appears twice: inside the JSON as uid, and as the separate argument to
		// bindUidParams.
		object.put("uid", hostUid);	
		object.put("statusid", statusId);
		object.put("title", blogTitle);

		return bindUidParams(MARK_BLOG_COLLECT, hostUid, object.toString());
	}

}
