/*
 * Holds the app's fixed settings as public static final values: API version, local folder name,
 * numeric codes for feed data kinds, sources, login platforms, file types, user actions and use
 * states, string codes for skin filters, image and icon server base URLs, and list sizes and
 * posting limits. Nothing here changes at run time, so callers read the fields directly.
 */
package config;

/**
 * 应用程序配置
 */
public class AppConfig {

	public static final String API_VER = "1";
	
	/**
	 * The name starts with a dot, which on Android's Unix-style file system marks a hidden entry.
	 */
	public static final String APP_PATH = ".welsatix";
	
	/**
	 * Data-kind codes skip 4, so they cannot serve as contiguous array indexes.
	 */
	public static final int ATOM_DATA_1_SELECTED = 1; //精选
	public static final int ATOM_DATA_2_USER_BLOG = 2; //用户事件
	public static final int ATOM_DATA_3_TOPIC = 3; //专题
	public static final int ATOM_DATA_5_PRODUCT = 5; //产品事件
	public static final int ATOM_DATA_6_USERS = 6; //用户

	/**
	 * Source codes 1 to 3 reuse the same numbers as the data-kind codes above, so a bare value
	 * does not tell which group it came from.
	 */
	public static final int ATOM_SOURCE_1_BEST = 1; //好内容
	public static final int ATOM_SOURCE_2_USER = 2; //自己
	public static final int ATOM_SOURCE_3_TOPIC = 3; //专题
	public static final int ATOM_SOURCE_4_REPLY = 4; //评论
	
	/**********服务器与应用标识***************/
	public static final String WELSATIX_APP_ID = "app.beautyclub.example";
	public static final String UGC_RES_SERVER = "http://img1.beautyclub.example";
	public static final String PRODUCT_PHOTO_SERVER = "http://img.beautyclub.example";
	public static final String AVATAR_ICON_SERVER = "http://icon.beautyclub.example";
	public static final String WEIXIN_ID = "YOUR_WEIXIN_ID";
public static final boolean isTaobaoAllowed = true;
	
	public static final int OS_NAME_ID = 0;
	
	public static final int OPEN_PLATFORM_0_ME = 0;
	public static final int OPEN_PLATFORM_1_SINA = 1;
	public static final int OPEN_PLATFORM_2_QQ = 2;
	public static final int OPEN_PLATFORM_3_TAOBAO = 3;
	public static final int OPEN_PLATFORM_4_BAIDU = 4;
	
	/**
	 * Skin filter codes are one-character strings, with a to c following 9;
	 * GlobalResources.getSkinNameByID and getSkinIconByID use the same characters as map keys.
	 */
	public static final String SKIN_FILTER_1_ALL = "1";
	public static final String SKIN_FILTER_3_GAN = "3";
	public static final String SKIN_FILTER_4_ZHONG = "4";
	public static final String SKIN_FILTER_7_GAN_MING = "7";
	public static final String SKIN_FILTER_8_YOU_MING = "8";
	public static final String SKIN_FILTER_9_GAN_HUN = "9";
	public static final String SKIN_FILTER_A_YOU_HUN = "a";
	public static final String SKIN_FILTER_B_YOU_ONLY = "b";
	public static final String SKIN_FILTER_C_YOU_CUO = "c";

	public static final int FILE_TYPE_NULL = 0; //无
	public static final int FILE_TYPE_IMAGE = 21; //图片
	public static final int FILE_TYPE_AUDIO = 22; //音频
	public static final int FILE_TYPE_VIDEO = 23; //视频
	
	
	public static final String BOTTLE_GRID_THUMB = "!pgrid"; //缩略图后缀


	/******用户与产品操作行为******/
	public static final int USER_ACTION_1_USEFUL = 1; //有用

	public static final int USER_ACTION_2_USELESS = 2; //无用
	public static final int USER_ACTION_3_LIKE = 3; //喜欢
	public static final int USER_ACTION_4_TRANS = 4; //转发
	public static final int USER_ACTION_5_COLLECT = 5; //收藏
	/**
	 * Delete is 10, leaving 6 to 9 unused in this action range.
	 */
	public static final int USER_ACTION_10_DELETE = 10; //删除
	
	public static final int USE_STATUS_WISH = 1; //用户使用状态标记：想用
	public static final int USE_STATUS_USING = 2; //用户使用状态标记：在用
	public static final int USE_STATUS_USED = 3; //用户使用状态标记：用过
	public static final int USE_STATUS_SUBJECT = 4; //用户使用状态标记：测评

	/**
	 * Value 5 follows the four use-status codes, so it does not collide with them.
	 */
	public static final int USER_STATUS_DELETE = 5; //表明自己删除
	
	/**
	 * 评论 20
	 **/
	public static final int DEFAULT_REVIEW_LENGTH = 20;
	/*****发布数据的时间间隔限制（毫秒）*****/
	public static final int LIMIT_POST_DATA_TIME = 30 * 1000;
	/**
	 * 博客缺省加载个数 10
	 */
	public static final int DEFAULT_BLOG_HOME_LENGTH = 10;

	/**
	 * 测评列表加载个数 24
	 */
	public static final int DEFAULT_PRODUCT_LENGTH = 24;


	public static final int AVATAR_ROUND_RADIUS = 30;  //for the ui radius
	public static final int PRODUCT_CATEGORY_FLAG = 100;  //产品的类型标识


}
