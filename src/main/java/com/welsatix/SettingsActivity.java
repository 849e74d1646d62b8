/*
 * A settings menu screen that sends each tapped row to another screen, a web page, an e-mail
 * draft, the feedback screen or an online version check. onCreate wires the rows to onClick and
 * shows the installed version name. VersionCheckAsync fetches a plain-text reply off the UI
 * thread, then compares its leading number with the installed version code before offering a
 * download link.
 */
package com.welsatix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;

import config.YouApplication;

import httpcore.AsyncHttpPost;

import node.UserInfoNode;

import utils.ActivityUtil;
import utils.ApkUtil;
import utils.LogUtil;
import utils.StringUtil;
import utils.SystemUtil;
import utils.ToastUtil;

/***
 * 选项菜单
 * 
 */
public class SettingsActivity extends AABaseActivity implements View.OnClickListener {

	/**
	 * The reply is expected as a version code, a comma, then a download address; onPostExecute
	 * parses that form.
	 */
	private static final String VERSION_CHECK_URL = "http://www.vendor.example/api/and_version.php";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_act);
		initSettingsViews();
	}

	/***
	 * 初始化选项view
	 */
	private void initSettingsViews() {
		findViewById(R.id.settings_top_back).setOnClickListener(this);
		findViewById(R.id.setting_account).setOnClickListener(this);
		findViewById(R.id.setting_skin_test).setOnClickListener(this);
		findViewById(R.id.setting_website).setOnClickListener(this);
		findViewById(R.id.setting_sina).setOnClickListener(this);
		findViewById(R.id.setting_weixin).setOnClickListener(this);
		findViewById(R.id.setting_email).setOnClickListener(this);
		findViewById(R.id.setting_um_feedback).setOnClickListener(this);
		findViewById(R.id.setting_version_ck).setOnClickListener(this);
		findViewById(R.id.setting_skin_customize).setOnClickListener(this);
		TextView txtVer = (TextView) findViewById(R.id.setting_version);
		txtVer.setText(getString(R.string.app_ver, ApkUtil
				.getVersionName(this)));
	}

	/***
	 * 已登录打开账户窗口，否则打开登录窗口
	 */
	private void openAccountScreen() {

		UserInfoNode meInfo = YouApplication.getInstance().getUserInfo();
		// Any uid of 0 or below counts as not logged in and opens the login screen instead.
		if (meInfo.getUid() > 0) {
			startActivity(new Intent(this, AccountScreen.class));
		} else {
			startActivity(new Intent(this, LoginScreen.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_top_back:
			exitSettingScreen();
			break;
		case R.id.setting_account:
			openAccountScreen();
			break;
		case R.id.setting_skin_test:
			startActivity(new Intent(this, SkinTestScreen.class));
			break;
		case R.id.setting_website:
			ActivityUtil.openWebIntent("http://www.vendor.example/wap", this);
			break;
		case R.id.setting_sina:
			ActivityUtil.openWebIntent("http://weibo.com/u/0000000000", this);
			break;
		case R.id.setting_email:
			sendUserEmail();
			break;
		case R.id.setting_um_feedback:
			openFeedbackScreen();
			break;
		case R.id.setting_version_ck:
			// A new task is made on every tap, since one AsyncTask instance can run only once.
			new VersionCheckAsync().execute("");
			break;
		}

	}

	private class VersionCheckAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showWaitingDialog("", getString(R.string.hint_checking), false);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The dialog shown in onPreExecute is dismissed only in onPostExecute, so this
				// pause keeps it visible for at least half a second.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return AsyncHttpPost.getUrlString(VERSION_CHECK_URL);
		}

		@Override
		protected void onPostExecute(final String result) {
			dismissWaitingDialog();
			// The reply must be digits and a comma, followed by anything; (?s) lets that tail span
			// line breaks. For example, "15,x" with installed code 14 offers an update, while with
			// code 15 it toasts that there is nothing new.
			if (!StringUtil.isNull(result) && result.matches("(?s)\\d+,.*")) {
				int mNow = ApkUtil.getVersionCode(SettingsActivity.this);
				// The regex check above guarantees that the text before the first comma is digits
				// only.
				int mNet = Integer.valueOf(result.substring(0, result
						.indexOf(",")));
				if (mNet > mNow) {
					new AlertDialog.Builder(SettingsActivity.this)
							.setTitle(getString(R.string.hint_update_title))
							.setMessage(getString(R.string.hint_update_body))
							.setPositiveButton(getString(R.string.ui_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Only the first comma is used for the split, so
											// commas inside the download address are kept.
											String url = result
													.substring(result
															.indexOf(",") + 1);
											LogUtil.ShowLog("New apk=" + url);
											ActivityUtil.openWebIntent(url,
													SettingsActivity.this);
										}
									})
							.setNegativeButton(getString(R.string.ui_cancel),
									null).show();
				} else {
					ToastUtil.ShowToast(SettingsActivity.this,
							R.string.hint_no_new);
				}
			} else {
				// An empty or malformed reply gives the same "no new version" toast as an
				// up-to-date app.
				ToastUtil.ShowToast(SettingsActivity.this,
						R.string.hint_no_new);
			}
		}
	}// END VersionCheckAsync

	private void exitSettingScreen() {
		finish();
	}

	private void sendUserEmail() {
		String[] recv = new String[] { getString(R.string.ui_emails) };
		// The version code is appended to the subject. With a title "Feedback" and code 12, the
		// subject becomes "Feedback_12".
		String sSubject = getString(R.string.hint_email_title)
				+ "_"
				+ ApkUtil.getVersionCode(this);
		// The blank lines leave room for the user's text above the appended device details.
		String sText = "\n\n\n\n\n" + SystemUtil.GetDeviceInfo();
		ActivityUtil.SendEmail(this, recv, "", sSubject, sText);
	}

	/****
	 * 意见反馈，打开对应的Activity UMeng
	 */
	private void openFeedbackScreen() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

}
