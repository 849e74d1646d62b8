/*
 * Shows the replies to one encyclopedia entry, received as the "you_param" extra, and loads them
 * page by page through BaikeControl. Each result arrives in handleMessage on the main thread.
 * Paging is driven by lastReplyID: each non-empty page is appended to replyData and moves
 * lastReplyID forward. Quick replies and SOS posts are sent from this screen and queued in
 * fastReplies, so each post result pops the oldest entity. Replies to a reply and experience posts
 * go to BaikeReplyPostActivity, whose successful post comes back through YouApplication and is
 * appended in onResume.
 */
package com.welsatix;

import adapter.BaikeReplyAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.ErrorMsg;
import config.GlobalObj;
import config.YouApplication;

import httpcontrol.BaikeControl;
import httpcontrol.MsgCode;

import java.util.ArrayList;

import node.BaikeNode;
import node.ReplyNode;
import node.UserInfoNode;

import utils.CalendarUtil;
import utils.LogUtil;
import utils.StringUtil;
import utils.ToastUtil;

import youpulllist.XListView;

/**
 * <p>Title: BaikeReplyListActivity</p>
 * <p>Description: 有记舍百科回复列表界面</p>
 */
public class BaikeReplyListActivity extends AABaseActivity implements View.OnClickListener, Handler.Callback, XListView.IXListViewListener {

	/**
	 * Built over this activity's callback, so BaikeControl results and the delayed load-more
	 * Runnable both run on the main thread.
	 */
	private Handler mHandler;

	private ProgressBar loadingBar;
	private EditText edtReply;
	private Button btnSend;
	private TextView txtOffline;
	/**
	 * Confirmation panel for an SOS post; a header tap shows it, and confirming hides it and sends
	 * the SOS.
	 */
	private RelativeLayout sosLayout;
	// 已发送、等待结果的回复实体，按发送顺序排队
	private ArrayList<ReplyNode> fastReplies = new ArrayList<ReplyNode>();
	
	private BaikeControl baikeControl;
	private BaikeReplyAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; server pages and the user's own posted replies are only
	 * ever appended to it.
	 */
	private ArrayList<ReplyNode> replyData;
	
	// 本次进入有记舍回复界面的有记舍百科内容实体
	private BaikeNode baikeNode;
	// 上次回复的id，用来加载列表
	private int lastReplyID;
	
	// 拉动刷新listview
	private XListView mPullListView;
	
