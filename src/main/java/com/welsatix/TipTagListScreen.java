/*
 * Lists the blog entries that carry one tag, passed in the intent as you_param, and requests ten
 * more entries per page as the user scrolls to the bottom. requestTagBlogList shows the loading
 * layout and asks BlogControl for page tagPageId. The answer arrives in handleMessage through
 * tagHandler, which appends the entries and advances the page. The loading layout's visibility
 * also serves as an in-flight flag checked by the scroll listener, and after a failure the layout
 * becomes a clickable retry. Tapping a row opens the entry in TipViewScreen and logs an analytics
 * event.
 */
package com.welsatix;

import adapter.BlogListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.BlogControl;
import httpcontrol.MsgCode;

import java.util.ArrayList;

import node.BlogNode;
import node.UserInfoNode;

import utils.LogUtil;
import utils.StringUtil;
import utils.ToastUtil;

public class TipTagListScreen extends AABaseActivity implements View.OnClickListener, Handler.Callback {

	private TextView txtTitle;
	private LinearLayout loadingLayout;
	private TextView txtLoading;
	private BlogControl blogControl;
	private BlogListAdapter adapter;
	private Handler tagHandler;
	private ArrayList<BlogNode> tagBlogLists;
	private String mTag;
	/**
	 * Page number for the next request, starting at 1 and raised only after a non-empty page
	 * arrives.
	 */
	private int tagPageId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_tag_act);
		parseTagParams();
		initTagBlogViews();
		requestTagBlogList();
	}

	/**
	 * 初始化TAG相关参数
	 */
	private void parseTagParams() {
		Intent intent = getIntent();
		if (intent != null) {
			mTag = intent.getStringExtra("you_param");
		}
		// finish() does not return from this method: the handler, controller and adapter below are
		// still built, and onCreate goes on to set up views and send a request.
		if (StringUtil.isNull(mTag)) {
			finish();
		}
		tagPageId = 1;
		// blog list configs
		tagHandler = new Handler(this);
		blogControl = new BlogControl(this, tagHandler);
		tagBlogLists = new ArrayList<>();
		adapter = new BlogListAdapter(this, tagBlogLists);
	}

	/**
	 * 囧事列表控件
	 */
	private void initTagBlogViews() {
		txtTitle = (TextView) findViewById(R.id.tagblogged_title_txt);
		txtTitle.setText(mTag);
		findViewById(R.id.tagblogged_top_back_btn).setOnClickListener(this);
		// init loading layout
		loadingLayout = (LinearLayout) findViewById(R.id.tagged_blog_loading_lay);
		txtLoading = (TextView) findViewById(R.id.tagged_blog_sub_txt);
		// 囧事列表
		ListView mListView = (ListView) findViewById(R.id.tagblogged_listviews);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is used directly as the list index; no header row is added here.
				viewSelectedBlog(position);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// This fires every time scrolling stops with the last row visible and no page is
					// loading, asking for the current tagPageId.
					if (view.getLastVisiblePosition() == view.getCount() - 1 && loadingLayout.getVisibility() != View.VISIBLE) {
						requestTagBlogList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * 打开囧事阅读页面
	 */
	private void viewSelectedBlog(int pos) {
		Intent intent = new Intent();
		intent.setClass(this, TipViewScreen.class);
		intent.putExtra("you_param", tagBlogLists.get(pos));
		startActivity(intent);
		MobclickAgent.onEvent(this, "bog", tagBlogLists.get(pos).getBlogId() + "");
	}

	private void requestTagBlogList() {
		showLoadingView(1, null);
		// to server get data
		UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
		// Asks for ten entries on page tagPageId, with the user's profile values as filters.
		blogControl.getTaggedBlogList(mTag, myInfo.getSkinId(), myInfo.getDeviceCode(), myInfo.getAgeId(),
				10, tagPageId);
	}

	/**
	 * 0：隐藏加载，1：正在加载，2：加载出错，可点击重试
	 */
	private void showLoadingView(int status, String msg) {
		if (status == 0) {
			loadingLayout.setVisibility(View.GONE);
		} else if (status == 1) {
			loadingLayout.setVisibility(View.VISIBLE);
			// Clearing the click listener while loading keeps a retry tap from sending a second
			// request.
			loadingLayout.setOnClickListener(null);
			txtLoading.setText(getString(R.string.hint_loading));
		} else if (status == 2) {
			loadingLayout.setVisibility(View.VISIBLE);
			// In the error state the layout itself is the retry button; onClick routes it back to
			// requestTagBlogList.
			loadingLayout.setOnClickListener(this);
			txtLoading.setText(msg + "\n" + getString(R.string.hint_retry));
		}
	}

	private void exitTagScreen() {
		// The pending request is cancelled before closing.
		blogControl.cancelRequest();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tagblogged_top_back_btn :
				exitTagScreen();
				break;
			case R.id.tagged_blog_loading_lay :
				requestTagBlogList();
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every result hides loading; 101186 switches to the error state instead.
		switch (msg.what) {
			case MsgCode.ERR_BUILDING_JSON :
				showLoadingView(0, null);
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.SYSTEM_MOD_MAINTAINING :
				showLoadingView(0, null);
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				showSystemAlertDialog();
				break;
			case MsgCode.GET_TAGGED_BLOG_LIST_OK :
				showLoadingView(0, null);
				ArrayList<BlogNode> temp = (ArrayList<BlogNode>) msg.obj;
				// A missing or empty page leaves both the list and the page number unchanged, so
				// the next bottom scroll asks for that page again.
				if (temp != null && temp.size() > 0) {
					LogUtil.ShowLog("Tag related size=" + temp.size());
					tagBlogLists.addAll(temp);
					adapter.notifyDataSetChanged();
					// Example: once pages 1 and 2 have arrived, tagPageId is 3 for the next
					// scroll.
					tagPageId++;
				}
				break;
			case MsgCode.GET_TAGGED_BLOG_LIST_FAIL :
				// Only this case leaves the loading layout visible, as a retry prompt showing the
				// message. While it stays visible the scroll listener sends no request, so nothing
				// more loads until it is tapped.
				showLoadingView(2, (String) msg.obj);
				ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
				break;
			case MsgCode.GET_TAGGED_BLOG_LIST_ERROR :
				showLoadingView(0, null);
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
