/*
 * Handles account operations (registration, login by platform uid, password login, password reset
 * and fetch, and profile updates) by posting to the server and reporting back to the page's
 * Handler. Every public method follows one pattern: build parameters with UserApi, report
 * ERR_BUILDING_JSON and stop if that throws, otherwise queue an AsyncHttpPost on DefaultThreadPool
 * and append it to baseRequestList. Registration and the two login paths decode the reply into a
 * UserInfoNode; the rest pass the raw string on. Error codes starting with SA become a maintenance
 * notice instead of a per-request error.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.UserApi;

import httpcore.AsyncHttpPost;
import httpcore.DefaultThreadPool;
import httpcore.RequestParameter;
import httpcore.RequestResultCallback;

import java.util.ArrayList;

import node.UserInfoNode;

import org.json.JSONException;
import org.json.JSONObject;

import utils.LogUtil;

public class UserControl extends BaseControl {

	public UserControl(Context ctx, Handler mHandler) {
		super(ctx, mHandler);
		baseRequestList = new ArrayList<>();
	}

	public void registerUser(String account, String pwd, String nickname, String cityCode,
			int coverId, int phoneOs, int regVersion, int regSource, String regChannel,
			String deviceCode, String skinId, int ageId, int gender, int costId, String skinIntro) {

		ArrayList<RequestParameter> params = null;
		try {
			// UserApi receives regVersion before phoneOs, the reverse of this method's own order;
			// only JSONException is caught here, whereas reset, fetch and update catch any
			// Exception.
			params = UserApi.registerUser(account, pwd, nickname, cityCode, coverId, regVersion,
					phoneOs, regSource, regChannel, deviceCode, skinId, ageId, gender, costId, skinIntro);
		} catch (JSONException e1) {
			e1.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.appserver.example/magic.php?do=registerUser", params, new RequestResultCallback() {
			@Override
			public void onSuccess(String string) {
				// parseRegisteredInfo never returns null, so registration reports success whenever
				// the server replies without error, even if resultData is missing and the node
				// keeps its defaults.
				UserInfoNode userInfo = parseRegisteredInfo(string);
				callMessageBack(MsgCode.USER_MOD_REG_SUCCESS, userInfo);
			}

			@Override
			public void onNetFail(Exception e) {
				callMessageBack(MsgCode.USER_MOD_REG_FAIL, e.getMessage());
			}

			@Override
			public void onError(String errorCode) {
				// 如果挂掉, 弹出公告提示
				if (errorCode.startsWith("SA"))
					sendSystemMaintance(errorCode);
				else
					callMessageBack(MsgCode.USER_MOD_REG_ERROR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	public void openUidLogin(int regPlatform, String regUid, String nickname, String cityCode,
			int coverId, int regVersion, int osId, String channel, String deviceCode,
			String skinId, int ageId, int gender, int costId, String intro, String signs) {
		ArrayList<RequestParameter> params = null;
		try {
			// Only JSONException from the builder is turned into ERR_BUILDING_JSON; other
			// exceptions propagate to the caller.
			params = UserApi.openUidLogin(regPlatform, regUid, nickname, cityCode, coverId,
					regVersion, osId, channel, deviceCode, skinId, ageId, gender, costId, intro, signs);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("http://api.appserver.example/magic.php?do=openUidLogin", params, new RequestResultCallback() {
			@Override
			public void onSuccess(String string) {
				// A null node means the reply could not be read; the page then gets the login
				// error code with NET010, as if the server had sent it.
				UserInfoNode userInfo = parseLoginString(string);
				if (userInfo == null)
					callMessageBack(MsgCode.OPEN_UID_LOGIN_ERROR, "NET010");
				else
					callMessageBack(MsgCode.OPEN_UID_LOGIN_OK, userInfo);
			}

			@Override
			public void onNetFail(Exception e) {
				callMessageBack(MsgCode.OPEN_UID_LOGIN_FAIL, e.getMessage());
			}

			@Override
			public void onError(String errorCode) {
				if (errorCode.startsWith("SA"))
					sendSystemMaintance(errorCode);
				else
					callMessageBack(MsgCode.OPEN_UID_LOGIN_ERROR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	public void userLogin(String account, String pwd, int phoneOs, String deviceCode) {

		ArrayList<RequestParameter> params = null;
		try {
			params = UserApi.userLogin(account, pwd, phoneOs, deviceCode);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}

		AsyncHttpPost post = new AsyncHttpPost("http://api.appserver.example/magic.php?do=userLogin", params, new RequestResultCallback() {

			@Override
			public void onSuccess(String string) {
				// Same rule as openUidLogin: an unreadable reply becomes
				// USER_MOD_LOGIN_EMAIL_ERROR with NET010.
				UserInfoNode infoNode = parseLoginString(string);
				if (infoNode == null)
					callMessageBack(MsgCode.USER_MOD_LOGIN_EMAIL_ERROR, "NET010");
				else
					callMessageBack(MsgCode.USER_MOD_LOGIN_EMAIL_SUCCESS, infoNode);
			}

			@Override
			public void onError(String errorCode) {
				if (errorCode.startsWith("SA"))
					sendSystemMaintance(errorCode);
				else
					callMessageBack(MsgCode.USER_MOD_LOGIN_EMAIL_ERROR, errorCode);
			}

			@Override
			public void onNetFail(Exception e) {
				callMessageBack(MsgCode.USER_MOD_LOGIN_EMAIL_FAIL, e.getMessage());
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	public void resetPasswd(String account, String oldPwd, String newPasswd) {
		ArrayList<RequestParameter> parameters = null;
		try {
			// Both old and new passwords go into the parameters; any exception while building
			// them, not just JSONException, becomes ERR_BUILDING_JSON.
			parameters = UserApi.resetPasswd(account, oldPwd, newPasswd);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.appserver.example/magic.php?do=resetPasswd", parameters,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						// The reply string is passed on as is, with no decoding.
						callMessageBack(MsgCode.USER_MOD_RESET_PWD_SUCCESS,
								string);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.USER_MOD_RESET_PWD_FAIL,
								e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						if (errorCode.startsWith("SA"))
							sendSystemMaintance(errorCode);
						else
							callMessageBack(MsgCode.USER_MOD_RESET_PWD_ERROR,
									errorCode);
					}
				});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}

	public void fetchPasswd(String account, String deviceCode){
		ArrayList<RequestParameter> parameters = null;
		try {
			parameters = UserApi.fetchEmailPasswd(account, deviceCode);
		} catch (Exception e) {
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.appserver.example/magic.php?do=fetchEmailPasswd", parameters, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String string) {
				// Success, error and network failure are reported with plain numeric codes, so the
				// Handler reading them must use these same numbers.
				callMessageBack(101098, string);
			}
			
			@Override
			public void onNetFail(Exception e) {
				callMessageBack(101100, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				if (errorCode.startsWith("SA"))
					sendSystemMaintance(errorCode);
				else
					callMessageBack(101099, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	public void updateProfile(int hostUid, String token, String nickname, String signature,
			String cityCode, int birthDate, int gender, String skinId, int coverId, int costId,
			int avatarId, String skinIntro){
		
		ArrayList<RequestParameter> parameters;
		try{
			parameters = UserApi.updateProfile(hostUid, token, nickname, signature, cityCode, birthDate, gender,
					skinId, coverId, costId, avatarId,skinIntro);
		}catch(Exception e){
			e.printStackTrace();
			callEmptyMessageBack(MsgCode.ERR_BUILDING_JSON);
			return;
		}
		AsyncHttpPost post = new AsyncHttpPost("http://api.appserver.example/magic.php?do=updateProfile", parameters, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String string) {
				// The page gets the raw reply; the updated profile fields are not decoded here.
				callMessageBack(MsgCode.USER_MOD_EDIT_PROFILE_SUCCESS, string);
			}
			
			@Override
			public void onNetFail(Exception e) {
				callMessageBack(MsgCode.USER_MOD_EDIT_PROFILE_FAIL, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				if (errorCode.startsWith("SA"))
					sendSystemMaintance(errorCode);
				else
					callMessageBack(MsgCode.USER_MOD_EDIT_PROFILE_ERROR, errorCode);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		baseRequestList.add(post);
	}
	
	private UserInfoNode parseRegisteredInfo(String string){
		UserInfoNode userNode = new UserInfoNode();
		try {
			// Reads uid, token and nickname from resultData; if resultData is absent, or the JSON
			// is malformed and the exception is logged, a node with default values is returned.
			JSONObject jsonData = new JSONObject(string).optJSONObject("resultData");
			if (jsonData != null) {
				userNode.setUid(jsonData.optInt("uid"));
				userNode.setToken(jsonData.optString("token"));
				userNode.setNickname(jsonData.optString("nickname"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userNode;
	}
	
	private UserInfoNode parseLoginString(String string){
		UserInfoNode infoNode = new UserInfoNode();
		try {
			// Expects resultData holding both userInfo and loginInfo objects; profile fields come
			// from userInfo, token and device code from loginInfo. Any exception while reading,
			// including one caused by a missing object, makes the method return null, which the
			// login callbacks report as NET010.
			JSONObject data = new JSONObject(string).optJSONObject("resultData");
			JSONObject info = data.optJSONObject("userInfo");
			JSONObject logInfo = data.optJSONObject("loginInfo");
			if (data != null) {
				infoNode.setUid(info.optInt("uid"));
				infoNode.setNickname(info.optString("nickname"));
				infoNode.setSignature(info.optString("sign"));
				// The server's birthday field is stored through setAgeId.
				infoNode.setAgeId(info.optInt("birthday"));
				infoNode.setSkinId(info.optString("skinid"));
				infoNode.setCityCode(info.optString("citycode"));
				infoNode.setGenderId(info.optInt("gender"));
				infoNode.setHasAvatar(info.optInt("avatar"));
				infoNode.setCoverId(info.optInt("cover"));
				infoNode.setCostId(info.optInt("costid"));
				infoNode.setHasAvatar(info.optInt("avatar"));
				// Missing string fields in loginInfo come back from optString as defaults rather
				// than null.
				infoNode.setToken(logInfo.optString("token"));
				infoNode.setDeviceCode(logInfo.optString("devicecode"));

				// The parsed signature is logged on every successful parse.
				LogUtil.ShowLog("Parse sign=" + infoNode.getSignature());
			}

		} catch (Exception e) {
			e.printStackTrace();
			infoNode = null;
		}
		return infoNode;
	}
	
	
}
