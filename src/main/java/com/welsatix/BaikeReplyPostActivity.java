/*
 * Composes one post for an entry: either a reply to another reply (REPLY_FLAG_RPY with the target
 * in "you_value") or another action such as an experience post. sendTheReply checks the text,
 * sends it through BaikeControl and keeps a matching ReplyNode in myReply. On a success message,
 * handleMessage hands myReply to YouApplication and closes, so the list screen can append it in
 * onResume. Failures only show a toast and leave the screen and text for another try.
 */
package com.welsatix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.BaikeControl;
import httpcontrol.MsgCode;

import node.BaikeNode;
import node.ReplyNode;
import node.UserInfoNode;

import utils.CalendarUtil;
import utils.StringUtil;
import utils.ToastUtil;

/**
 * <p>Title: BaikeReplyPostActivity</p>
 * <p>Description: 有记舍回复/分享经验界面</p>
 */
public class BaikeReplyPostActivity extends AABaseActivity implements View.OnClickListener, Handler.Callback {

	// 百科回复动作
	private int mAction;
	// 百科回复内容实体
	private BaikeNode baikeNode;
	// 本次发送的回复实体
	private ReplyNode myReply;
	// 被回复的回复实体
	private ReplyNode replyNode;
	
	private BaikeControl baikeControl;

	/**
	 * Built over this activity's callback so BaikeControl results reach handleMessage on the main
	 * thread.
	 */
	private Handler mHandler;
	
	private ProgressBar loadingBar;
	private Button btnSend;
	private EditText edtReply;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_reply_post_act);
		// Params come first because the title set in the views depends on mAction and replyNode.
		initPostBaikeReplyParams();
		initPostBaikeReplyViews();
	}
	
	/**
	 * <p>Title: initPostBaikeReplyViews</p>
	 * <p>Description: 初始化布局控件</p>
	 */
	private void initPostBaikeReplyViews() {
		findViewById(R.id.baike_replypost_top_back).setOnClickListener(this);
		btnSend = (Button) findViewById(R.id.baike_reply_post_send_btn);
		btnSend.setOnClickListener(this);
		edtReply = (EditText) findViewById(R.id.baike_reply_post_edit);
		loadingBar = (ProgressBar) findViewById(R.id.baike_replypost_top_loading);
		TextView txtTitle = (TextView) findViewById(R.id.baike_replypost_title);
		// Only a reply to a reply comes with replyNode.
		if(mAction == BaikeReplyListActivity.REPLY_FLAG_RPY) {
			// Title reads the reply label, a space, then the target's nickname.
			txtTitle.setText(getString(R.string.btn_reply)+" "+replyNode.getNickname());
		}
	}

	/**
	 * <p>Title: initPostBaikeReplyParams</p>
	 * <p>Description: 初始化带入参数，网络控制，Handler控制等</p>
	 */
	private void initPostBaikeReplyParams() {
		if(getIntent() != null) {
			baikeNode = (BaikeNode) getIntent().getSerializableExtra("you_param");
			// A missing action defaults to 0, which equals none of the list screen's flag
			// constants.
			mAction = getIntent().getIntExtra("you_action", 0);
			if(mAction == BaikeReplyListActivity.REPLY_FLAG_RPY) {
				replyNode = (ReplyNode) getIntent().getSerializableExtra("you_value");
			}
		}
		if(baikeNode != null) {
			mHandler = new Handler(this);
			baikeControl = new BaikeControl(this, mHandler);
		}
	}

	/**
	 * <p>Title: switchLoadingView</p>
	 * <p>Description: 切换加载状态</p>
	 * @param bShow
	 */
	private void switchLoadingView(boolean bShow) {
		if(bShow) {
			loadingBar.setVisibility(View.VISIBLE);
		}
		else {
			loadingBar.setVisibility(View.GONE);
		}
	}

	/**
	 * <p>Title: sendTheReply</p>
	 * <p>Description: 发送回复信息到服务器</p>
	 */
	private void sendTheReply() {
		String sCont = edtReply.getText().toString();
		// The text is not trimmed before this check.
		if(StringUtil.isNull(sCont)) {
			ToastUtil.ShowToast(this, R.string.send_reply_less);
		}
		else {
			UserInfoNode myNode = YouApplication.getInstance().getUserInfo();
			if (myNode.getUid() > 0) {
				int flag = mAction;
				if(flag == BaikeReplyListActivity.REPLY_FLAG_RPY) {
					sCont = "To " + replyNode.getNickname() + "://" + sCont;
					flag = 0;
				}
				switchLoadingView(true);
				btnSend.setEnabled(false);
				baikeControl.postBaikeReply(baikeNode.getBaikeID(), myNode.getDeviceCode(), myNode.getNickname(), myNode.getUid(), flag, sCont, "", myNode.getSkinId());
				// 回复/经验缓存下来，成功后交给列表界面显示
				myReply = new ReplyNode();
				myReply.setUid(myNode.getUid());
				myReply.setNickname(myNode.getNickname());
				myReply.setSaveTime(CalendarUtil.getTimestamp());
				myReply.setContent(sCont);
				myReply.setStatus(flag);
				myReply.setSkinId(myNode.getSkinId());
			} else {
				ToastUtil.ShowToast(this, R.string.hint_login_good);
				/**
				 * 未登录，跳转到登录界面
				 */
				Intent loginGood = new Intent(this, LoginScreen.class);
				startActivity(loginGood);
			}
		}
	}
	
	/**
	 * <p>Title: exitPostScreen</p>
	 * <p>Description: 取消网络请求并且退出界面</p>
	 */
	private void exitPostScreen() {
		baikeControl.cancelRequest();
		finish();
	}
	
	/**
	 * <p>Title: handleMessage</p>
	 * <p>Description: 处理消息</p>
	 * @param msg
	 * @return
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switchLoadingView(false);
		btnSend.setEnabled(true);
		switch(msg.what) {
		case MsgCode.POST_BAIKE_REPLY_OK:
			// Stored before closing; BaikeReplyListActivity reads it in onResume and clears it.
			YouApplication.getInstance().setMyReplyNode(myReply);
			exitPostScreen();
			break;
		case MsgCode.POST_BAIKE_REPLY_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			// Failure keeps the screen and the typed text, so Send can be pressed again.
			break;
		case MsgCode.POST_BAIKE_REPLY_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		}
		return false;
	}

	/**
	 * <p>Title: onClick</p>
	 * <p>Description: 监听响应</p>
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.baike_replypost_top_back:
			exitPostScreen();
			break;
		case R.id.baike_reply_post_send_btn:
			sendTheReply();
			break;
		}
	}
}
