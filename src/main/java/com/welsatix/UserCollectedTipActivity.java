/*
 * Shows the current user's collected blog tips as a paged list and opens a tapped tip in
 * TipViewScreen. BlogControl posts its results to mHandler, which hands them to handleMessage; a
 * non-empty batch is appended to blogLists and its last blog id becomes the cursor for the next
 * request. onLoadMore waits 2000 ms, then asks for the next 10 after that cursor. A failed load
 * only shows a toast, and a later load-more asks again from the same cursor.
 */
package com.welsatix;

import adapter.BlogListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.BlogControl;
import httpcontrol.MsgCode;

import java.util.ArrayList;

import node.BlogNode;
import node.UserInfoNode;

import utils.ToastUtil;

import youpulllist.XListView;

public class UserCollectedTipActivity extends AABaseActivity implements Handler.Callback, XListView.IXListViewListener {

	private ProgressBar loadingBar;
	private XListView mPullToRefreshView;
	
	private Handler mHandler;
	/**
	 * Paging cursor: 0 for the first page, then the id of the last blog in the latest non-empty
	 * batch.
	 */
	private int lastBlogId;
	private BlogControl blogControl;
	private BlogListAdapter adapter;
	private ArrayList<BlogNode> blogLists;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_collected_tip_act);
		initCollectedTipParams();
		initCollectedTipViews();
		switchLoadingView(true);
		requestUserCollected();
	}
	
	private void initCollectedTipParams(){
		mHandler = new Handler(this);
		blogControl = new BlogControl(this, mHandler);
		lastBlogId = 0;
		blogLists = new ArrayList<BlogNode>();
		adapter = new BlogListAdapter(this, blogLists);
	}
	
	private void initCollectedTipViews(){
		findViewById(R.id.user_collect_top_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitCollectedScreen();
			}
		});
		loadingBar = (ProgressBar)findViewById(R.id.user_collect_top_loading);
		mPullToRefreshView = (XListView)findViewById(R.id.user_collect_listview);
		mPullToRefreshView.setPullLoadEnable(true);
		mPullToRefreshView.setPullRefreshEnable(false);
		mPullToRefreshView.setXListViewListener(this);
		mPullToRefreshView.setAdapter(adapter);
		mPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting 1 skips the list's pull header row, so position 1 maps to blogLists
				// index 0.
				viewSelectedTip(position - 1);
			}
		});
	}
	
	private void viewSelectedTip(int pos){
		Intent intent = new Intent();
		intent.setClass(this, TipViewScreen.class);
		// The whole BlogNode travels in the Intent under "you_param" for TipViewScreen to read.
		intent.putExtra("you_param", blogLists.get(pos));
		startActivity(intent);
		// Records an analytics event "bog" whose value is the blog id as a string, for example
		// "1024" for id 1024.
		MobclickAgent.onEvent(this, "bog", ""+blogLists.get(pos).getBlogId());
	}
	
	
	private void switchLoadingView(boolean bShow){
		if(bShow)
			loadingBar.setVisibility(View.VISIBLE);
		else
			loadingBar.setVisibility(View.GONE);
	}
	
	private void requestUserCollected(){
		UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
		// Asks for up to 10 collected blogs after lastBlogId; the reply returns as a
		// GET_COLLECT_SUBJECT_LIST_* message.
		blogControl.getCollectBlogList(myInfo.getUid(), lastBlogId, 10);
	}
	
	private void exitCollectedScreen(){
		blogControl.cancelRequest();
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// Any reply, success or not, hides the loading bar and ends the footer's load-more state.
		switchLoadingView(false);
		onLoaded();
		switch (msg.what) {
		case MsgCode.GET_COLLECT_SUBJECT_LIST_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.GET_COLLECT_SUBJECT_LIST_SUCCESS: // collected blog list loaded
			ArrayList<BlogNode> mData = (ArrayList<BlogNode>)msg.obj;
			if(mData!=null && mData.size()>0){
				blogLists.addAll(mData);
				adapter.notifyDataSetChanged();
				// Example: if the batch ends with blog id 300, the next load-more sends 300; a
				// null or empty batch keeps the old cursor.
				lastBlogId = mData.get(mData.size()-1).getBlogId();
			}
			break;
		case MsgCode.GET_COLLECT_SUBJECT_LIST_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		default:
			break;
		}
		return false;
	}
	
	private void onLoaded() {
		mPullToRefreshView.stopRefresh();
		mPullToRefreshView.stopLoadMore();
		mPullToRefreshView.setRefreshTime(getString(R.string.xlistview_footer_hint_just));
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestUserCollected();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load-more still waiting its 2000 ms would otherwise send a request for a closed screen.
		mHandler.removeCallbacksAndMessages(null);
	}
	
}
