/*
 * Holds the int message codes that controllers such as DiaryControl pass back with each request
 * outcome. Most operations get a triple: a success code, named either OK or SUCCESS, a FAIL code
 * that DiaryControl sends with a network exception message, and an ERROR code that it sends with
 * the server's error code.
 */
package httpcontrol;

public class MsgCode
{
	public static final int  ERR_NO_NET = 100;
	
	/**
	 * DiaryControl sends this through callEmptyMessageBack, with no payload, whenever DiaryApi
	 * throws while building parameters; it is a three-digit value, distinct from the six-digit
	 * 101xxx codes below.
	 */
	public static final int  ERR_BUILDING_JSON = 101;
	
	public static final int SYSTEM_MOD_RESPONSE_FAIL = 99;
	
	public static final int SYSTEM_MOD_MAINTAINING = 1001;// Server is under maintenance
    public static final int SYSTEM_MOD_OLD_API = 1002; //  Old api version
    public static final int SYSTEM_MOD_WRONG_TOKEN = 1003; // Wrong token
    public static final int SYSTEM_MOD_EMPTY_UID = 1004; // uid is empty
    public static final int SYSTEM_MOD_MISSING_PARAMS = 1005; // Missing parameters
    
	/**
	 * Receivers tell messages apart only by these ints, so a new constant needs a value that no
	 * other constant already uses, whichever suffix spelling it carries.
	 */
	public static final int USER_MOD_REG_SUCCESS = 101000;
	public static final int USER_MOD_REG_FAIL    = 101001;
	public static final int USER_MOD_REG_ERROR   = 101002;
	
	public static final int USER_MOD_LOGIN_EMAIL_FAIL = 101003;
	public static final int USER_MOD_LOGIN_EMAIL_SUCCESS = 101004;
	public static final int USER_MOD_LOGIN_EMAIL_ERROR = 101005;
	
	/**
	 * Within a triple the numbers are not always in success, fail, error order: here ERROR is
	 * 101010 and FAIL is 101011, so compare against the named constants rather than adding offsets
	 * to a success code.
	 */
	public static final int USER_MOD_RESET_PWD_SUCCESS = 101009;
	public static final int USER_MOD_RESET_PWD_FAIL = 101011;
	public static final int USER_MOD_RESET_PWD_ERROR = 101010;
	
	public static final int USER_MOD_EDIT_PROFILE_SUCCESS = 101012;
	public static final int USER_MOD_EDIT_PROFILE_FAIL = 101014;
	public static final int USER_MOD_EDIT_PROFILE_ERROR = 101013;
	
	public static final int USER_MOD_EMAIL_PWD_FAIL = 101097;
	public static final int USER_MOD_EMAIL_PWD_SUCCESS = 101095;
	public static final int USER_MOD_EMAIL_PWD_ERROR = 101096;
	
	public static final int USER_MOD_PHONE_PWD_SUCCESS = 101098;
	public static final int USER_MOD_PHONE_PWD_FAIL = 101100;
	public static final int USER_MOD_PHONE_PWD_ERROR = 101099;
	
	public static final int  MARK_REVIEW_SUUCESS = 101062;
	public static final int  MARK_REVIEW_FAIL = 101063;
	public static final int  MARK_REVIEW_ERROR = 101064;
	
	public static final int  MARK_REPLY_SUCCESS = 101065;
	public static final int  MARK_REPLY_FAIL = 101066;
	public static final int  MARK_REPLY_ERROR = 101067;
	
	public static final int  GET_USER_REVIEW_LIST_SUCCESS = 101068;
	public static final int  GET_USER_REVIEW_LIST_FAIL = 101069;
	public static final int  GET_USER_REVIEW_LIST_ERROR = 101070;
	
	public static final int  EDIT_REVIEW_SUCCESS = 101101;
	public static final int  EDIT_REVIEW_FAIL = 101102;
	public static final int  EDIT_REVIEW_ERROR = 101103;
	
	public static final int  GET_COLLECT_SUBJECT_LIST_SUCCESS = 101114;
	public static final int  GET_COLLECT_SUBJECT_LIST_FAIL = 101115;
	public static final int  GET_COLLECT_SUBJECT_LIST_ERROR= 101116;
	
	public static final int  POST_REVIEW_SUCCESS = 1010057;
	public static final int  POST_REVIEW_FAIL = 101057;
	public static final int  POST_REVIEW_ERROR = 101058;
	
	public static final int  GET_PROD_REVIEW_LIST_SUCCESS = 101054;
	public static final int  GET_PROD_REVIEW_LIST_FAIL = 101055;
	public static final int  GET_PROD_REVIEW_LIST_ERROR= 101056;
	
	public static final int  GET_SUBJECT_DETAIL_SUCCESS = 101048;
	public static final int  GET_SUBJECT_DETAIL_FAIL = 101049;
	public static final int  GET_SUBJECT_DETAIL_ERROR= 101050;

	public static final int  GET_PROD_DETAIL_SUCCESS = 101042;
	public static final int  GET_PROD_DETAIL_FAIL = 101043;
	public static final int  GET_PROD_DETAIL_ERROR= 101044;

	public static final int  GET_PROD_CAT_LIST_SUCCESS = 101036;
	public static final int  GET_PROD_CAT_LIST_FAIL = 101037;
	public static final int  GET_PROD_CAT_LIST_ERROR= 101038;

