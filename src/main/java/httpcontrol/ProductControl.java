/*
 * Sends product-related HTTP POST requests and turns their JSON replies into ProductNode and
 * ReviewNode objects, which it reports to the caller as MsgCode messages. Each public request
 * method first builds its parameter list through ProductApi. If that throws, it reports
 * ERR_BUILDING_JSON and sends nothing. Otherwise it wraps the parameters in an AsyncHttpPost whose
 * callback maps success, network failure and server error to three separate codes, runs the post
 * on the shared DefaultThreadPool, and appends it to the inherited baseRequestList. The private
 * parse methods never throw; on malformed JSON they print the stack trace and return whatever they
 * had built so far.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.ProductApi;

import httpcore.AsyncHttpPost;
import httpcore.BaseRequest;
import httpcore.DefaultThreadPool;
import httpcore.RequestParameter;
import httpcore.RequestResultCallback;

import java.util.ArrayList;
import java.util.List;

import node.ProductNode;
import node.ReviewNode;
import node.ScoreNode;
import node.ThirdProdReviewNode;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields of its own; the only state is the inherited request list, which grows by one
 * entry for every request started, so calling a method twice records two posts.
 */
public class ProductControl extends BaseControl {

	public ProductControl(Context ctx, Handler pHandler) {
		super(ctx, pHandler);
		// Assigns the inherited list here because every request method appends its post to it; it
		// must be non-null before the first request call.
		baseRequestList = new ArrayList<BaseRequest>();
	}

