/*
 * Registers a new account from an email address, password and nickname, then stores the returned
 * session locally. startRegister checks the fields, cleans the nickname, MD5-hashes the password
 * and sends it through UserControl together with profile and device fields from the application's
 * UserInfoNode. The reply comes back on mHandler to handleMessage, which on success copies uid,
 * token and nickname into the global user info and shared preferences before leaving. bWorking is
 * set while a request is outstanding and blocks both a second submission and leaving the screen.
 */
package com.welsatix;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.UserControl;

import java.util.Timer;
import java.util.TimerTask;

import node.UserInfoNode;

import utils.ApkUtil;
import utils.IMEUtil;
import utils.SPUtil;
import utils.SecurityUtil;
import utils.StringUtil;
import utils.ToastUtil;

public class RegisterScreen extends AABaseActivity implements View.OnClickListener, Handler.Callback {

	private EditText	edtAccount;
	private EditText	edtPasswd;
	private EditText	edtNickname;

	private Handler		mHandler;

	private UserControl		userControl;

	/**
	 * True from sending the request until handleMessage runs.
	 */
	private boolean		bWorking;
	/**
	 * Kept as a field because saveLocUserInfo stores the account as submitted, not one taken from
	 * the reply.
	 */
	private String		account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_register_screen);

		findViewById(R.id.reg_top_back_btn).setOnClickListener(this);
		findViewById(R.id.reg_btn_register).setOnClickListener(this);

		edtAccount = (EditText) findViewById(R.id.reg_edt_account);
		edtPasswd = (EditText) findViewById(R.id.reg_edt_passwd);
		edtNickname = (EditText) findViewById(R.id.reg_edt_nickname);

		mHandler = new Handler(this);
		userControl = new UserControl(this, mHandler);
		bWorking = false;

		openImePanel();
	}

	/**
	 * 自动打开输入法窗口
	 */
	private void openImePanel() {
		// One-shot Timer: after 200 ms it opens the input method for the focused view and then
		// cancels itself so its thread ends; the task runs on the Timer's thread, not the main
		// thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				IMEUtil.showIMEPanel(RegisterScreen.this,
						RegisterScreen.this.getCurrentFocus(),
						true);
				timer.cancel();
			}
		}, 200);
	}

	// *////////////////////////////////////////////////////////////////////// 界面操作

	private void exitRegScreen() {
		// While a request is outstanding this only shows a toast and stays; otherwise it cancels
		// any request and finishes.
		if (bWorking) {
			ToastUtil.ShowToast(this, R.string.ui_reg_login_reg_doing);
		} else {
			userControl.cancelRequest();
			finish();
		}
	}

	private void startRegister() {
		if (bWorking) {
			ToastUtil.ShowToast(this, R.string.ui_reg_login_reg_doing);
			return;
		}

		// Inputs are trimmed, so fields holding only whitespace count as empty.
		account = edtAccount.getText().toString().trim();
		String passwd = edtPasswd.getText().toString().trim();
		String nickname = edtNickname.getText().toString().trim();
		
		// The account must be non-empty and pass the email check; each failed check shows a toast,
		// focuses its field and stops.
		if (StringUtil.isNull(account) || !StringUtil.isEmailAdress(account)) {
			ToastUtil.ShowToast(this, R.string.ui_reg_login_acc_null);
			edtAccount.requestFocus();
			return;
		}

		if (StringUtil.isNull(passwd)) {
			ToastUtil.ShowToast(this, R.string.ui_reg_login_pwd_null);
			edtPasswd.requestFocus();
			return;
		}
		
		if (StringUtil.isNull(nickname)) {
			ToastUtil.ShowToast(this, R.string.ui_reg_login_reg_nick);
			edtNickname.requestFocus();
			return;
		}

		// 过滤昵称中的敏感词汇
		nickname = StringUtil.clearDirtyWords(nickname, this, true);
		// 清洗昵称
		nickname = StringUtil.clearDirtyNickname(nickname, this, true);

		// 设备系统
		int phoneOs = 0;
		// 注册来源
		int regSource = 0;
		// 获取注册版本号
		int regVersion = ApkUtil.getVersionCode(this);
		// 获取渠道
		String regChannel = ApkUtil.getChannel(this);

		// Device, city, skin, age, gender, cost and cover values come from the global
		// UserInfoNode, and phoneOs and regSource are sent as 0.
		UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
		String deviceCode = myInfo.getDeviceCode();
		String cityCode = myInfo.getCityCode();
		String skinIntro = myInfo.getSkinIntro();
		String skinId = myInfo.getSkinId();
		int ageId = myInfo.getAgeId();
		int gender = myInfo.getGenderId();
		int costId = myInfo.getCostId();

		int coverId = myInfo.getCoverId();

		// Only the MD5 hash of the trimmed password is sent.
		passwd = SecurityUtil.EncryptToMD5(passwd);
		userControl.registerUser(account, passwd, nickname, cityCode, coverId, phoneOs, regVersion, regSource, regChannel, deviceCode, skinId, ageId, gender, costId, skinIntro);
		// Set after the call, so exit and resubmission stay blocked until the reply arrives.
		bWorking = true;

		showWaitingDialog("", getString(R.string.ui_reg_login_reg_doing), false);
	}

	/**
	 * 保存用户信息到配置表中
	 *
	 * @param userInfo
	 */
	private void saveLocUserInfo(UserInfoNode userInfo) {
		// 保存信息到全局信息中
		UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
		// Updates the global user in place and clears the signature; the same values go to the
		// default shared preferences under "uid", "account", "nickname", "token" and "signs".
		myInfo.setAccount(account);
		myInfo.setUid(userInfo.getUid());
		myInfo.setToken(userInfo.getToken());
		myInfo.setNickname(userInfo.getNickname());
		myInfo.setSignature("");

		// 保存信息到配置表中
		SharedPreferences shared = SPUtil.getDefaultSP(this);
		SPUtil.saveInt(shared, "uid", userInfo.getUid());
		SPUtil.saveString(shared, "account", account);
		SPUtil.saveString(shared, "nickname", userInfo.getNickname());
		SPUtil.saveString(shared, "token", userInfo.getToken());
		SPUtil.saveString(shared, "signs", "");
	}

	// *////////////////////////////////////////////////////////////////////// 界面操作

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reg_top_back_btn:
				exitRegScreen();
				break;
			case R.id.reg_btn_register:
				startRegister();
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Cleared first so that exitRegScreen in the success and maintenance cases actually
		// finishes instead of showing the busy toast.
		bWorking = false;
		dismissWaitingDialog();

		switch (msg.what) {
			case MsgCode.ERR_BUILDING_JSON:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.SYSTEM_MOD_MAINTAINING:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				showSystemAlertDialog();
				exitRegScreen();
				break;
			case MsgCode.USER_MOD_REG_SUCCESS:
				UserInfoNode nodeReturn = (UserInfoNode) msg.obj;

				// A success message with a null node leaves the screen open and shows nothing.
				if (nodeReturn != null) {
					ToastUtil.ShowToast(this, getString(R.string.ui_reg_login_login_ok, nodeReturn.getNickname()));

					saveLocUserInfo(nodeReturn);

					exitRegScreen();
				}
				break;
			case MsgCode.USER_MOD_REG_FAIL:
				ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
				break;
			case MsgCode.USER_MOD_REG_ERROR:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
		}

		return false;
	}

}