	public static final int  GET_PROD_SECOND_SUCCESS = 101039;
	public static final int  GET_PROD_SECOND_FAIL = 101040;
	public static final int  GET_PROD_SECOND_ERROR= 101041;

	public static final int  GET_DAILY_NEW_LIST_SUCCESS = 101030;
	public static final int  GET_DAILY_NEW_LIST_FAIL = 101031;
	public static final int  GET_DAILY_NEW_LIST_ERROR= 101032;
	
	public static final int  UPLOAD_UPYUN_SUCCESS = 101105;
	public static final int  UPLOAD_UPYUN_FAIL = 101106;
	public static final int  UPLOAD_UPYUN_ERROR = 101107;
	
	public static final int  OPEN_UID_LOGIN_OK = 101108;
	public static final int  OPEN_UID_LOGIN_FAIL = 101109;
	public static final int  OPEN_UID_LOGIN_ERROR = 101110;
	
	public static final int  SEARCH_INFO_OK = 101111;
	public static final int  SEARCH_INFO_FAIL = 101112;
	public static final int  SEARCH_INFO_ERROR = 101113;
	
	public static final int  GET_HOME_SUBJECT_LIST_SUCCESS = 101092;
	public static final int  GET_HOME_SUBJECT_LIST_FAIL = 101093;
	public static final int  GET_HOME_SUBJECT_LIST_ERROR = 101094;
	
	public static final int  GET_TAGGED_BLOG_LIST_OK = 101185;
	public static final int  GET_TAGGED_BLOG_LIST_FAIL = 101186;
	public static final int  GET_TAGGED_BLOG_LIST_ERROR = 101187;
	
	public static final int  GET_BAIKE_CLASS_LIST_OK = 101188;
	public static final int  GET_BAIKE_CLASS_LIST_FAIL = 101189;
	public static final int  GET_BAIKE_CLASS_LIST_ERROR = 101190;
	
	public static final int  GET_BAIKE_DETAIL_OK = 101191;
	public static final int  GET_BAIKE_DETAIL_FAIL = 101192;
	public static final int  GET_BAIKE_DETAIL_ERROR = 101193;
	
	public static final int  GET_BAIKE_REPLY_PAGE_OK = 101194;
	public static final int  GET_BAIKE_REPLY_PAGE_FAIL = 101195;
	public static final int  GET_BAIKE_REPLY_PAGE_ERROR = 101196;
	
	public static final int  POST_BAIKE_REPLY_OK = 101197;
	public static final int  POST_BAIKE_REPLY_FAIL = 101198;
	public static final int  POST_BAIKE_REPLY_ERROR = 101199;
	
	/**
	 * getDiaryPlazaListPage reports these: OK carries an ArrayList of DiaryNode, FAIL the
	 * exception message, ERROR the server's error code.
	 */
	public static final int  GET_DIARY_PLAZA_OK= 101200;
	public static final int  GET_DIARY_PLAZA_FAIL = 101201;
	/**
	 * Error codes starting with "SA" never reach any ERROR constant in DiaryControl; they go to
	 * sendSystemMaintance, so handlers for ERROR codes do not see them.
	 */
	public static final int  GET_DIARY_PLAZA_ERROR = 101202;
	
	/**
	 * These are the outcome codes of agreePlazaDiary, and their OK payload is the raw response
	 * String, not a parsed value.
	 */
	public static final int  ADD_PLAZA_DIARY_OK= 101203;
	public static final int  ADD_PLAZA_DIARY_FAIL= 101204;
	public static final int  ADD_PLAZA_DIARY_ERROR = 101205;
	
	/**
	 * postUserDiary reports these; the OK payload is an Integer taken from resultData, or 0 when
	 * that field is absent or unreadable.
	 */
	public static final int  ADD_BOTTLE_DIARY_OK= 101173;
	public static final int  ADD_BOTTLE_DIARY_FAIL= 101174;
	public static final int  ADD_BOTTLE_DIARY_ERROR = 101175;
	
	/**
	 * deleteBottleDiary reports these, and on success it also sends an Integer read from
	 * resultData, defaulting to 0.
	 */
	public static final int  DELETE_USER_DIARY_OK= 101176;
	public static final int  DELETE_USER_DIARY_FAIL= 101177;
	public static final int  DELETE_USER_DIARY_ERROR = 101178;
	
	
	/**
	 * getUserDiaryList reports these; OK carries an ArrayList of DiaryNode that can be empty or
	 * partly filled if parsing stopped early, but is never null.
	 */
	public static final int  USER_DIARY_LIST_OK= 101170;
	public static final int  USER_DIARY_LIST_FAIL= 101171;
	public static final int  USER_DIARY_LIST_ERROR = 101172;
	
	public static final int  UPYUN_ATTACHMENT_OK = 101165;
	public static final int  UPYUN_ATTACHMENT_FAIL = 101166;
	public static final int  UPYUN_ATTACHMENT_ERROR = 101167;
	
	public static final int GET_PROD_IDS_LIST_OK = 101162;
	public static final int GET_PROD_IDS_LIST_FAIL = 101163;
	public static final int GET_PROD_IDS_LIST_ERROR = 101164;
	
}