	// 101030 101031 101032
	// 获取某人的摩登日报
	public void getDailyNewProductList(int uid, String deviceCode,
			String skinId, int ageId, String cityCode, int kongId) {
		ArrayList<RequestParameter> parameter;
		// Parameter building sits in its own try so that any exception, whatever its type, stops
		// the method before a post is created; the caller then gets ERR_BUILDING_JSON with no
		// payload.
		try {
			parameter = ProductApi.getDailyNewList(uid, deviceCode, skinId,
					ageId, cityCode, kongId);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.shop.example/magic.php?do=getDailyNewlyList",
				parameter, new RequestResultCallback() {

					@Override
					public void onSuccess(String response) {
						// Shares parseLatestProdJson with getBlogIDsProd, so both deliver flat
						// ProductNode lists with no counts, score or reviews attached.
						ArrayList<ProductNode> prods = parseLatestProdJson(response);
						callMessageBack(MsgCode.GET_DAILY_NEW_LIST_SUCCESS, prods);
					}

					@Override
					public void onNetFail(Exception e) {
						// Only the exception's message is forwarded, and it may be null; the
						// caller receives the FAIL code, never the exception object.
						callMessageBack(MsgCode.GET_DAILY_NEW_LIST_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						// A server code with the "SA" prefix goes to sendSystemMaintance instead,
						// so GET_DAILY_NEW_LIST_ERROR is never sent for it; every request method
						// here applies this same split.
						if (errorCode.startsWith("SA")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.GET_DAILY_NEW_LIST_ERROR, errorCode);
						}
					}
				});
		// The outcome reaches the caller only through the callback's messages, because this method
		// returns nothing.
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	// 101036 101037 101038 获取商品分类列表
	public void getProdCatList(String deviceCode, int category, int length,
			int lastPid, String skinId, int placeId, int ageId) {
		ArrayList<RequestParameter> parameter;
		try {
			parameter = ProductApi.getProdCatList(deviceCode, category, length,
					lastPid, skinId, placeId, ageId);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.shop.example/magic.php?do=getProdCatList",
				parameter, new RequestResultCallback() {

					@Override
					public void onSuccess(String response) {
						// The category list and the second-level list both use
						// parseProductCategory, so each item carries a score, usage counts and at
						// most one latest review and one third-party review.
						ArrayList<ProductNode> list = parseProductCategory(response);
						callMessageBack(MsgCode.GET_PROD_CAT_LIST_SUCCESS, list);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_PROD_CAT_LIST_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("SA")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.GET_PROD_CAT_LIST_ERROR, errorCode);
						}
					}
				});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	// 101039 101040 101041 获取商品二级分类
	public void getProdChildCategoryList(String deviceCode, int secondId,
			int length, int lastPid, String skinId, int placeId, int ageId) {
		ArrayList<RequestParameter> parameter;
		try {
			parameter = ProductApi.getProdSecondList(deviceCode, secondId,
					length, lastPid, skinId, placeId, ageId);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.shop.example/magic.php?do=getProdSecondList",
				parameter, new RequestResultCallback() {

					@Override
					public void onSuccess(String response) {
						ArrayList<ProductNode> list = parseProductCategory(response);
						// Same parser as getProdCatList; only the success code differs, which lets
						// a handler tell the two result lists apart.
						callMessageBack(MsgCode.GET_PROD_SECOND_SUCCESS, list);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_PROD_SECOND_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("SA")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.GET_PROD_SECOND_ERROR, errorCode);
						}
					}
				});

		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);

	}

	// 101042 101043 101044 获取商品详情
	public void getProdDetail(String deviceCode, int pid, String secondId, int uid) {
		ArrayList<RequestParameter> parameter;
		try {
			parameter = ProductApi.getProdDetail(deviceCode, pid, secondId, uid);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.shop.example/magic.php?do=getProdEightDetail",
				parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(String response) {
						// A detail reply holds a single object in resultData rather than an array,
						// so a separate parser is used and it yields exactly one ProductNode,
						// never null.
						ProductNode prod = parseProductDetail(response);
						callMessageBack(MsgCode.GET_PROD_DETAIL_SUCCESS, prod);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_PROD_DETAIL_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("SA")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.GET_PROD_DETAIL_ERROR, errorCode);
						}
					}
				});

		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	// 101054 101055 101056 获取产品评论列表
	public void getProdReviewList(int hostUid, String deviceCode,
			int pid, int lastReviewId, int length, String skinId) {
		ArrayList<RequestParameter> parameter;
		try {
			parameter = ProductApi.getProdReviewList(hostUid, deviceCode,
					pid, lastReviewId, length, skinId);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.shop.example/magic.php?do=getProdReviewList",
				parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(String response) {
						// parseReviewArray returns null when resultData exists but is not an
						// array, so this SUCCESS message can carry null as well as a possibly
						// empty list.
						callMessageBack(MsgCode.GET_PROD_REVIEW_LIST_SUCCESS, parseReviewArray(response));
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_PROD_REVIEW_LIST_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("SA")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.GET_PROD_REVIEW_LIST_ERROR, errorCode);
						}
					}
				});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	// 1010057 101057 101058 发布产品评论
	public void postReview(int hostUid, int authorUid, String nickname,
			String token, String deviceCode, int pid, String comment,
			int score, int ageId, String skinId, int statusId, int kongId, String cityCode, String prodName, long prodTime) {
		ArrayList<RequestParameter> parameter;
		try {
			parameter = ProductApi.postReview(hostUid, authorUid, nickname,
					token, deviceCode, pid, comment, score, ageId, skinId,
					statusId, kongId, cityCode, prodName, prodTime);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.shop.example/magic.php?do=postReview",
				parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(String response) {
						// The raw response string is forwarded without parsing; reading it is left
						// to the receiver.
						callMessageBack(MsgCode.POST_REVIEW_SUCCESS, response);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.POST_REVIEW_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("SA")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.POST_REVIEW_ERROR, errorCode);
						}
					}
				});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	// 101101 101102 101103 编辑评论
	public void updateReview(int revId, int authorUid, int hostUid,
			String nickname, String token, String deviceCode, int pid,
			String comment, int score, int ageId, String skinId, int statusId, int kongId, String cityCode, String prodName, long prodTime) {
		ArrayList<RequestParameter> parameter;
		try {
			// Takes the same arguments as postReview plus revId, and passes them to
			// ProductApi.editReview in this order.
			parameter = ProductApi.editReview(revId, authorUid, hostUid,
					nickname, token, deviceCode, pid, comment, score,
					ageId, skinId, statusId, kongId, cityCode, prodName, prodTime);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.shop.example/magic.php?do=editReview",
				parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(String response) {
						// As with posting a review, the unparsed response is handed on as the
						// success payload.
						callMessageBack(MsgCode.EDIT_REVIEW_SUCCESS, response);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.EDIT_REVIEW_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("SA")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.EDIT_REVIEW_ERROR, errorCode);
						}
					}
				});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	// 上报购买链接点击，不处理返回结果
	public void reportBuyLinkTap(String deviceCode, String skinId,
			int ageId, int uid, int pid) {
		ArrayList<RequestParameter> parameter;
		try {
			// A failure here still sends ERR_BUILDING_JSON, even though the network outcome of
			// this report is ignored.
			parameter = ProductApi.tapProdDetailLink(deviceCode, skinId, ageId, uid, pid);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.shop.example/magic.php?do=tapProductBuyLink", parameter, 
				new RequestResultCallback() {

			// All three outcomes are empty, so no MsgCode reaches the caller whatever the server
			// answers, and that includes "SA" codes, which are not routed to sendSystemMaintance
			// here.
			@Override
			public void onSuccess(String response) {
				
			}

			@Override
			public void onNetFail(Exception e) {
				
			}

			@Override
			public void onError(String errorCode) {
				
			}

		});

		DefaultThreadPool.getInstance().execute(post);
		// Recorded in baseRequestList like every other post, even though its result is discarded.
		baseRequestList.add(post);
	}
	
	// 日志中商品组合
	public void getBlogIDsProd(String deviceCode, int uid, int blogId, int sourceType, String ids) {
		ArrayList<RequestParameter> parameter;
		try {
			parameter = ProductApi.getIDsProduct(deviceCode, uid, blogId, sourceType, ids);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.shop.example/magic.php?do=getBlogIDsProduct", parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String response) {
						// Parsed the same way as the daily list, so a blog's product group arrives
						// as flat ProductNodes.
						ArrayList<ProductNode> list = parseLatestProdJson(response);
						callMessageBack(MsgCode.GET_PROD_IDS_LIST_OK, list);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.GET_PROD_IDS_LIST_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("SA")) {
							sendSystemMaintance(errorCode);
						} else {
							callMessageBack(MsgCode.GET_PROD_IDS_LIST_ERROR, errorCode);
						}
					}
				});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	
	// Parse data SECTION
	private ArrayList<ProductNode> parseLatestProdJson(String json) {
		// Never returns null. A missing or null resultData, a resultData that is not an array, or
		// unparsable JSON each leave the list empty or holding only the items parsed before the
		// failure.
		ArrayList<ProductNode> list = new ArrayList<ProductNode>();
		try {
			JSONObject jObject = new JSONObject(json);
			if (!jObject.isNull("resultData")) {
				JSONArray jsonArray = jObject.optJSONArray("resultData");
				if (jsonArray != null) {
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						// The cast assumes every element is a JSON object; a non-object element
						// throws, the catch below ends the loop, and only earlier items are
						// returned.
						JSONObject object = (JSONObject) jsonArray.get(i);
						ProductNode temp = new ProductNode();
						temp.setProdId(object.optInt("pid"));
						temp.setUid(object.optInt("uid"));
						// The same uid value fills both uid and aUid, whereas the detail parser
						// reads aUid from a separate auid key.
						temp.setaUid(object.optInt("uid"));
						temp.setTitle(object.optString("prodname"));
						temp.setPrice(object.optInt("price"));
						temp.setSaveTime(object.optLong("savetime"));
						temp.setBuyUrl(object.optString("buyurl"));
						// A trailing comma is appended, so a skinid of "3" is stored as "3,";
						// ageid is treated the same way below, and the detail parser does
						// likewise.
						temp.setSkinList(object.optString("skinid") + ",");
						temp.setCategory(object.optString("category"));
						temp.setSecondId(object.optString("secondid"));
						temp.setAgeList(object.optString("ageid") + ",");
						list.add(temp);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	// 简单解析
	public static ArrayList<ProductNode> parseProdByJsonArray(JSONArray jsonArray) {
		ArrayList<ProductNode> list = new ArrayList<ProductNode>();
		if (jsonArray != null) {
			try {
				int num = jsonArray.length();
				for (int i = 0; i < num; i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					ProductNode temp = new ProductNode();
					temp.setProdId(object.optInt("pid"));
					temp.setUid(object.optInt("uid"));
					temp.setaUid(object.optInt("uid"));
					temp.setTitle(object.optString("prodname"));
					temp.setPrice(object.optInt("price"));
					temp.setSaveTime(object.optLong("savetime"));
					temp.setBuyUrl(object.optString("buyurl"));
					temp.setSkinList(object.optString("skinid") + ",");
					temp.setCategory(object.optString("category"));
					temp.setSecondId(object.optString("secondid"));
					temp.setAgeList(object.optString("ageid") + ",");
					list.add(temp);

				}
			} catch (Exception e) {
				// A failure partway through keeps the items already added, so the returned list
				// may be shorter than the array.
				e.printStackTrace();
			}
		}
		return list;
	}

	// 解析分类
	private ArrayList<ProductNode> parseProductCategory(String json) {
		ArrayList<ProductNode> list = new ArrayList<ProductNode>();
		try {
			JSONObject jObject = new JSONObject(json);
			if (!jObject.isNull("resultData")) {
				JSONArray jsonArray = jObject.optJSONArray("resultData");
				if (jsonArray != null) {
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						ProductNode temp = new ProductNode();
						temp.setProdId(object.optInt("pid"));
						temp.setUid(object.optInt("uid"));
						temp.setPrice(object.optInt("price"));
						temp.setSaveTime(object.optLong("savetime"));
						temp.setBuyUrl(object.optString("buyurl"));
						temp.setTitle(object.optString("prodname"));
						// Compared with the flat parsers, this one reads score but does not set
						// aUid, category, secondid, or the skin and age lists.
						temp.setScore(object.optInt("score"));

						// When dataList is absent, the calls below throw and the catch ends the
						// loop, so this item and all later ones are left out of the returned list.
						JSONObject dataObj = object.optJSONObject("dataList");
						temp.setWishNum(dataObj.optInt("wishnum"));
						temp.setUsingNum(dataObj.optInt("usingnum"));
						temp.setUsedNum(dataObj.optInt("usednum"));
						temp.setSubjectNum(dataObj.optInt("subjectnum"));

						JSONObject lastObject = object
								.optJSONObject("lastReview");
						// lastReview becomes a one-element review list. When it is missing,
						// setReviewNodes is never called for this item.
						if (lastObject != null) {
							List<ReviewNode> reviews = new ArrayList<ReviewNode>();
							ReviewNode last = new ReviewNode();
							last.setUid(lastObject.optInt("uid"));
							last.setNickname(lastObject.optString("nickname"));
							last.setSaveTime(lastObject.optLong("savetime"));
							last.setReview(lastObject.optString("review"));
							last.setScore(lastObject.optInt("score"));
							last.setSkinId(lastObject.optString("skinid"));
							last.setStatus(lastObject.optInt("status"));

							reviews.add(last);
							temp.setReviewNodes(reviews);
						}
						JSONObject thirdObj = object
								.optJSONObject("thirdReview");
						if (thirdObj != null) {
							// thirdReview is likewise wrapped in a list of at most one node, and
							// setThirdNodeList is skipped when the key is absent.
							List<ThirdProdReviewNode> thirdList = new ArrayList<ThirdProdReviewNode>();
							ThirdProdReviewNode thirdNode = new ThirdProdReviewNode();
							thirdNode.setReviewId(thirdObj.optInt("thirdrevid"));
							thirdNode.setNickname(thirdObj
									.optString("nickname"));
							// The third-party time is kept as a string, while own reviews store
							// savetime as a long.
							thirdNode.setTime(thirdObj.optString("savetime"));
							thirdNode.setReviewCont(thirdObj
									.optString("comment"));
							thirdNode.setSkinId(thirdObj.optString("skinid"));
							thirdNode.setAgeId(thirdObj.optString("ageid"));
							thirdNode.setScore(thirdObj.optInt("score"));
							thirdList.add(thirdNode);
							temp.setThirdNodeList(thirdList);
						}
						list.add(temp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// 解析详情
	private ProductNode parseProductDetail(String json) {
		// The node is created before parsing starts, so a non-null ProductNode is always returned,
		// possibly with only some fields set if parsing stopped early or resultData was missing.
		ProductNode data = new ProductNode();
		try {
			JSONObject jObject = new JSONObject(json);
			if (!jObject.isNull("resultData")) {
				// If resultData is present but not an object, tObject is null, the next line
				// throws, and the caller gets the still-empty node.
				JSONObject tObject = jObject.optJSONObject("resultData");
				data.setProdId(tObject.optInt("pid"));
				data.setDetails(tObject.optString("description"));
				data.setPrice(tObject.optInt("price"));
				data.setBuyUrl(tObject.optString("buyurl"));
				data.setTitle(tObject.optString("prodname"));
				data.setSaveTime(tObject.optLong("savetime"));
				
				// aUid comes from the auid key here, not from uid as in the list parsers.
				data.setaUid(tObject.optInt("auid"));
				
				data.setCategory(tObject.optString("category"));
				data.setSecondId(tObject.optString("secondid"));
				data.setSkinList(tObject.optString("skinid") + ",");
				data.setAgeList(tObject.optString("ageid") + ",");

				// A missing dataList makes the next line throw, which skips userStatus, reviews,
				// scores and third-party reviews but keeps the fields already set above.
				JSONObject dataList = tObject.optJSONObject("dataList");
				data.setUsedNum(dataList.optInt("usednum"));
				data.setReviewNum(dataList.optInt("reviewnum"));
				data.setWishNum(dataList.optInt("wishnum"));
				data.setUsingNum(dataList.optInt("usingnum"));
				data.setChatNum(dataList.optInt("chatnum"));
				data.setSubjectNum(dataList.optInt("subjectnum"));
				data.setTopicId(dataList.optInt("topicid"));

				JSONObject myStatus = tObject.optJSONObject("userStatus");
				// A ReviewNode is always attached as the user status. When userStatus is absent it
				// gets status 0, score 0 and time 0, so the receiver does not need a null check.
				ReviewNode myReview = new ReviewNode();
				if (myStatus != null) {
					myReview.setStatus(myStatus.optInt("status"));
					myReview.setScore(myStatus.optInt("score"));
					myReview.setReview(myStatus.optString("review"));
					myReview.setSaveTime(myStatus.optLong("savetime"));
				} else {
					myReview.setStatus(0);
					myReview.setScore(0);
					myReview.setReview("");
					myReview.setSaveTime(0L);
				}
				data.setUserStatus(myReview);

				JSONArray reviewArray = tObject.optJSONArray("reviewList");
				// num is reused in turn for the review, score and third-party array lengths.
				int num;
				if (reviewArray != null) {
					num = reviewArray.length();
					List<ReviewNode> reviewNodes = new ArrayList<ReviewNode>();
					for (int i = 0; i < num; i++) {
						ReviewNode revNode = new ReviewNode();
						JSONObject temp = (JSONObject) reviewArray.get(i);
						revNode.setUid(temp.optInt("uid"));
						revNode.setNickname(temp.optString("nickname"));
						revNode.setSaveTime(temp.optLong("savetime"));
						revNode.setScore(temp.optInt("score"));
						revNode.setSkinId(temp.optString("skinid"));
						revNode.setAgeId(temp.optInt("ageid"));
						revNode.setStatus(temp.optInt("status"));
						// Review text is trimmed only in this parser; parseReviewArray keeps it as
						// sent.
						revNode.setReview(temp.optString("review").trim());
						reviewNodes.add(revNode);
					}
					data.setReviewNodes(reviewNodes);
				}

				JSONArray scoreJson = tObject.optJSONArray("scoreList");
				if (scoreJson != null) {
					num = scoreJson.length();
					// One ScoreNode gathers per-skin totals. The skinid values "3", "4", "7", "8",
					// "9", "a", "b" and "c" map in that order to slots 1 to 8, and any other
					// skinid is ignored. For example, {skinid:"7", skins:12, scores:50} sets user3
					// to 12 and sum3 to 50. A later entry with the same skinid overwrites an
					// earlier one.
					ScoreNode scoreNode = new ScoreNode();
					for (int i = 0; i < num; i++) {
						JSONObject so = (JSONObject) scoreJson.get(i);
						String skinid = so.optString("skinid");
						int users = so.optInt("skins");
						long scoreSum = so.optLong("scores");
						if (skinid.equals("3")) {
							scoreNode.setUser1(users);
							scoreNode.setSum1(scoreSum);
						} else if (skinid.equals("4")) {
							scoreNode.setUser2(users);
							scoreNode.setSum2(scoreSum);
						} else if (skinid.equals("7")) {
							scoreNode.setUser3(users);
							scoreNode.setSum3(scoreSum);
						} else if (skinid.equals("8")) {
							scoreNode.setUser4(users);
							scoreNode.setSum4(scoreSum);
						} else if (skinid.equals("9")) {
							scoreNode.setUser5(users);
							scoreNode.setSum5(scoreSum);
						} else if (skinid.equals("a")) {
							scoreNode.setUser6(users);
							scoreNode.setSum6(scoreSum);
						} else if (skinid.equals("b")) {
							scoreNode.setUser7(users);
							scoreNode.setSum7(scoreSum);
						} else if (skinid.equals("c")) {
							scoreNode.setUser8(users);
							scoreNode.setSum8(scoreSum);
						}
					}
					data.setScoreNode(scoreNode);
				}
				
				// thirdObj is an array here, and every element becomes a ThirdProdReviewNode,
				// unlike the category parser, which takes at most one.
				JSONArray thirdObj = tObject.optJSONArray("thirdList");
				if (thirdObj != null) {
					num = thirdObj.length();
					List<ThirdProdReviewNode> tList = new ArrayList<ThirdProdReviewNode>();
					for (int i = 0; i < num; i++) {
						JSONObject tempObj = (JSONObject) thirdObj.get(i);
						ThirdProdReviewNode thirdNode = new ThirdProdReviewNode();
						thirdNode.setReviewId(tempObj.optInt("thirdrevid"));
						thirdNode.setNickname(tempObj.optString("nickname"));
						thirdNode.setTime(tempObj.optString("savetime"));
						thirdNode.setReviewCont(tempObj.optString("comment"));
						thirdNode.setSkinId(tempObj.optString("skinid"));
						thirdNode.setAgeId(tempObj.optString("ageid"));
						thirdNode.setScore(tempObj.optInt("score"));
						tList.add(thirdNode);
					}
					data.setThirdNodeList(tList);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	// 解析评论
	private ArrayList<ReviewNode> parseReviewArray(String json) {
		// Unlike the product parsers, this one can return null, but only when resultData exists
		// and is not an array. A missing or null resultData gives an empty list, and bad JSON
		// gives the items read before the failure.
		ArrayList<ReviewNode> lists = new ArrayList<ReviewNode>();
		try {
			JSONObject jObject = new JSONObject(json);
			if (!jObject.isNull("resultData")) {
				JSONArray jsonArray = jObject.optJSONArray("resultData");
				if (jsonArray != null) {
					int num = jsonArray.length();
					for (int i = 0; i < num; i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						ReviewNode infoNode = new ReviewNode();
						// Reads reviewid and pid, which the detail parser's review list does not
						// set, so these nodes can be matched to a specific review and product.
						infoNode.setReviewId(jsonObject.optInt("reviewid"));
						infoNode.setProductId(jsonObject.optInt("pid"));
						infoNode.setUid(jsonObject.optInt("uid"));
						infoNode.setNickname(jsonObject.optString("nickname"));
						infoNode.setScore(jsonObject.optInt("score"));
						infoNode.setAgeId(jsonObject.optInt("ageid"));
						infoNode.setSkinId(jsonObject.optString("skinid"));
						infoNode.setStatus(jsonObject.optInt("status"));
						// Review text is stored untrimmed, as the server sent it.
						infoNode.setReview(jsonObject.optString("review"));
						infoNode.setSaveTime(jsonObject.optLong("savetime"));
						lists.add(infoNode);
					}
				} else {
					lists = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
}
