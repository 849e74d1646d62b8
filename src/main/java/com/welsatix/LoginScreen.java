/*
 * Runs the login screen, where a user signs in with an email account and password or through Sina
 * Weibo or QQ authorization. Every background result is posted as a Message to logHandler, whose
 * callback is handleMessage. That includes results from UserControl and from the third-party SDK
 * listeners. handleMessage clears the busy flag, dismisses the waiting dialog and branches on
 * msg.what. A third-party login runs in stages: authorize, save the token to shared preferences,
 * fetch the profile, then startYouRegisterProcess asks UserControl.openUidLogin to log in or
 * register on the server. On success the returned UserInfoNode is stored in YouApplication and
 * exitLoginScreen cancels requests, drops SDK references and finishes.
 */
package com.welsatix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboDownloadListener;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import config.AppConfig;
import config.ErrorMsg;
import config.GlobalObj;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.UserControl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import node.ThirdPlatformNode;
import node.UserInfoNode;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import landafen.AppConstants;

import sina.AccessTokenKeeper;
import sina.UsersAPI;

import utils.ApkUtil;
import utils.CalendarUtil;
import utils.LogUtil;
import utils.SecurityUtil;
import utils.ShareAccountUtil;
import utils.StringUtil;
import utils.SystemUtil;
import utils.ThirdOpenParse;
import utils.ToastUtil;

/**
 * Implements Handler.Callback so that logHandler, created with this as its callback, delivers both
 * UserControl results and the locally built SDK messages into handleMessage.
 */
public class LoginScreen extends AABaseActivity implements View.OnClickListener, Handler.Callback
{
	/**
	 * Static and public, set only by qqConnectLogin and cleared by exitLoginScreen;
	 * onActivityResult forwards results to it only while it is non-null.
	 */
	public static Tencent mTencent = null; 
	/**
	 * Holds the uid, token and expiry parsed from the QQ login response; the QQ_MSG_NEXT_REG
	 * branch later copies the profile nickname into it, so it must be set before getQQUserinfo
	 * runs.
	 */
	private ThirdPlatformNode qqNode;
	
    /**
     * Busy flag for the email login: set after userLogin is issued so a second tap only shows a
     * toast, and reset by any handled message and by exitLoginScreen.
     */
    private boolean bWorking;
    
    /** 在后台请求返回时用于处理结果. The log handler. */
	private Handler logHandler;
	
	/** 登陆控制协议. */
	private UserControl loginControl;
	
	/** 当前用户输入的登陆名（邮箱地址）. */
	private String account;
	
	// 新浪微博的参数
	IWeiboAPI weiboAPI; 
	/**
	 * Static Sina token built in AuthDialogListener.onComplete; getWeiboUserInfo passes it to
	 * UsersAPI, so it must be set before that call.
	 */
	public static Oauth2AccessToken accessToken;
	/**
	 * Kept as a field because onActivityResult must route the SSO result back through it; cleared
	 * on exit.
	 */
	private SsoHandler mSsoHandler;
	private Weibo mWeibo;
	/** 当前登录平台类型(0表示本站账号, 1表示新浪微薄, 2表示QQ). */
    private int mPlatformId; 
    /** 第三方登录返回的错误信息. */
    private final static int SINA_MSG_ERROR         = 201208091;
    /**
     * what codes posted by BaseApiListener: NORMAL for request or parse failures, REAUTH for ret
     * 100030, NOPRIV for ret 100031; each ends in its own toast in handleMessage.
     */
    private final static int QQ_MSG_ERROR_NORMAL = 201208102;
    private final static int QQ_MSG_ERROR_REAUTH = 201208103;
    private final static int QQ_MSG_ERROR_NOPRIV = 201208104;
    /** 第三方信息获取成功，继续进行注册流程. */
    private final static int SINA_NEXT_STEP_REG = 201208101;
    /**
     * what code posted when ret is 0; msg.obj carries the parsed QQ profile node, possibly null.
     */
    private final static int QQ_MSG_NEXT_REG = 201208105;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initLoginViews, because that method looks up the buttons
		// with findViewById.
		setContentView(R.layout.act_login_screen);
		
