/*
 * Handles both password change and password recovery from one layout, showing one half according
 * to the int "you_param" extra. Both flows check their input locally, hand the request to
 * UserControl and show a waiting dialog. UserControl reports back through pwdHandler, whose
 * callback is this activity's handleMessage. That method always dismisses the dialog first, then
 * shows a toast, finishes the screen or raises the system alert depending on the message code.
 */
package com.welsatix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.UserControl;

import java.util.Timer;
import java.util.TimerTask;

import utils.IMEUtil;
import utils.SecurityUtil;
import utils.StringUtil;
import utils.ToastUtil;

/**
 * 修改密码或者找回密码界面
 */
public class PasswdScreen extends AABaseActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Values a caller puts in the "you_param" extra to pick the reset layout (10) or the
	 * lost-password layout (20). Any other value closes the screen.
	 */
	public static final int FUNC_RESET_PWD = 10;
	public static final int FUNC_LOST_PWD = 20;
	
	private UserControl userControl;
	private Handler pwdHandler;
	private TextView txtLostPwd;
	
	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		setContentView(R.layout.act_reset_fetch_pwd);
		
		parseFunctionParam();
		initPassViews();
	}
	
	private void parseFunctionParam() {
		Intent intent = getIntent();
		// With no intent the mode falls back to reset. An intent without the extra yields 0, which
		// matches neither mode and ends in finish().
		int viewFlag = FUNC_RESET_PWD;
		if (intent != null) {
			viewFlag = intent.getIntExtra("you_param", 0);
		}
		LinearLayout resetLayout = (LinearLayout) findViewById(R.id.pwd_rest_lay);
		LinearLayout fetchLayout = (LinearLayout) findViewById(R.id.pwd_fetch_lay);

		TextView txtTitle = (TextView) findViewById(R.id.pwd_top_title_txt);

		if (viewFlag == FUNC_RESET_PWD) {
			resetLayout.setVisibility(View.VISIBLE);
			fetchLayout.setVisibility(View.GONE);
			txtTitle.setText(getString(R.string.ui_opt_pwd_reset));
		} else if (viewFlag == FUNC_LOST_PWD) {
			resetLayout.setVisibility(View.GONE);
			fetchLayout.setVisibility(View.VISIBLE);
			txtTitle.setText(getString(R.string.ui_opt_pwd_lost));
		} else {
			finish();
		}
	}
	
	private void initPassViews() {
		findViewById(R.id.pwd_top_back_btn).setOnClickListener(this);
		findViewById(R.id.pwd_btn_rest_ok).setOnClickListener(this);
		findViewById(R.id.pwd_btn_fetch_ok).setOnClickListener(this);
		txtLostPwd = (TextView) findViewById(R.id.pwd_fetch_hints);
		// The Handler takes this activity as its callback, so UserControl results arrive in
		// handleMessage on the thread that created it, here the main thread.
		pwdHandler = new Handler(this);
		userControl = new UserControl(this, pwdHandler);
		openImePanel();
	}

	private void openImePanel() {
		// The keyboard is requested 200 ms later, after the current focus is read. The TimerTask
		// runs on the Timer's own thread and cancels the timer after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				IMEUtil.showIMEPanel(PasswdScreen.this,
						PasswdScreen.this.getCurrentFocus(), true);
				timer.cancel();
			}
		}, 200);
	}

	private void changePassword() {
		// 直接数据验证处理
		EditText edtOld = (EditText) findViewById(R.id.pwd_rest_old_pwd);
		EditText edtNew1 = (EditText) findViewById(R.id.pwd_rest_new_pwd);
		EditText edtNew2 = (EditText) findViewById(R.id.pwd_rest_new_pwd_cfm);
		String old = edtOld.getText().toString();
		String new1 = edtNew1.getText().toString();
		String new2 = edtNew2.getText().toString();
		// The checks run in order: any blank field, then a mismatched confirmation, then new equal
		// to old. Only the first failing check is shown, and all comparisons use the plain text
		// before hashing.
		if (StringUtil.isNull(old) || StringUtil.isNull(new1) || StringUtil.isNull(new2)) {
			ToastUtil.ShowToast(this, R.string.hint_empty_info);
		} else if (!new1.equals(new2)) { // 两次密码输入不一致
			ToastUtil.ShowToast(this, R.string.ui_opt_pwd_new_diff);
		} else if (old.equals(new1)) { // 新旧密码不得一致
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_opt_pwd_new_old);
		} else { // 密码加密传参
			// Passwords are hashed with SecurityUtil.EncryptToMD5 before sending. The request
			// carries the logged-in account, the old hash and the first new hash.
			old = SecurityUtil.EncryptToMD5(old);
			new1 = SecurityUtil.EncryptToMD5(new1);
			new2 = SecurityUtil.EncryptToMD5(new2);
			MobclickAgent.onEvent(this, "newpwd"); // 重置密码
			userControl.resetPasswd(YouApplication.getInstance()
							.getUserInfo().getAccount(), old, new1);
			// The dialog opens after the request is queued and is closed only by handleMessage,
			// which dismisses it for every reply.
			showWaitingDialog("", getString(R.string.hint_working), false);
		}
	}
	
	private void fetchPassword() {
		EditText edtAccount = (EditText) findViewById(R.id.pwd_fetch_account);
		// Leading and trailing spaces are trimmed before the blank and e-mail format checks. The
		// trimmed value is sent together with the device code.
		String account = edtAccount.getText().toString().trim();
		if (StringUtil.isNull(account)) {
			ToastUtil.ShowToast(this, R.string.ui_opt_pwd_fetch_email);
		} else if(!StringUtil.isEmailAdress(account)) {
			ToastUtil.ShowToast(this, R.string.ui_reg_login_err_email);	
		} else {
			userControl.fetchPasswd(account, YouApplication.getInstance().getUserInfo().getDeviceCode());
			showWaitingDialog("", getString(R.string.hint_working), false);
			MobclickAgent.onEvent(this, "pwd"); // 找回密码统计
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.pwd_top_back_btn:
			finish();
			break;
		case R.id.pwd_btn_rest_ok:
			changePassword();
			break;
		case R.id.pwd_btn_fetch_ok:
			fetchPassword();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		dismissWaitingDialog();
		switch (msg.what) {
		case MsgCode.ERR_BUILDING_JSON:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.USER_MOD_RESET_PWD_SUCCESS: // 重置密码成功
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_opt_pwd_reset_ok);
			finish();
			break;
		case MsgCode.USER_MOD_RESET_PWD_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.USER_MOD_RESET_PWD_FAIL:
			ToastUtil.ShowToast(getApplicationContext(),  (String)msg.obj);
			break;
		case 101098: // 找回密码成功
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_opt_pwd_lost_ok);
			txtLostPwd.setText(getString(R.string.ui_opt_pwd_lost_ok));
			finish();
			break;
		case 101099:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 101100:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		case MsgCode.SYSTEM_MOD_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			// The maintenance case shows the system alert and also closes this screen.
			showSystemAlertDialog(); // 需要重新登录授权
			finish();
			break;
		default:
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

}
