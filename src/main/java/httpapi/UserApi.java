/*
 * Produces parameter lists for account operations: registration, third-party login, password
 * login, profile update, password reset, and password retrieval by email. Each method writes its
 * arguments into a new JSONObject under keys that often differ from the parameter names and
 * serializes it. It then hands the text to the inherited bindParams; only updateProfile uses
 * bindUidParams with hostUid.
 */
package httpapi;

import httpcore.BindParam;
import httpcore.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关的API
 *
 */

public class UserApi extends BindParam {

    /**
     * 注册用户
     */

    public static final String REGISTER_USER = "registerUser";


    /**
     * 使用三方注册用户
     */
    public static final String OPEN_UID_LOGIN = "openUidLogin";

    /**
     * 用户登录调用
     */
    public static final String USER_LOGIN = "userLogin";

    public static final String UPDATE_PROFILE = "updateProfile";


    /**
     * 重置密码
     */
    public static final String RESET_PASSWD = "resetPasswd";

    /**
     * 通过邮箱提取用户密码
     */
    public static final String FETCH_EMAIL_PASSWD = "fetchEmailPasswd";

    /**
     * ageId is sent under birthday, coverId under cover and intro under skinintro; the parameter
     * order differs from openUidLogin, so check positions when changing either method.
     */
    public static ArrayList<RequestParameter> registerUser(String account, String passwd, String nickname,
                                                           String cityCode, int coverId, int regVersion,int osId, int platform, String channel,
                                                           String deviceCode, String skinId, int ageId, int gender, int costId, String intro) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", account);
        jsonObject.put("passwd", passwd);
        jsonObject.put("osid", osId);
        jsonObject.put("channel", channel);
        jsonObject.put("regversion", regVersion);
        jsonObject.put("platform", platform);
        jsonObject.put("nickname", nickname);
        jsonObject.put("cover", coverId);
        jsonObject.put("citycode", cityCode);
        jsonObject.put("devicecode", deviceCode);
        jsonObject.put("gender", gender);
        jsonObject.put("skinid", skinId);
        jsonObject.put("costid", costId);
        // updateProfile fills this same birthday key from its own birthday argument, so both
        // values reach the server through one key.
        jsonObject.put("birthday", ageId);
        jsonObject.put("skinintro", intro);

        // Registration uses bindParams, so no uid accompanies the request outside the JSON.
        return bindParams(REGISTER_USER, jsonObject.toString());
    }

    /**
     * 开放三方登录API接口
     *
     * @param regPlatform
     * @param regUid
     * @param deviceCode
     * @param osId
     * @param nickname
     * @param cityCode
     * @param costId
     * @param gender
     * @param skinId     皮肤类型ID
     * @param intro
     * @param regVersion
     */
    public static ArrayList<RequestParameter> openUidLogin(int regPlatform,
                                                           String regUid, String nickname, String cityCode, int coverId, int regVersion,
                                                           int osId, String channel, String deviceCode, String skinId, int ageId,
                                                           int gender, int costId, String intro, String signs) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        // regPlatform goes under platform and regUid under platUid, which is the only camel-case
        // key in this call.
        jsonObject.put("platform", regPlatform);
        jsonObject.put("platUid", regUid);
        jsonObject.put("osid", osId);
        jsonObject.put("channel", channel);
        jsonObject.put("regversion", regVersion);
        jsonObject.put("nickname", nickname);
        jsonObject.put("cover", coverId);
        jsonObject.put("citycode", cityCode);
        jsonObject.put("devicecode", deviceCode);
        jsonObject.put("gender", gender);
        jsonObject.put("skinid", skinId);
        jsonObject.put("costid", costId);
        jsonObject.put("birthday", ageId);
        jsonObject.put("skinintro", intro);
        // signs is sent under sign, the same key updateProfile uses for the user's signature text.
        jsonObject.put("sign", signs);//加入签名

        return bindParams(OPEN_UID_LOGIN, jsonObject.toString());
    }

    /**
     * This is the smallest login body: account, password, osid and devicecode, with no platform or
     * channel.
     */
    public static ArrayList<RequestParameter> userLogin(String account,
                                                        String passwd, int osId, String deviceCode) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", account);
        jsonObject.put("passwd", passwd);
        jsonObject.put("osid", osId);
        jsonObject.put("devicecode", deviceCode);

        return bindParams(USER_LOGIN, jsonObject.toString());
    }

    public static ArrayList<RequestParameter> updateProfile(int hostUid,
                                                            String token, String nickname, String signature,
                                                            String cityCode, int birthday, int gender, String skinId,
                                                            int coverId, int costId, int avatarId, String intro)
            throws JSONException {

        JSONObject obj = new JSONObject();
        // The token is written into the JSON, while hostUid appears both as uid and as the
        // argument to bindUidParams.
        obj.put("token", token);
        obj.put("uid", hostUid);
        obj.put("nickname", nickname);
        obj.put("sign", signature);
        obj.put("citycode", cityCode);
        obj.put("birthday", birthday);
        obj.put("gender", gender);
        obj.put("skinid", skinId);
        obj.put("cover", coverId);
        obj.put("costid", costId);
        obj.put("avatar", avatarId);
        obj.put("skinintro", intro);

        return bindUidParams(UPDATE_PROFILE, hostUid, obj.toString());
    }

    /**
     * 重置密码
     *
     * @param oldPwd     老密码
     * @param newPasswd  新密码
     */
    public static ArrayList<RequestParameter> resetPasswd(String account, String oldPwd, String newPasswd) throws JSONException {
        JSONObject obj = new JSONObject();
        // oldPwd reuses the passwd key that login and registration use, while the new password
        // goes under passwdNew.
        obj.put("account", account);
        obj.put("passwd", oldPwd);
        obj.put("passwdNew", newPasswd);

        return bindParams(RESET_PASSWD, obj.toString());
    }

    /**
     * 取回密码
     */
    public static ArrayList<RequestParameter> fetchEmailPasswd(
            String email, String deviceCode) throws JSONException {
        JSONObject object = new JSONObject();
        // The email is sent under account, the key the login methods use for the account name.
        object.put("account", email);
        object.put("devicecode", deviceCode);

        return bindParams(FETCH_EMAIL_PASSWD, object.toString());
    }

}
