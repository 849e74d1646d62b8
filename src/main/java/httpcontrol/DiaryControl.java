/*
 * Turns diary and diary-plaza operations into asynchronous POST requests and reports each outcome
 * back as a MsgCode value plus a payload. Each public method asks DiaryApi for the request
 * parameters, wraps them in an AsyncHttpPost with its own callback, submits it to the shared
 * DefaultThreadPool and appends it to baseRequestList. The callback maps success to an OK code
 * with parsed data, a network failure to a FAIL code with the exception message, and a server
 * error code either to sendSystemMaintance or to an ERROR code. The private parsers read the
 * "resultData" field of the response JSON and never throw; they fall back to an empty or partial
 * list, or to 0.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.DiaryApi;

import httpcore.AsyncHttpPost;
import httpcore.DefaultThreadPool;
import httpcore.RequestParameter;
import httpcore.RequestResultCallback;

import java.util.ArrayList;

import node.AttachmentNode;
import node.DiaryNode;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiaryControl extends BaseControl
{
	public DiaryControl(Context context, Handler handler)
	{
		super(context, handler);
		// The list starts empty for each controller, and every request method appends its
		// AsyncHttpPost after submitting it, so one instance accumulates every request it has
		// started.
		baseRequestList = new ArrayList<>();
	}
	
	/**
	 * Fetches a page of one user's diaries; lastDiaryId and length go to DiaryApi unchanged, and
	 * the success payload is the list from parseUserDiaryList, which may be empty but is never
	 * null.
	 */
	public void getUserDiaryList( int uid, int lastDiaryId, int length, String deviceCode)
	{
		ArrayList<RequestParameter> parameter;
		try
		{
			parameter = DiaryApi.getUserDiaryList(uid, lastDiaryId, length,
					deviceCode);
		} catch (Exception e)
		{
			// If building the parameters throws, ERR_BUILDING_JSON is reported with no payload and
			// no request is sent; every request method here opens with this same guard.
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.diaryapp.example/magic.php?do=getUserDiaryList",
				parameter, new RequestResultCallback()
				{
					@Override
					public void onSuccess(String string)
					{
						ArrayList<DiaryNode> nodes = parseUserDiaryList(string);
						callMessageBack(MsgCode.USER_DIARY_LIST_OK, nodes);
					}

					@Override
					public void onNetFail(Exception e)
					{
						callMessageBack(MsgCode.USER_DIARY_LIST_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode)
					{
						// Error codes beginning with "SA" go to sendSystemMaintance instead of
						// this method's ERROR code; every request in this class applies the same
						// split.
						if (errorCode.startsWith("SA"))
							sendSystemMaintance(errorCode);
						else
							callMessageBack(MsgCode.USER_DIARY_LIST_ERROR, errorCode);
					}
				});

		// Each call builds a new post, so calling twice sends two independent requests and adds
		// two entries to baseRequestList.
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	
	
	/**
	 * Posts a diary with an attachment; on success the payload is the int from
	 * parseBottleDiaryPosted, which is 0 when the response has no usable resultData.
	 */
	public void postUserDiary( int uid, String nickname, String content, String skinId,
			int typeID, String deviceCode, AttachmentNode atts)
	{
		ArrayList<RequestParameter> parameter;
		try
		{
			parameter = DiaryApi.postUserDiary(uid, nickname, content, skinId,
					typeID, deviceCode, atts);
		} catch (Exception e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.diaryapp.example/magic.php?do=postUserDiaryBottle",
				parameter, new RequestResultCallback()
				{
					@Override
					public void onSuccess(String string)
					{
						int bottleId = parseBottleDiaryPosted(string);
						callMessageBack(MsgCode.ADD_BOTTLE_DIARY_OK, bottleId);
					}

					@Override
					public void onNetFail(Exception e)
					{
						callMessageBack(MsgCode.ADD_BOTTLE_DIARY_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode)
					{
						if (errorCode.startsWith("SA"))
							sendSystemMaintance(errorCode);
						else
							callMessageBack(MsgCode.ADD_BOTTLE_DIARY_ERROR, errorCode);
					}
				});

		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	

	/**
	 * Deletes by diaryId; the success payload is also read with parseBottleDiaryPosted, so it is
	 * whatever integer the server puts in resultData, or 0.
	 */
	public void deleteBottleDiary(int uid, int diaryId, String deviceCode)
	{
		ArrayList<RequestParameter> parameter;
		try
		{
			parameter = DiaryApi.deleteUserDiary(uid, diaryId, deviceCode);
		} catch (Exception e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.diaryapp.example/magic.php?do=deleteUserDiary",
				parameter, new RequestResultCallback()
				{
					@Override
					public void onSuccess(String string)
					{
						int bottleId = parseBottleDiaryPosted(string);
						callMessageBack(MsgCode.DELETE_USER_DIARY_OK, bottleId);
					}

					@Override
					public void onNetFail(Exception e)
					{
						callMessageBack(MsgCode.DELETE_USER_DIARY_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode)
					{
						if (errorCode.startsWith("SA"))
							sendSystemMaintance(errorCode);
						else
							callMessageBack(MsgCode.DELETE_USER_DIARY_ERROR, errorCode);
					}
				});

		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	
	
	public void getDiaryPlazaListPage(String deviceCode,  int lastPlazaID, int length)
	{
		ArrayList<RequestParameter> parameter;
		try
		{
			// DiaryApi.getDiaryPlazaPage takes lastPlazaID first and deviceCode second, the
			// reverse of this method's own parameter order.
			parameter = DiaryApi.getDiaryPlazaPage( lastPlazaID, deviceCode, length);
		} catch (Exception e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.diaryapp.example/magic.php?do=getDiaryPlazaPage",
				parameter, new RequestResultCallback()
				{
					@Override
					public void onSuccess(String string)
					{
						ArrayList<DiaryNode> nodes = parsePlazaList(string);
						callMessageBack(MsgCode.GET_DIARY_PLAZA_OK, nodes);
					}

					@Override
					public void onNetFail(Exception e)
					{
						callMessageBack(MsgCode.GET_DIARY_PLAZA_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode)
					{
						if (errorCode.startsWith("SA"))
							sendSystemMaintance(errorCode);
						else
							callMessageBack(MsgCode.GET_DIARY_PLAZA_ERROR, errorCode);
					}
				});

		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	

	public void agreePlazaDiary(int actUID, int authorUID, String deviceCode,
			int plazaID, int bottleID)
	{
		ArrayList<RequestParameter> parameter;
		try
		{
			parameter = DiaryApi.agreeFromDiaryPlaza(actUID, authorUID,
					deviceCode, plazaID, bottleID);
		} catch (Exception e)
		{
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.diaryapp.example/magic.php?do=increaseAgreeNumber",
				parameter, new RequestResultCallback()
				{
					@Override
					public void onSuccess(String string)
					{
						// The raw response text is passed back unparsed, so receivers of
						// ADD_PLAZA_DIARY_OK get a String, while the other OK codes here carry
						// parsed values.
						callMessageBack(MsgCode.ADD_PLAZA_DIARY_OK, string);
					}

					@Override
					public void onNetFail(Exception e)
					{
						callMessageBack(MsgCode.ADD_PLAZA_DIARY_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode)
					{
						if (errorCode.startsWith("SA"))
							sendSystemMaintance(errorCode);
						else
							callMessageBack(MsgCode.ADD_PLAZA_DIARY_ERROR, errorCode);
					}
				});

		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	

	
	/**
	 * Builds one DiaryNode per element of the resultData array; a missing, null or non-array
	 * resultData yields an empty list.
	 */
	private ArrayList<DiaryNode> parseUserDiaryList(String string)
	{
		ArrayList<DiaryNode> list = new ArrayList<DiaryNode>();
		try
		{
			JSONObject jObject = new JSONObject(string);
			if (!jObject.isNull("resultData"))
			{
				JSONArray jsonArray =jObject.optJSONArray("resultData");
				if(jsonArray != null)
				{
					int num = jsonArray.length();
					for (int i = 0; i < num; i++)
					{
						// A non-object element throws ClassCastException, which the outer catch
						// absorbs, so the caller gets the nodes parsed before that element instead
						// of an error.
						JSONObject object = (JSONObject) jsonArray.get(i);

						DiaryNode temp = new DiaryNode();
						temp.setDiaryId(object.optInt("bottleid"));
						temp.setUid(object.optInt("uid"));
						temp.setNickname(object.optString("nickname"));
						temp.setContent(object.optString("content"));
						temp.setSavetime(object.optLong("savetime"));
						temp.setAgreeNum(object.optInt("agreenum"));
					

						JSONArray attObj = object.optJSONArray("attachList");
						// Items with no attachList keep the attachment DiaryNode starts with; a
						// present but empty attachList gets a blank AttachmentNode.
						if(attObj!= null)
						{
							int len = attObj.length();
							ArrayList<AttachmentNode> attsList = new ArrayList<AttachmentNode>();
							for(int j=0; j<len; j++)
							{
								JSONObject aObject = (JSONObject) attObj.get(j);
								AttachmentNode aNode = new AttachmentNode();
								aNode.setType(aObject.optInt("type"));
								// A fixed image host prefix is joined to each url; if "url" is
								// missing, optString yields an empty string and the stored url is
								// the bare prefix.
								aNode.setWebUrl("http://img1.diaryapp.example"+aObject.optString("url"));
								aNode.setDescription( aObject.optString("content"));
								attsList.add(aNode);
							}
							// only the first attachment is kept
							if(attsList!= null && attsList.size()>0)
							temp.setAttachment(attsList.get(0));
							else
							temp.setAttachment(new AttachmentNode());
						}
						
						list.add(temp);
					}
					return list;
				}	
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads resultData as an int: {"resultData":57} gives 57, while a null or missing field, a
	 * non-numeric value or unparseable text all give 0.
	 */
	private int parseBottleDiaryPosted(String string)
	{
		int result = 0;
		try
		{
			JSONObject jObject = new JSONObject(string);
			if (!jObject.isNull("resultData"))
			{
				result = jObject.optInt("resultData");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	private ArrayList<DiaryNode> parsePlazaList(String string)
	{
		ArrayList<DiaryNode> list = new ArrayList<DiaryNode>();
		try
		{
			JSONObject jObject = new JSONObject(string);
			if (!jObject.isNull("resultData"))
			{
				JSONArray jsonArray =jObject.optJSONArray("resultData");
				if(jsonArray != null)
				{
					int num = jsonArray.length();
					for (int i = 0; i < num; i++)
					{
						JSONObject object = (JSONObject) jsonArray.get(i);

						DiaryNode temp = new DiaryNode();
						// The plaza id comes from "botplazid" and the diary id from "bottleid";
						// agreePlazaDiary needs both, as plazaID and bottleID.
						temp.setPlazaID(object.optInt("botplazid"));
						temp.setDiaryId(object.optInt("bottleid"));
						temp.setUid(object.optInt("uid"));
						temp.setNickname(object.optString("nickname"));
						temp.setContent(object.optString("content"));
						temp.setSavetime(object.optLong("savetime"));
						temp.setSkinID(object.optString("skinid"));
						temp.setAgreeNum(object.optInt("agreenum"));
						// Unlike parseUserDiaryList, every plaza item always gets an attachment,
						// built from the item's own "url" and "filetype" fields, and the url is
						// stored without a host prefix.
						AttachmentNode mAttach = new AttachmentNode();
						mAttach.setWebUrl(object.optString("url"));
						mAttach.setType(object.optInt("filetype"));
						temp.setAttachment(mAttach);
						
						list.add(temp);
					}
					return list;
				}	
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	
	

}
