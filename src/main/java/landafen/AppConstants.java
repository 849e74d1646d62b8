/*
 * Groups string constants: intent extra keys for a message screen, app identifiers for QQ login
 * and WeChat sharing, and key and value names for WeChat actions and results.
 */
package landafen;

/**
 * 常量列表类
 *
 */
public class AppConstants {
	// 消息展示页所用的参数键
	public static class ShowMsgActivity {
		/**
		 * The extra keys share the showmsg_ prefix, so they stay distinct inside one intent.
		 */
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
	
	// QQ登陆所需要用到的变量
	public static String APP_ID = "YOUR_QQ_APP_ID";
	
	// 微信分享所需变量
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_ACTION = "action";
	public static final String WX_ACTION_INVITE = "invite";
	public static final String WX_RESULT = "result";
	public static final String WX_RESULT_CODE = "ret";
	public static final String WX_RESULT_MSG = "msg";
}
