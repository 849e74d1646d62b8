/*
 * Holds the OAuth settings for the Sina integration: the registered app key and callback address,
 * the parameter names used in the authorization request, and the permission scope string.
 */
package sina;

/**
 * Interface fields are implicitly public static final, so these act as plain constants.
 */
public interface ConstantS {
	
	/** 开放接口包名 */
	public static final String PACKAGE_NAME = "packagename";
	/** key_hash  */
	public static final String KEY_HASH = "key_hash";
	
	
	/************************************ OAuth注册应用后的 APP KEY以及回调地址 *****************************************/
	
	public static final String APP_KEY        = "YOUR_SINA_APP_KEY";      // 应用的APP_KEY
	public static final String REDIRECT_URL   = "http://www.redirect.example";   // 应用的回调页
	
	/************************************ OAuth注册应用后的 APP KEY以及回调地址 *****************************************/
	
	
	
	/************************************ OAuth授权网址 client_id、 redirect_uri、 scope、 display 常用不会被更改的参数  ************************/
	
	public static final String CLIENT_ID      = "client_id";
	public static final String RESPONSE_TYPE  = "response_type";
	public static final String USER_REDIRECT_URL = "redirect_uri";
	public static final String USER_SCOPE        = "scope";
	public static final String DISPLAY           = "display";
	
	/**
	 * The parts are joined at compile time into one comma-separated list with no spaces and no
	 * trailing comma, so appending a permission also needs a comma after update.
	 */
	public static final String SCOPE = 
        "email,"
      + "direct_messages_read,"
      + "direct_messages_write,"
      + "friendships_groups_read,"
      + "friendships_groups_write,"
      + "statuses_to_me_read,"
      + "follow_app_official_microblog,"
      + "update";

	/************************************ OAuth授权网址 client_id、 redirect_uri、 scope、 display 常用不会被更改的参数  ************************/
}
