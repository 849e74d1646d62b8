/*
 * Turns JSON response strings from Sina Weibo and QQ into ThirdPlatformNode objects, or into an
 * error code. Each node method creates its node before parsing. On malformed JSON it therefore
 * returns an empty node rather than null, and the exception is only printed. The opt getters yield
 * an empty string or zero for absent keys, so missing fields do not throw.
 */
package utils;

import node.ThirdPlatformNode;

import org.json.JSONObject;

public class ThirdOpenParse {
	
	
	/******************* Parse sina weibo auth ***************************/
	public static ThirdPlatformNode parseSinaWeiboUserinfo(String string){
		
		ThirdPlatformNode sinaNode=null;
		
		try {
			
			sinaNode = new ThirdPlatformNode();
			
			JSONObject jsonObject = new JSONObject(string);

			sinaNode.setUid(jsonObject.optString("idstr"));
			sinaNode.setNickname(jsonObject.optString("screen_name"));
			sinaNode.setSigns(jsonObject.optString("description"));
			sinaNode.setAvatarUrl(jsonObject.optString("avatar_large"));
			
			// Reached only when the JSON parsed, so a failed parse logs nothing here.
			LogUtil.ShowLog("Sina login="+sinaNode.toString());
		} 
		
		catch (Exception e) {
		 e.printStackTrace();
		}
		
		return sinaNode;
	}
	

	/**
	 * Parse sinaweibo share status errorcode
	 */
	public static int parseSinaWeiboShareErrorCode(String string){
		
		
		int errorCode=0;
		
		try {
			
			JSONObject jsonObject = new JSONObject(string);
			// optInt gives 0 when error_code is absent, and 0 is also kept when parsing fails, so
			// callers cannot tell a reply with no error from unreadable input.
			errorCode=jsonObject.optInt("error_code");
			
		} 
		
		catch (Exception e) {
		 e.printStackTrace();
		}
		
		return errorCode;
	}
	
	/******************* Parse QQ auth ***************************/
	/**
	 * Parse the QQ login info returned when the auth succeeds.
	 */
	public static ThirdPlatformNode parseQQLoginInfo(String string){
		
		ThirdPlatformNode qqnode=null;
		
		try {
			
			qqnode= new ThirdPlatformNode();
			
			JSONObject jsonObj=new JSONObject(string);
			
			qqnode.setUid(jsonObj.optString("openid"));
			qqnode.setToken(jsonObj.optString("access_token"));
			// Read as a long; an absent expires_in leaves 0.
			qqnode.setExpires(jsonObj.optLong("expires_in"));
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return qqnode;
	}
	
	/**
	 * Parse QQ user information
	 */
	public static ThirdPlatformNode parseQQUserInfo(String string){
		
		ThirdPlatformNode node=null;
		
		try {
			
			node= new ThirdPlatformNode();
			
			JSONObject resp= new JSONObject(string);
			
			node.setNickname(resp.optString("nickname"));
			node.setAvatarUrl(resp.optString("figureurl_2"));
			
			LogUtil.ShowLog("QQ get user info="+node.toString());
		} catch (Exception e) {
		 e.printStackTrace();
		}
		
		return node;
	}
}
