/*
 * Shows the home list of blog entries in a pull-to-refresh list, reading it from a local cache
 * saved within the past hour or else asking the server page by page. Requests go through
 * BlogControl, whose results come back to handleMessage on blogHandler. That method appends each
 * page, saves the whole list with a timestamp, and moves the lastBlogId cursor to the last entry
 * received. Pull-down and pull-up post delayed requests on the same handler; bHeaderPull tells
 * handleMessage to replace the list rather than append. Tapping a row opens the entry in
 * TipViewScreen and logs an analytics event.
 */
package com.welsatix;

import adapter.BlogListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import config.AppConfig;
import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.BlogControl;
import httpcontrol.MsgCode;

import java.util.ArrayList;

import node.BlogNode;
import node.UserInfoNode;

import utils.CalendarUtil;
import utils.LogUtil;
import utils.SPUtil;
import utils.ToastUtil;

import youpulllist.XListView;

public class TipHomeActivity extends AABaseActivity implements View.OnClickListener, Handler.Callback,
		XListView.IXListViewListener {

	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	private static final long BLOG_REQUEST_CACHE_TIME = 60 * 60 * 1000;// 1小时

	private XListView mPullToRefreshView;
	private BlogControl blogControl;
	private BlogListAdapter adapter;
	private Handler blogHandler;
	private ArrayList<BlogNode> blogLists;
	/**
	 * Set by a pull-down refresh so the next successful page replaces the list; cleared once that
	 * happens.
	 */
	private boolean bHeaderPull;
	private ProgressBar loadingBar;
	private TextView txtReLoading;
	/**
	 * Paging cursor sent with each request: 0 when starting from the top (first load and refresh),
	 * otherwise the id of the last entry received.
	 */
	private int lastBlogId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_home_act);
		initHomeSubjectView();
		// Loading is shown before the cache check; a cache hit hides it again at once.
		changeLoadingView(1, null);
		getCachedBlogData();
	}

	/**
	 * 创建囧事首页
	 */
	private void initHomeSubjectView() {
		bHeaderPull = false;
		lastBlogId = 0;
		blogHandler = new Handler(this);
		blogControl = new BlogControl(this, blogHandler);
		blogLists = new ArrayList<>();
		adapter = new BlogListAdapter(this, blogLists);
		mPullToRefreshView = (XListView) findViewById(R.id.tip_pull_listview);
		mPullToRefreshView.setPullLoadEnable(true);
		mPullToRefreshView.setAdapter(adapter);
		mPullToRefreshView.setXListViewListener(this);
		// 列表第一项为下拉头部，需减一
		mPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				viewSelectedSubject(position - 1);
			}
		});
		loadingBar = (ProgressBar) findViewById(R.id.tips_top_loading);
		txtReLoading = (TextView) findViewById(R.id.tip_home_offline_txt);
		findViewById(R.id.tip_btn_search).setOnClickListener(this);
	}

	/**
	 * 获取缓存数据
	 */
	private void getCachedBlogData() {
		long mNow = CalendarUtil.getTimestamp();
		long mLast = SPUtil.getLong(SPUtil.getDefaultSP(this), "blogtime", 0);
		// Example: saved at T with now at T + 30 min gives 1,800,000 < 3,600,000, so the cache is
		// used. With no saved time, the default 0 makes the difference far larger than an hour, so
		// a request is sent.
		if (mNow - mLast < BLOG_REQUEST_CACHE_TIME) {
			// 1小时内有缓存
			blogLists = (ArrayList<BlogNode>) CacheData.getSerializedBlogList();
			// A missing or empty cache falls back to the server with a fresh list, even inside the
			// hour.
			if (blogLists != null && blogLists.size() > 0) {
				LogUtil.ShowLog("From blog cache ok");
				changeLoadingView(0, null);
				adapter.refreshMe(blogLists);
				// Paging continues after the cached entries, so the next load-more starts from the
				// last one.
				lastBlogId = blogLists.get(blogLists.size() - 1).getBlogId();
			} else {
				LogUtil.ShowLog("Cache error, ask for web");
				blogLists = new ArrayList<>();
				requestHomeBlogList();
			}
		} else {
			LogUtil.ShowLog("New web request");
			requestHomeBlogList();
		}
	}

	/**
	 * 向服务器请求囧事列表
	 */
	private void requestHomeBlogList() {
		UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
		// The filters come from the current user's profile; lastBlogId and the configured page
		// length select the page.
		blogControl.getHomeBlogList(myInfo.getSkinId(), myInfo.getAgeId(), myInfo.getCostId(), myInfo.getCityCode(),
				lastBlogId, AppConfig.DEFAULT_BLOG_HOME_LENGTH);
	}

	/**
	 * 打开选中的囧事
	 */
	private void viewSelectedSubject(int pos) {
		Intent intent = new Intent();
		intent.setClass(this, TipViewScreen.class);
		intent.putExtra("you_param", blogLists.get(pos));
		startActivity(intent);
		// The entry id is sent as a string with the analytics event.
		MobclickAgent.onEvent(this, "bog", blogLists.get(pos).getBlogId() + "");
	}

	private void openBlogSearchScreen() {
		// 暂无搜索页面
	}

	private void exitBlogListScreen() {
		// The pending request is cancelled before the screen closes.
		blogControl.cancelRequest();
		finish();
	}

	/**
	 * 0：隐藏加载，1：正在加载，2：加载出错
	 */
	private void changeLoadingView(int status, String msg) {
		// Status 1 changes the text but not its visibility; values other than 0, 1 and 2 change
		// nothing.
		if (status == 0) {
			loadingBar.setVisibility(View.GONE);
			txtReLoading.setVisibility(View.GONE);
		} else if (status == 1) {
			loadingBar.setVisibility(View.VISIBLE);
			txtReLoading.setText(getString(R.string.hint_loading));
		} else if (status == 2) {
			loadingBar.setVisibility(View.VISIBLE);
			txtReLoading.setText(msg + "\n" + getString(R.string.hint_retry));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed: it cancels the pending request and closes the screen. Other keys
		// go on to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBlogListScreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tip_btn_search :
				openBlogSearchScreen();
				break;
			case R.id.tip_home_offline_txt :
				// Retry keeps lastBlogId, so the same page is asked for again.
				changeLoadingView(1, null);
				requestHomeBlogList();
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Loading and both pull indicators are cleared for every message, including failures and
		// unknown codes, before the result is looked at.
		changeLoadingView(0, null);
		onLoaded();
		switch (msg.what) {
			case MsgCode.ERR_BUILDING_JSON :
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.SYSTEM_MOD_MAINTAINING :
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				showSystemAlertDialog();
				break;
			case MsgCode.GET_HOME_SUBJECT_LIST_SUCCESS :
				ArrayList<BlogNode> data = (ArrayList<BlogNode>) msg.obj;
				if (data != null && data.size() > 0) {
					LogUtil.ShowLog("Web returned and save it");
					// After a pull-down, the old entries are dropped only once new data has
					// arrived, so a failed refresh keeps the current list on screen.
					if (bHeaderPull) {
						blogLists.clear();
						bHeaderPull = false;
					}
					blogLists.addAll(data);
					adapter.refreshMe(blogLists);
					// 优先保存当前囧事列表
					boolean bSaved = CacheData.saveSerializedObject(blogLists, "cache_blog_list.data");
					if (bSaved) {
						SPUtil.saveLong(SPUtil.getDefaultSP(this), "blogtime", CalendarUtil.getTimestamp());
					}
					LogUtil.ShowLog("bSaved=" + bSaved);
					// The cursor is taken from the new page; an empty page skips this block and
					// leaves it unchanged.
					lastBlogId = data.get(data.size() - 1).getBlogId();
					LogUtil.ShowLog("lastBlogId=" + lastBlogId);
				}
				break;
			case MsgCode.GET_HOME_SUBJECT_LIST_FAIL :
				ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
				break;
			case MsgCode.GET_HOME_SUBJECT_LIST_ERROR :
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	private void onLoaded() {
		mPullToRefreshView.stopRefresh();
		mPullToRefreshView.stopLoadMore();
		mPullToRefreshView.setRefreshTime(getString(R.string.xlistview_footer_hint_just));
	}

	@Override
	protected void onDestroy() {
		// 下拉刷新、上拉加载的延迟请求不在关闭后执行
		blogHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// The 2000 ms delay runs on blogHandler, which onDestroy clears; the cursor reset and the
		// flag take effect only when the delayed task fires.
		blogHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lastBlogId = 0;
				bHeaderPull = true;
				requestHomeBlogList();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		blogHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Load-more reuses the current lastBlogId as its cursor.
				requestHomeBlogList();
			}
		}, 2000);
	}
}