		initLoginViews();
	}
	
	/**
	 * 初始化登陆界面上的控件.
	 */
	private void initLoginViews() 
	{
		bWorking = false;
		mPlatformId = AppConfig.OPEN_PLATFORM_0_ME;
		// logHandler is created before UserControl because the control is given the handler to
		// post its results; both are created in onCreate, so messages are handled on the main
		// looper.
		logHandler = new Handler(this);
		loginControl = new UserControl(this, logHandler);
		
		findViewById(R.id.login_top_back_btn).setOnClickListener(this);
		findViewById(R.id.login_btn_loginnow).setOnClickListener(this);
		findViewById(R.id.login_txt_reg_new).setOnClickListener(this);
		findViewById(R.id.login_txt_lost_pwd).setOnClickListener(this);
        findViewById(R.id.login_img_sina).setOnClickListener(this);
        findViewById(R.id.login_img_qq).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		// Routes each button to its flow: back exits, the login button submits the email form, the
		// text links open password recovery or registration, and the images start Sina or QQ
		// authorization.
		switch (view.getId())
		{
			case R.id.login_top_back_btn:	// 返回按钮.
				exitLoginScreen();
				break;
				
			case R.id.login_btn_loginnow:	// 确认登录.
				loginNow();
				break;

			case R.id.login_txt_lost_pwd:
				fetchPasswd();
				break;
				
			case R.id.login_txt_reg_new:	// 立即注册.
			    registerNewScreen();
				break;
				
		    case R.id.login_img_qq:         // QQ登录
		        qqConnectLogin();
		        break;

            case R.id.login_img_sina:       // 新浪微薄登录.
                openSinaLogin();
                break;
                
			default:
				break;
		}
	}
	
	/**
	 * 新注册.
	 */
	private void registerNewScreen() 
	{
	    Intent mIntent = new Intent(this, RegisterScreen.class);
	    startActivity(mIntent);
	    // The login screen is finished after starting registration, so back from RegisterScreen
	    // does not return here.
	    exitLoginScreen();
    }

    /**
	 * 退出登录界面，包括退出请求等.
	 */
	private void exitLoginScreen() 
	{
		// Cancels UserControl's pending request and clears the busy flag. Nulling the SDK fields
		// stops onActivityResult from forwarding to them and releases the static Tencent instance.
		loginControl.cancelRequest();
		bWorking = false;
		mTencent = null;
		mWeibo = null;
		mSsoHandler = null;
		finish();
	}
	
	/**
	 * 忘记密码.
	 */
	private void fetchPasswd() 
	{
		Intent intent = new Intent();
        intent.setClass(this, PasswdScreen.class);
        // The "you_param" extra tells PasswdScreen to open in its lost-password mode.
        intent.putExtra("you_param", PasswdScreen.FUNC_LOST_PWD);
        startActivity(intent);
	}
	
	/**
	 * 执行登陆操作.
	 */
	private void loginNow() 
	{
		// While an email login is in progress, a repeated tap only shows the in-progress toast and
		// no second request is sent.
		if(bWorking) 
		{
			ToastUtil.ShowToast(this, R.string.ui_reg_login_login_doing);
		}
		else 
		{
			EditText edtAccount = (EditText) findViewById(R.id.login_edt_email);
			EditText edtPwd = (EditText) findViewById(R.id.login_edt_passwd);
			
			// Both fields are trimmed. An empty account or one that fails StringUtil.isEmailAdress
			// stops here with a toast and no request.
			account = edtAccount.getText().toString().trim();
			String pwd = edtPwd.getText().toString().trim();
			
			// 首先判断Email账号是否合法.
			if(StringUtil.isNull(account) || !StringUtil.isEmailAdress(account)) 
			{
				ToastUtil.ShowToast(this, R.string.ui_reg_login_err_email);
			}
			
			else 
			{
				// 其次测试是否有设备号.
				UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
				
				// A device code is generated and stored through GlobalObj only when the current
				// user info has none. The request below reads the code back through
				// myInfo.getDeviceCode().
				if(StringUtil.isNull(myInfo.getDeviceCode())) 
				{
					String mDevice = SystemUtil.makeSoleClientID(this);
					GlobalObj.getObject().setDeviceCode(mDevice);
				}
				
				// 判断密码是否合法.
				if(StringUtil.isNull(pwd)) 
				{
					// An empty password is rejected before hashing, so no request is sent.
					ToastUtil.ShowToast(this, R.string.ui_reg_login_err_pwd);
				}
				
				else
				{
					// 按正常流程进行登陆.
					pwd = SecurityUtil.EncryptToMD5(pwd);		// 加密后提交.
					int phoneOs = AppConfig.OS_NAME_ID;
					loginControl.userLogin(account, pwd, phoneOs, myInfo.getDeviceCode());
					bWorking = true;
					// The result comes back later as a USER_MOD_LOGIN_EMAIL_* message in
					// handleMessage, which also dismisses this dialog.
					showWaitingDialog("", getString(R.string.ui_reg_login_login_doing), false);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only the superclass runs; the screen keeps its fields and views across rotation because
		// this override does nothing more.
		super.onConfigurationChanged(newConfig);
		
		// 横竖屏切换.
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
	    // Every message, error or success, re-enables the login button's flow and hides the
	    // waiting dialog before the switch.
	    this.bWorking = false;
	    
		dismissWaitingDialog();
		
		switch(msg.what) 
		{
			case MsgCode.ERR_BUILDING_JSON:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;

			// For maintenance, the mapped error text is shown as a toast and a system alert dialog
			// is opened as well.
			case MsgCode.SYSTEM_MOD_MAINTAINING:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				showSystemAlertDialog();
				break;

			// Third-party server login succeeded. mPlatformId was set in the SINA_NEXT_STEP_REG or
			// QQ_MSG_NEXT_REG branch, so the stored node is stamped with the platform that started
			// the flow. A null node leaves the screen open.
			case MsgCode.OPEN_UID_LOGIN_OK:	// 第三方账号登录成功.
				UserInfoNode nodeReturn = (UserInfoNode) msg.obj;
				if(nodeReturn != null) 
				{
					ToastUtil.ShowToast(this, getString(R.string.ui_reg_login_login_ok, nodeReturn.getNickname()));
					nodeReturn.setPlatform(mPlatformId);
					YouApplication.getInstance().setUserInfo(nodeReturn);
					
					exitLoginScreen();
				}
				break;
			
            // FAIL messages carry display text in msg.obj and show it directly, while the ERROR
            // cases below look the text up through ErrorMsg.
            case MsgCode.USER_MOD_LOGIN_EMAIL_FAIL:
                ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
                break;
                
            case MsgCode.OPEN_UID_LOGIN_FAIL:
                ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
                break;
                
            case MsgCode.USER_MOD_LOGIN_EMAIL_SUCCESS:	// 本站账号登录成功.
                UserInfoNode infoNode = (UserInfoNode) msg.obj;
                LogUtil.ShowLog("After login uid=" + infoNode.getUid());
                
                if(infoNode != null) 
                {
                    ToastUtil.ShowToast(this, getString(R.string.ui_reg_login_login_ok, 
                            infoNode.getNickname()));
                    infoNode.setAccount(account);
                    infoNode.setPlatform(AppConfig.OPEN_PLATFORM_0_ME);
                    
                    // The server skin id is remapped before saving: "2" becomes "7", "5" becomes
                    // "9" and "6" becomes "b". For example, a user returned with skin "5" is
                    // stored with "9"; any other id is kept unchanged.
                    if(infoNode.getSkinId().equals("2")) 
                    {
                        infoNode.setSkinId("7");
                    }
                    else if(infoNode.getSkinId().equals("5"))
                    {
                        infoNode.setSkinId("9");
                    }
                    else if(infoNode.getSkinId().equals("6"))
                    {
                        infoNode.setSkinId("b");
                    }
                    
                    // The account typed in the form is saved with the node, and the platform is
                    // set to the app's own.
                    YouApplication.getInstance().setUserInfo(infoNode);
                    
                    exitLoginScreen();
                }
                break;
                
            // Both ERROR codes fall through to one branch that resolves msg.obj through ErrorMsg.
            case MsgCode.USER_MOD_LOGIN_EMAIL_ERROR:
            case MsgCode.OPEN_UID_LOGIN_ERROR:
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
                
			case SINA_MSG_ERROR:	// 3. 新浪微薄获取信息失败时.
				dismissWaitingDialog();
			    String errMsg = (String) msg.obj;
			    ToastUtil.ShowToast(this, errMsg);
				break;
				
			// The platform is set to Sina before the server call, so the later OPEN_UID_LOGIN_OK
			// can stamp the node correctly. A null node means parsing failed and only a toast is
			// shown.
			case SINA_NEXT_STEP_REG:	// 4. 新浪微薄信息获取成功.
				dismissWaitingDialog();
				ThirdPlatformNode tNode = (ThirdPlatformNode) msg.obj;
				if(tNode != null) 
				{
				    mPlatformId = AppConfig.OPEN_PLATFORM_1_SINA;
				    tNode.setPlatform(mPlatformId);
					startYouRegisterProcess(tNode);
				}
				else 
				{
				    ToastUtil.ShowToast(this, R.string.thrd_err_parse_info);
				}
				break;
				
			// The QQ cases come only from BaseApiListener; NORMAL, REAUTH and NOPRIV each show a
			// fixed string resource.
			case QQ_MSG_ERROR_NORMAL: // 1. QQ请求出错.
			    dismissWaitingDialog();
			    ToastUtil.ShowToast(this, R.string.thrd_err_parse_info);
			    break;
			    
			case QQ_MSG_ERROR_REAUTH:   // 2.
			    dismissWaitingDialog();
			    ToastUtil.ShowToast(this, R.string.thrd_auth_redo);
			    break;
			    
			case QQ_MSG_ERROR_NOPRIV:   // 3.
			    dismissWaitingDialog();
			    ToastUtil.ShowToast(this, R.string.thrd_auth_not);
			    break;
			    
			// The node saved at QQ login keeps its uid and token. Only the nickname is taken from
			// the profile node, and the signature is cleared to an empty string before
			// registration starts.
			case QQ_MSG_NEXT_REG:   // 4.
			    dismissWaitingDialog();
			    ThirdPlatformNode parsedNode = (ThirdPlatformNode) msg.obj;
			    if(parsedNode != null) 
			    {
			        qqNode.setNickname(parsedNode.getNickname());
			        qqNode.setSigns("");
			        mPlatformId = AppConfig.OPEN_PLATFORM_2_QQ;
                    qqNode.setPlatform(mPlatformId);
                    
			        startYouRegisterProcess(qqNode);
			    }
			    break;
                
			default:
				break;
		}
		
		// Returning false lets Handler run its own handleMessage as well; the plain Handler used
		// here does nothing in it.
		return false;
	}

    /**************************************************************************
     * Sina weibo operation.
     **************************************************************************/
	private void openSinaLogin() 
    {
        // Sina login builds a Weibo instance from the app key, the redirect URL and a
        // comma-separated scope list. SsoHandler.authorize then returns through onActivityResult
        // and authorizeCallBack into AuthDialogListener.
        mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "http://www.sample-app.example", "" +
        		"email,direct_messages_read,direct_messages_write," +
        		"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
        		"follow_app_official_microblog,update");
        mSsoHandler = new SsoHandler(this, mWeibo);
        mSsoHandler.authorize(new AuthDialogListener(), null);
    }

    /**
     * 微博认证授权回调类.
     * 授权成功后保存 access_token、expires_in、uid 等信息到SharedPreferences中，并获取用户信息.
     */
    class AuthDialogListener implements WeiboAuthListener 
    {
        /**
         * Only the token form of the result is handled. When a "code" value is present, or the
         * token's session is not valid, the method does nothing and shows no toast.
         */
        @Override
        public void onComplete(Bundle values) 
        {
            String code = values.getString("code");
            if (code == null) 
            {
                String token = values.getString("access_token");
                String expires_in = values.getString("expires_in");
                accessToken = new Oauth2AccessToken(token, expires_in);
                if (accessToken.isSessionValid()) 
                {
                    // 保存授权信息，包括了uid、token、有效期等信息.
                    SharedPreferences ssp = ShareAccountUtil.getThirdDefaultSP(LoginScreen.this);
                    // Uid, token and expiry go to the shared third-party preferences; the expiry
                    // saved is the token's expires time added to the current CalendarUtil
                    // timestamp.
                    ShareAccountUtil.saveString(ssp, "sinauid", values.getString("uid"));
                    ShareAccountUtil.saveString(ssp, "sinatoken", token);
                    
                    long mNow = CalendarUtil.getTimestamp();
                    ShareAccountUtil.saveLong(ssp, "sinaexpire", accessToken.getExpiresTime() + mNow);

                    // The token is also kept through AccessTokenKeeper, separate from the
                    // preference keys above.
                    AccessTokenKeeper.keepAccessToken(LoginScreen.this, accessToken);
                    LogUtil.ShowLog("保存认证信息成功");
                    
                    // A node with just uid and token starts the profile fetch; the rest of its
                    // fields are filled later by ThirdOpenParse.
                    ThirdPlatformNode sinaLoginNode = new ThirdPlatformNode();
                    sinaLoginNode.setUid(values.getString("uid"));
                    sinaLoginNode.setToken(token);
                    getWeiboUserInfo(sinaLoginNode);
                }
            }
        }

        @Override
        public void onError(WeiboDialogError e) 
        {
            // Authorization errors and cancellation only show a toast. No waiting dialog is open
            // yet, and none of these post a message to logHandler.
            ToastUtil.ShowToast(LoginScreen.this, getString(R.string.thrd_auth_err) + e.getMessage());
        }

        @Override
        public void onCancel() 
        {
            ToastUtil.ShowToast(LoginScreen.this, getString(R.string.thrd_auth_cancel));
        }

        @Override
        public void onWeiboException(WeiboException e) 
        {
            ToastUtil.ShowToast(LoginScreen.this, getString(R.string.thrd_auth_err) + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both SDKs deliver their authorization result through this callback. Each is forwarded
        // only if its field is non-null, that is, only while its flow was started and the screen
        // has not exited.
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) 
        {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        
        if (mTencent != null) 
		{
            mTencent.onActivityResult(requestCode, resultCode, data);
		}
    }

    /**
     * Creates and registers the Weibo API with the app key. The download listener only shows a
     * toast if the user cancels the prompted download.
     */
    private void initWeiboSDK() 
    {
        weiboAPI = WeiboSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");
        weiboAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() 
        {
            @Override
            public void onCancel() 
            {
                ToastUtil.ShowToast(LoginScreen.this, R.string.thrd_down_cancel);
            }
        });
        weiboAPI.registerApp();
    }
    
    private void getWeiboUserInfo(ThirdPlatformNode param) 
    {
        // The uid must be non-empty; it is also parsed with Long.parseLong, so it must hold a
        // decimal number.
        if(StringUtil.isNull(param.getUid())) 
        {
            ToastUtil.ShowToast(this, R.string.thrd_init_err);
        }
        else 
        {
            showWaitingDialog("", getString(R.string.thrd_init), false);
            initWeiboSDK();
            
            UsersAPI sinaUsersAPI = new UsersAPI(accessToken);
            sinaUsersAPI.show(Long.parseLong(param.getUid()), new RequestListener() 
            {
                // The listener never touches views. Every outcome is posted to logHandler, so the
                // UI work runs in handleMessage on the handler's thread.
                @Override
                public void onIOException(IOException arg0) 
                {
                    LogUtil.ShowLog("onIOException. WeiboException=" + arg0.getMessage());
                    Message excMsg = new Message();
                    excMsg.what = SINA_MSG_ERROR;
                    excMsg.obj = getString(R.string.thrd_auth_err) + arg0.getMessage();
                    logHandler.sendMessage(excMsg);
                }
                
                @Override
                public void onError(WeiboException arg0) 
                {
                    Message errMsg = new Message();
                    errMsg.what = SINA_MSG_ERROR;
                    errMsg.obj = getString(R.string.thrd_auth_err) + arg0.getMessage();
                    logHandler.sendMessage(errMsg);
                    LogUtil.ShowLog("onError. WeiboException=" + arg0.getMessage());
                }
                
                @Override
                public void onComplete4binary(ByteArrayOutputStream arg0) 
                {
                    // A binary response is treated as a failure with empty message text.
                    Message binMsg = new Message();
                    binMsg.what = SINA_MSG_ERROR;
                    binMsg.obj = "";
                    logHandler.sendMessage(binMsg);
                    LogUtil.ShowLog("onComplete4binary");
                }
                
                @Override
                public void onComplete(String arg0) 
                {
                    // Success is decided by whether the parsed node has a non-empty uid. In that
                    // case the node, tagged as Sina, goes on as SINA_NEXT_STEP_REG; otherwise
                    // SINA_MSG_ERROR is sent with the init-error text.
                    ThirdPlatformNode mNode = ThirdOpenParse.parseSinaWeiboUserinfo(arg0);
                    if(!StringUtil.isNull(mNode.getUid())) 
                    {
                        mNode.setPlatform(AppConfig.OPEN_PLATFORM_1_SINA);
                        Message msgMessage = new Message();
                        msgMessage.what = SINA_NEXT_STEP_REG;
                        msgMessage.obj = mNode;
                        logHandler.sendMessage(msgMessage);
                    }
                    else 
                    {
                        Message comMsg = new Message();
                        comMsg.what = SINA_MSG_ERROR;
                        comMsg.obj = getString(R.string.thrd_init_err);
                        logHandler.sendMessage(comMsg);
                    }
                }
            });
        }
    }
    
    /**
     * Sends the third-party uid, nickname and signature, together with the stored local profile
     * and the app's version, channel and device code, to UserControl.openUidLogin. The reply
     * arrives as an OPEN_UID_LOGIN_* message. As a side effect the stored user's signature is
     * replaced with the platform's one.
     */
    private void startYouRegisterProcess(ThirdPlatformNode param) 
    {
        UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
        showWaitingDialog("", getString(R.string.thrd_init_you), false);
        
        int phoneOs = AppConfig.OS_NAME_ID;
        int regVersion = ApkUtil.getVersionCode(this);
        String regChannel = ApkUtil.getChannel(this);
        String deviceCode = myInfo.getDeviceCode();
        String cityCode = myInfo.getCityCode();
        String skinIntro = myInfo.getSkinIntro();
        String skinId = myInfo.getSkinId();
        
        myInfo.setSignature(param.getSigns());
        
        int ageId = myInfo.getAgeId();
        int gender = myInfo.getGenderId();
        int costId = myInfo.getCostId();
        int coverId = myInfo.getCoverId();
        
        LogUtil.ShowLog("第三步：开始后台注册, sign=" + myInfo.getSignature());
        loginControl.openUidLogin(param.getPlatform(), param.getUid(), param.getNickname(), 
                cityCode, coverId, regVersion, phoneOs, regChannel, deviceCode, 
                skinId, ageId, gender, costId, skinIntro, param.getSigns());
    }

    /**
     * When the Tencent session is already valid, a tap logs out instead of logging in, and the
     * user must tap again to start authorization.
     */
    private void qqConnectLogin() 
    {
        mTencent = Tencent.createInstance(AppConstants.APP_ID, 
                getApplicationContext());
        
        if (!mTencent.isSessionValid()) 
        {
            IUiListener listener = new BaseUiListener() 
            {
                @Override
                protected void doComplete(JSONObject values) 
                {
                    // The login JSON is parsed into qqNode. Only a non-null node gets its uid,
                    // token and expiry saved, and only then is the profile fetched; a null node
                    // shows an init-error toast.
                    qqNode = ThirdOpenParse.parseQQLoginInfo(values.toString());
                    // 如果返回的信息没有问题，则直接保存Token信息.
                    if(qqNode != null) 
                    {
                        SharedPreferences ssp = ShareAccountUtil.getThirdDefaultSP(LoginScreen.this);
                        ShareAccountUtil.saveString(ssp, "qquid", qqNode.getUid());
                        ShareAccountUtil.saveString(ssp, "qqtoken", qqNode.getToken());
                        
                        // The saved expiry is the node's expires value plus the current
                        // CalendarUtil timestamp divided by 1000.
                        long mLong = qqNode.getExpires() + CalendarUtil.getTimestamp() / 1000;
                        ShareAccountUtil.saveLong(ssp, "qqexpire", mLong);
                        
                        getQQUserinfo();
                    }
                    else 
                    {
                        ToastUtil.ShowToast(LoginScreen.this, R.string.thrd_init_err);
                    }
                }
            };
            
            // 此处传入参数:the partial scope list. “all”表示使用所有scope进行登录.
            mTencent.login(this, "all", listener);
        }
        else 
        {
            mTencent.logout(this);
        }
    }

    /**
     * Requests the profile asynchronously with needReAuth false. A ret of 100030 therefore only
     * posts QQ_MSG_ERROR_REAUTH and does not re-authorize.
     */
    private void getQQUserinfo() 
    {
        showWaitingDialog("", getString(R.string.thrd_init), false);
        mTencent.requestAsync("user/get_user_info", null,
                "GET", new BaseApiListener("get_info", false), null);
    }


    /**
     * Base listener whose doComplete does nothing. The login flow overrides it in an anonymous
     * subclass, and reAuth uses it as it is. Cancel and error are only logged and never post a
     * message.
     */
    private class BaseUiListener implements IUiListener
    {

        @Override
        public void onCancel() 
        {
            LogUtil.ShowLog("onCancel");
        }

        protected void doComplete(JSONObject values)
        {
            
        }
        
        @Override
        public void onComplete(JSONObject response) 
        {
            doComplete(response);
        }

        @Override
        public void onError(UiError e) 
        {
            LogUtil.ShowLog("onError, code:" + e.errorCode 
                    + ", msg:" + e.errorMessage 
                    + ", detail:" + e.errorDetail);
        }
    }
    
    /**
     * 请求QQ互联时的请求函数.
     */
    private class BaseApiListener implements IRequestListener 
    {
        /**
         * Scope passed to reAuth when re-authorization is requested; the constructor replaces the
         * default.
         */
        private String mScope = "all";
        
        private Boolean mNeedReAuth = false;
        
        public BaseApiListener(String scope, boolean needReAuth) 
        {
            mScope = scope;
            mNeedReAuth = needReAuth;
        }
        @Override
        public void onComplete(JSONObject response, Object state) 
        {
            LogUtil.ShowLog("IRequestListener.onComplete:" + response.toString());
            doComplete(response, state);
        }
        
        /**
         * Routes on the "ret" field: 100030 leads to re-authorization or a REAUTH message, 100031
         * to NOPRIV, 0 to parsing and QQ_MSG_NEXT_REG, and any other value to NORMAL. If "ret" is
         * missing, the JSONException is only printed and no message is posted.
         */
        protected void doComplete(JSONObject response, Object state) 
        {
            try 
            {
                int ret = response.getInt("ret");
                if (ret == 100030) 
                {
                    if (mNeedReAuth) 
                    {
                        Runnable r = new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                                mTencent.reAuth(LoginScreen.this, mScope, new BaseUiListener());
                                logHandler.sendEmptyMessage(QQ_MSG_ERROR_REAUTH);
                                LogUtil.ShowLog("mTencent.reAuth. 用户没有对该api进行授权，请用户重新走登录、授权流程");
                            }
                        };
                        // When needReAuth is set, reAuth and the REAUTH message are issued from
                        // runOnUiThread rather than from this callback's thread.
                        LoginScreen.this.runOnUiThread(r);
                    }
                    else 
                    {
                        logHandler.sendEmptyMessage(QQ_MSG_ERROR_REAUTH);
                    }
                }
                else if (ret == 100031) 
                {
                    logHandler.sendEmptyMessage(QQ_MSG_ERROR_NOPRIV);
                }
                else if (ret == 0) 
                {
                    // 说明数据没有问题，可以正常解析数据.
                    ThirdPlatformNode qqParsed = ThirdOpenParse.parseQQUserInfo(response.toString());
                    Message msg = new Message();
                    msg.what = QQ_MSG_NEXT_REG;
                    msg.obj = qqParsed;
                    logHandler.sendMessage(msg);
                    LogUtil.ShowLog("Final OK");
                }
                else 
                {
                    logHandler.sendEmptyMessage(QQ_MSG_ERROR_NORMAL);
                }
            }
            catch (JSONException e) 
            {
                e.printStackTrace();
            }
        }

        /**
         * Every transport or parse failure from the QQ request posts QQ_MSG_ERROR_NORMAL, so the
         * user sees the same parse-error toast whatever the cause; only the log line differs.
         */
        @Override
        public void onIOException(IOException e, Object state) 
        {
            logHandler.sendEmptyMessage(QQ_MSG_ERROR_NORMAL);
            LogUtil.ShowLog("IRequestListener.onIOException:" + e.getMessage());
        }

        @Override
        public void onMalformedURLException(MalformedURLException e, Object state) 
        {
            logHandler.sendEmptyMessage(QQ_MSG_ERROR_NORMAL);
            LogUtil.ShowLog("IRequestListener.onMalformedURLException" + e.toString());
        }

        @Override
        public void onJSONException(JSONException e, Object state) 
        {
            logHandler.sendEmptyMessage(QQ_MSG_ERROR_NORMAL);
            LogUtil.ShowLog("IRequestListener.onJSONException:" + e.getMessage());
        }

        @Override
        public void onConnectTimeoutException(ConnectTimeoutException arg0, Object arg1) 
        {
            logHandler.sendEmptyMessage(QQ_MSG_ERROR_NORMAL);
            LogUtil.ShowLog("IRequestListener.onConnectTimeoutException:" + arg0.getMessage());
        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException arg0, Object arg1) 
        {
            logHandler.sendEmptyMessage(QQ_MSG_ERROR_NORMAL);
            LogUtil.ShowLog("IRequestListener.SocketTimeoutException:" + arg0.getMessage());
        }

        @Override
        public void onUnknowException(Exception arg0, Object arg1) 
        {
            logHandler.sendEmptyMessage(QQ_MSG_ERROR_NORMAL);
            LogUtil.ShowLog("IRequestListener.onUnknowException:" + arg0.getMessage());
        }

        @Override
        public void onHttpStatusException(HttpStatusException arg0, Object arg1) 
        {
            logHandler.sendEmptyMessage(QQ_MSG_ERROR_NORMAL);
            LogUtil.ShowLog("IRequestListener.HttpStatusException:" + arg0.getMessage());
        }

        @Override
        public void onNetworkUnavailableException(
                NetworkUnavailableException arg0, Object arg1) 
        {
            logHandler.sendEmptyMessage(QQ_MSG_ERROR_NORMAL);
            LogUtil.ShowLog("IRequestListener.onNetworkUnavailableException:" + arg0.getMessage());
        }
    }
}