	/**
	 * These values go to BaikeReplyPostActivity as "you_action" and to postBaikeReply as the flag.
	 */
	public static final int REPLY_FLAG_RPY = 1;
	/**
	 * An SOS sends the fixed content "sos" and is refused once GlobalObj records that an SOS
	 * succeeded.
	 */
	public static final int REPLY_FLAG_SOS = 2;
	public static final int REPLY_FLAG_EXP = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_reply_act);
		
		// Order matters: params set up baikeNode, the adapter and baikeControl before the views
		// read baikeNode's name, the header binds mAdapter and the first request uses loadingBar.
		initBaikeReplyParams();
		initBaikeReplyViews();
		buildListHeadView();
		
		// First page, because lastReplyID is still 0 here.
		requestBaikeReply();
	}

	/**
	 * <p>Title: initBaikeReplyParams</p>
	 * <p>Description: 初始化该界面参数，从上一个界面获取本百科内容实体</p>
	 */
	private void initBaikeReplyParams() {
		if(getIntent() != null) {
			baikeNode = (BaikeNode) getIntent().getSerializableExtra("you_param");
		}
		if(baikeNode != null) {
			// 0 asks for the first page; handleMessage advances it after each non-empty page.
			lastReplyID = 0;
			mHandler = new Handler(this);
			baikeControl = new BaikeControl(this, mHandler);
			replyData = new ArrayList<ReplyNode>();
			mAdapter = new BaikeReplyAdapter(this, replyData);
		}
	}
	
	/**
	 * <p>Title: initBaikeReplyViews</p>
	 * <p>Description: 初始化该界面控件</p>
	 */
	private void initBaikeReplyViews() {
		findViewById(R.id.baike_replylist_top_back).setOnClickListener(this);
		findViewById(R.id.baike_replylist_top_opts).setOnClickListener(this);
		
		loadingBar = (ProgressBar) findViewById(R.id.baike_replylist_top_loading);
		txtOffline = (TextView) findViewById(R.id.baikereply_offline);
		txtOffline.setOnClickListener(this);
		
		mPullListView = (XListView) findViewById(R.id.baike_replylist_listview);

		/**
		 * 启用上拉加载，禁用下拉刷新
		 */
		mPullListView.setPullLoadEnable(true);
		mPullListView.setPullRefreshEnable(false);
		// Only onLoadMore does work among the listener callbacks; onRefresh is empty.
		mPullListView.setXListViewListener(this);
		
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.ShowLog("onItemClick pos="+position);
                /**
       			 * 列表有两个头部 (XListView 的和本页的)，所以所有列表内容项索引要减去头部数
       			 * 我们在此处对列表项点击之后进行目标列表项的内容回复
       			 */
       			int row = position - mPullListView.getHeaderViewsCount();
       			// Clicks on the headers or past the last reply fall outside this range and are
       			// ignored. Example: with 2 headers, position 2 gives row 0, the first reply.
       			if (row >= 0 && row < replyData.size()) {
       				replyThisReplyNode(row);
       			}
				
			}
			
		});
		
		edtReply = (EditText) findViewById(R.id.baikereply_fast_edit);
		sosLayout = (RelativeLayout) findViewById(R.id.baikereply_sos_lay);
		findViewById(R.id.baikereply_sos_txt).setOnClickListener(this);
		
		btnSend = (Button) findViewById(R.id.baikereply_fast_post_btn);
		btnSend.setOnClickListener(this);
		
		TextView txtTitle = (TextView) findViewById(R.id.baike_replylist_title);
		// Title is the discussion label followed by the entry's display name.
		txtTitle.setText(getString(R.string.hufu_item_discuz)+baikeNode.getSkinShowName());
	}
	
	/**
	 * <p>Title: buildListHeadView</p>
	 * <p>Description: listview的头部View</p>
	 */
	private void buildListHeadView() {
		View headView = LayoutInflater.from(this).inflate(R.layout.sub_baike_reply_head, null);
		TextView txtSos = (TextView) headView.findViewById(R.id.sub_bk_head_sos);
		TextView txtExp = (TextView) headView.findViewById(R.id.sub_bk_head_exp);
		TextView txtBaike = (TextView) headView.findViewById(R.id.sub_bk_head_baike);
		
		txtSos.setOnClickListener(this);
		txtExp.setOnClickListener(this);
		txtBaike.setOnClickListener(this);
		
		// The header is added after XListView's own, so it takes position 1. The item click handler
		// subtracts both.
		mPullListView.addHeaderView(headView);
		// Set after addHeaderView, as older ListView versions need headers added before the
		// adapter.
		mPullListView.setAdapter(mAdapter);
	}
	
	/**
	 * <p>Title: requestBaikeReply</p>
	 * <p>Description: 请求列表数据，上拉加载和初始化</p>
	 */
	private void requestBaikeReply() {
		loadingBar.setVisibility(View.VISIBLE);
		/**
		 * 调用网络层方法获取网络请求数据
		 */
		baikeControl.getBaikeReplyList(baikeNode.getBaikeID(), YouApplication.getInstance().getUserInfo().getDeviceCode(), lastReplyID, 20);
	}
	
	/**
	 * <p>Title: switchOfflineView</p>
	 * <p>Description: 显示离线/隐藏离线布局</p>
	 * @param bShow
	 */
	private void switchOfflineView(boolean bShow) {
		if(bShow) {
			txtOffline.setVisibility(View.VISIBLE);
		}
		else {
			txtOffline.setVisibility(View.GONE);
		}
	}
	
	/**
	 * <p>Title: viewThisBaikeContent</p>
	 * <p>Description: 查看本百科内容</p>
	 */
	private void viewThisBaikeContent() {
		Intent intent = new Intent();
		intent.setClass(this, BaikeCategoryActivity.class);
		// Passes the whole entry under the same "you_param" key this screen was started with.
		intent.putExtra("you_param", baikeNode);
		startActivity(intent);
	}
	
	/**
	 * <p>Title: showSosPanelView</p>
	 * <p>Description: 显示SOS贴的回复panel</p>
	 */
	private void showSosPanelView() {
		Animation aniUp = AnimationUtils.loadAnimation(this, R.anim.anim_top_in);
		sosLayout.setVisibility(View.VISIBLE);
		sosLayout.startAnimation(aniUp);
	}
	
	/**
	 * <p>Title: hideSosPanelView</p>
	 * <p>Description: 隐藏SOS贴的回复panel</p>
	 */
	private void hideSosPanelView() {
		Animation aniUp = AnimationUtils.loadAnimation(this, R.anim.anim_top_out);
		sosLayout.setVisibility(View.GONE);
		sosLayout.startAnimation(aniUp);
	}
	
	/**
	 * <p>Title: replyThisReplyNode</p>
	 * <p>Description: 回复本条回帖动作</p>
	 */
	private void replyThisReplyNode(int pos) {
		UserInfoNode meInfo = YouApplication.getInstance().getUserInfo();
		// A uid above 0 means logged in; otherwise the user gets a hint and the login screen.
		if (meInfo.getUid() > 0) {

			Intent intent = new Intent();
			intent.setClass(this, BaikeReplyPostActivity.class);
			intent.putExtra("you_param", baikeNode);
			// With REPLY_FLAG_RPY the post screen reads "you_value" as the reply being answered
			// and names its author in the sent text.
			intent.putExtra("you_action", REPLY_FLAG_RPY);
			/**
			 * pos 已由调用方减去列表头部所占的各项
			 */
			intent.putExtra("you_value", replyData.get(pos));
			startActivity(intent);
		} else {
			ToastUtil.ShowToast(this, R.string.hint_login_good);
			/**
			 * 未登录，跳转到登录界面
			 */
			Intent loginGood = new Intent(this, LoginScreen.class);
			startActivity(loginGood);
		}
	}
	
	/**
	 * <p>Title: postExperienceReply</p>
	 * <p>Description: 显示分享经验的界面</p>
	 */
	private void postExperienceReply() {
		UserInfoNode meInfo = YouApplication.getInstance().getUserInfo();
		if (meInfo.getUid() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, BaikeReplyPostActivity.class);
			intent.putExtra("you_param", baikeNode);
			// REPLY_FLAG_EXP reaches the server as the post flag, while the post screen sends a
			// reply to a reply as 0.
			intent.putExtra("you_action", REPLY_FLAG_EXP);
			startActivity(intent);
		} else {
			ToastUtil.ShowToast(this, R.string.hint_login_good);
			/**
			 * 没有登录账号了，跳转到登录界面
			 */
			Intent loginGood = new Intent(this, LoginScreen.class);
			startActivity(loginGood);
		}
	}
	
	/**
	 * <p>Title: postUserReply</p>
	 * <p>Description: 发送回复</p>
	 * @param mFlag
	 * 注意：这里的mFlag有2个值，一个是回复，一个是SOS
	 */
	private void postUserReply(int mFlag) {
		// Called with 0 for a plain quick reply or REPLY_FLAG_SOS; only the SOS case sets a status
		// on the entity.
		ReplyNode fastReply = new ReplyNode();
		String mReply = edtReply.getText().toString().trim();
		if (mFlag == REPLY_FLAG_SOS) {
			// The typed text is ignored for an SOS, so an empty field does not block it.
			mReply = "sos";
			fastReply.setStatus(REPLY_FLAG_SOS);
			// handleMessage sets this flag only after an SOS post succeeds.
			if (GlobalObj.getObject().isHasSentSos()) {
				ToastUtil.ShowToast(this, R.string.hint_sos_limit);
				return;
			}
		} else {
			/**
			 * 如果不是SOS贴，则需要进行回复内容的非空校验，如果回复内容为空，则提示不能发送空白回复信息
			 */
			if (StringUtil.isNull(mReply)) {
				ToastUtil.ShowToast(this, R.string.send_reply_less);
				return;
			}
		}
		
		UserInfoNode meNode = YouApplication.getInstance().getUserInfo();
		
		if (meNode.getUid() > 0) {
			loadingBar.setVisibility(View.VISIBLE);
			
			LogUtil.ShowLog("Userinfo=" + meNode.toString());
			// Stays disabled until any handler message arrives. An SOS can still be sent while a
			// reply is in flight, so each post queues its own entity below.
			btnSend.setEnabled(false);
			// The flag is sent as received: 0 for a plain reply, REPLY_FLAG_SOS for SOS.
			baikeControl.postBaikeReply(baikeNode.getBaikeID(), meNode.getDeviceCode(), meNode.getNickname(), meNode.getUid(), mFlag, mReply, "", meNode.getSkinId());
			
			// 缓存回复实体
			fastReply.setUid(meNode.getUid());
			fastReply.setNickname(meNode.getNickname());
			fastReply.setSaveTime(CalendarUtil.getTimestamp());
			fastReply.setContent(mReply);
			fastReply.setSkinId(meNode.getSkinId());
			// Queued only after the request starts; handleMessage removes the head of this list on
			// every post result, so results must come back in send order.
			fastReplies.add(fastReply);
			
		} else {
			/**
			 * 未登录的话，我们需要弹出登录界面，让用户手动登录
			 */
			ToastUtil.ShowToast(this, R.string.hint_login_good);
			Intent loginGood = new Intent(this, LoginScreen.class);
			startActivity(loginGood);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 从回复界面返回时，把刚发送成功的回复添加到列表中
		 */
		ReplyNode myPostedReply = YouApplication.getInstance().getMyReplyNode();
		// The post screen stores its reply here on success; clearing it after use keeps a later
		// resume from appending the same reply again.
		if (null != myPostedReply) {
			appendMyReplyToListView(myPostedReply);
			YouApplication.getInstance().setMyReplyNode(null);
		}
	}
	
	private void exitReplyScreen() {
		// Cancels any request in progress through baikeControl, then closes.
		baikeControl.cancelRequest();
		finish();
	}

	/**
	 * <p>Title: appendMyReplyToListView</p>
	 * <p>Description: 添加本条发言</p>
	 * @param mReplyNodeParam
	 */
	private void appendMyReplyToListView(ReplyNode mReplyNodeParam) {
		replyData.add(mReplyNodeParam);
		mAdapter.notifyDataSetChanged();
		// Scrolls to the new last row; the index counts the headers. Example: 2 headers and 5
		// replies select position 6.
		mPullListView.setSelection(mPullListView.getHeaderViewsCount() + replyData.size() - 1);
	}
	
	/**
	 * FAIL results carry display text in msg.obj, shown as a toast and on the tappable offline
	 * text.
	 */
	private void showFailView(String err) {
		ToastUtil.ShowToast(getApplicationContext(), err);
		txtOffline.setText(err);
		switchOfflineView(true);
	}
	
	/**
	 * ERROR results pass msg.obj through ErrorMsg.getErrorMessage before showing it the same way.
	 */
	private void showErrorView(String err) {
		ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage(err));
		txtOffline.setText(ErrorMsg.getErrorMessage(err));
		switchOfflineView(true);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.baike_replylist_top_back:
			exitReplyScreen();
			break;
		case R.id.baikereply_fast_post_btn:
			// 0 is a plain reply, neither SOS nor experience.
			postUserReply(0);
			break;
		case R.id.baikereply_offline:
			// Tapping the offline text retries the same page, because lastReplyID is unchanged.
			requestBaikeReply();
			switchOfflineView(false);
			break;
		case R.id.baikereply_sos_txt:
			hideSosPanelView();
			// The panel closes first; the SOS content is fixed, so no text is read from it.
			postUserReply(REPLY_FLAG_SOS);
			break;
		case R.id.sub_bk_head_sos:
			showSosPanelView();
			break;
		case R.id.sub_bk_head_exp:
			postExperienceReply();
			break;
		case R.id.sub_bk_head_baike:
			viewThisBaikeContent();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message, from a list load or a post, clears the spinner and re-enables Send.
		loadingBar.setVisibility(View.GONE);
		btnSend.setEnabled(true);
		/**
		 * 每次收到消息，都需要执行stopRefresh方法
		 */
		onLoaded();
		switch(msg.what) {
		
		// 获取回复列表成功
		case MsgCode.GET_BAIKE_REPLY_PAGE_OK:
			@SuppressWarnings("unchecked")
			ArrayList<ReplyNode> mData = (ArrayList<ReplyNode>) msg.obj;
			// An empty page leaves lastReplyID unchanged, so the next load-more asks for the same
			// page again.
			if((mData != null) && (mData.size() > 0)) {
				replyData.addAll(mData);	
				mAdapter.notifyDataSetChanged();
				// The next page starts after this item. Example: if the last reply on a page has
				// topic id 873, the next request asks for replies after 873.
				lastReplyID = mData.get(mData.size() - 1).getTopicId();
			}

			// Also runs for an empty page, so a retry that succeeds hides the offline text.
			switchOfflineView(false);
			break;
		// 获取回复列表失败
		case MsgCode.GET_BAIKE_REPLY_PAGE_FAIL:
			showFailView((String)msg.obj);
			break;
		case MsgCode.GET_BAIKE_REPLY_PAGE_ERROR:
			showErrorView((String)msg.obj);
			break;
		// 回复成功
		case MsgCode.POST_BAIKE_REPLY_OK:
			// Takes the oldest queued entity, which must match this result.
			ReplyNode fastReply = fastReplies.remove(0);
			appendMyReplyToListView(fastReply);
			// Clears the input after an SOS too, although the SOS did not send its text.
			edtReply.setText("");
			if(fastReply.getStatus() == REPLY_FLAG_SOS) {
				GlobalObj.getObject().setHasSentSos(true);
			}
			break;
		// 回复失败
		case MsgCode.POST_BAIKE_REPLY_FAIL:
			// Failed posts leave the queue as well, so the next result lines up with the next
			// entity.
			fastReplies.remove(0);
			showFailView((String)msg.obj);
			break;
		case MsgCode.POST_BAIKE_REPLY_ERROR:
			fastReplies.remove(0);
			showErrorView((String)msg.obj);
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		/**
		 * 上拉时请求下一页列表数据
		 */
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestBaikeReply();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// 上拉的延迟请求不在关闭后执行
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * <p>Title: onLoaded</p>
	 * <p>Description: 重置ListView的各个状态</p>
	 */
	private void onLoaded() {
		// Ends both the refresh and the load-more states, since any message may close whichever
		// one is running.
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		mPullListView.setRefreshTime(getString(R.string.xlistview_footer_hint_just));
	}
}
