/*
 * Shows the logged-in user's bottle diaries as a paged list and lets them delete an entry through
 * a context menu. DiaryControl answers each request by posting a Message to mHandler, whose
 * callback is handleMessage here, so every result is handled on the main thread. Paging is cursor
 * based: lastBottleID starts at 0, takes the id of the last diary in each non-empty batch, and
 * onLoadMore asks for the next 10 after a 2000 ms delay. A tap or long press sets
 * selectedPosition, and the delete request and its OK reply both use that index into bottleData.
 */
package com.welsatix;

import adapter.UserBottleListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.DiaryControl;
import httpcontrol.MsgCode;

import java.util.ArrayList;

import node.DiaryNode;
import node.UserInfoNode;

import utils.LogUtil;
import utils.ToastUtil;

import youpulllist.XListView;

public class UserBottleActivity extends AABaseActivity implements Handler.Callback, XListView.IXListViewListener, View.OnClickListener {

	private ProgressBar loadingBar;
	private TextView errorText;
	private XListView mPullListView;
	
	private Handler mHandler;
	private DiaryControl diaryControl;
	
	/**
	 * Paging cursor sent as the start id of the next request; 0 asks for the first page.
	 */
	private int lastBottleID;
	/**
	 * Index into bottleData of the row the context menu acts on, or -1 when none is chosen; every
	 * delete result sets it back to -1.
	 */
	private int selectedPosition;
	
	private ArrayList<DiaryNode> bottleData;
	private UserBottleListAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		setContentView(R.layout.user_diary_bottle_act);
		initUserBottleParams();
		initUserBottleViews();
		switchLoadingView(true);
		requestMyBottleData();
	}
	
	
	private void initUserBottleParams(){
		selectedPosition = -1;
		mHandler = new Handler(this);
		diaryControl = new DiaryControl(this, mHandler);
		lastBottleID = 0;
		bottleData = new ArrayList<DiaryNode>();
		mAdapter = new UserBottleListAdapter(this, bottleData);
	}
	
	private void initUserBottleViews(){
		findViewById(R.id.user_bottle_top_back_txt).setOnClickListener(this);
		findViewById(R.id.user_bottle_top_add_btn).setOnClickListener(this);
		loadingBar = (ProgressBar)findViewById(R.id.user_bottle_top_loading);
		mPullListView = (XListView)findViewById(R.id.user_bottle_listview);
		mPullListView.setAdapter(mAdapter);
		mPullListView.setPullLoadEnable(true);
		mPullListView.setPullRefreshEnable(false);
		mPullListView.setXListViewListener(this);
		// One menu serves both gestures: a plain tap opens it through showContextMenu, a long
		// press opens it directly.
		mPullListView.setOnCreateContextMenuListener(bottleContextMenu);
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list positions are offset by the pull header
				selectedPosition = position - 1;
				mPullListView.showContextMenu();
			}
		});
		mPullListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press opens the same menu, so it selects its row the same way.
				selectedPosition = position - 1;
				// Returning false leaves the long press unconsumed, so the list goes on to open
				// the context menu set above.
				return false;
			}
		});
		errorText = (TextView)findViewById(R.id.user_bottle_error_txt);
		errorText.setOnClickListener(this);
	}
	
	
	private void switchLoadingView(boolean bShow){
		if(bShow)
			loadingBar.setVisibility(View.VISIBLE);
		else
			loadingBar.setVisibility(View.GONE);
	}
	
	private void requestMyBottleData(){
		UserInfoNode meInfo = YouApplication.getInstance().getUserInfo();
		// Asks for up to 10 diaries after lastBottleID; the reply comes back as a
		// USER_DIARY_LIST_* message.
		diaryControl.getUserDiaryList(meInfo.getUid(), lastBottleID, 10, meInfo.getDeviceCode());
	}
	
	
	private void exitMyBottleScreen(){
		diaryControl.cancelRequest();
		finish();
	}
	
	
	private View.OnCreateContextMenuListener bottleContextMenu = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(R.string.menu_bottle_title);
			// Item ids 0, 1 and 2 are what onContextItemSelected switches on; id 2 (cancel) has no
			// case there, so choosing it only closes the menu.
			menu.add(0, 0, 0, getString(R.string.menu_bottle_edit));
			menu.add(0, 1, 1, getString(R.string.menu_bottle_delete));
			menu.add(0, 2, 2, getString(R.string.menu_bottle_cancel));
		}
	};
	
	private void deleteBottleDiary(){
		// Rejects -1, which also covers the header row whose position 0 becomes -1, and any index
		// at or past bottleData.size().
		if(selectedPosition < 0 || selectedPosition >= bottleData.size()){
			return;
		}
		LogUtil.ShowLog("Delete id="+bottleData.get(selectedPosition).getContent());
		UserInfoNode meInfo = YouApplication.getInstance().getUserInfo();
		// The row stays in bottleData until DELETE_USER_DIARY_OK arrives; handleMessage then
		// removes the row at the same selectedPosition.
		diaryControl.deleteBottleDiary(meInfo.getUid(), bottleData.get(selectedPosition).getDiaryId(), meInfo.getDeviceCode());
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
	    switch (aItem.getItemId()) {
	        case 0:
	        	ToastUtil.ShowToast(this, R.string.hint_next_ver);
	            break;
	        case 1:
	        	deleteBottleDiary();
	            break;
	    }
	    // Returning false lets normal menu processing go on after this handler.
	    return false;
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_bottle_top_back_txt:
			exitMyBottleScreen();
			break;
		case R.id.user_bottle_top_add_btn:
			startActivity(new Intent(this, UserAddDiaryBottleScreen.class));
			break;
		case R.id.user_bottle_error_txt:
			// Retry after a failed load: it asks again from the current lastBottleID, so rows
			// already shown stay and the list resumes after the last one loaded.
			switchLoadingView(true);
			requestMyBottleData();
			errorText.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every message, delete results included, so the footer and the loading bar are
		// reset whatever the outcome.
		onLoaded();
		switchLoadingView(false);
		switch (msg.what) {
		case MsgCode.USER_DIARY_LIST_OK: // user diary list loaded
			ArrayList<DiaryNode> mDatas = (ArrayList<DiaryNode>)msg.obj;
			if(mDatas!=null && mDatas.size()>0){
				bottleData.addAll(mDatas);
				mAdapter.notifyDataSetChanged();
				// Example: a batch whose last diary has id 49 makes the next load-more ask for
				// diaries after 49. A null or empty batch leaves the cursor unchanged, so the next
				// load-more repeats the same request.
				lastBottleID = mDatas.get(mDatas.size()-1).getDiaryId();
			}
			break;
		case MsgCode.USER_DIARY_LIST_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			errorText.setVisibility(View.VISIBLE);
			break;
		case MsgCode.USER_DIARY_LIST_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			errorText.setVisibility(View.VISIBLE);
			break;
		case MsgCode.DELETE_USER_DIARY_OK:
			LogUtil.ShowLog("DELETE_USER_DIARY_OK");
			dismissWaitingDialog();
			// Removes by the index that was chosen when the delete was sent.
			bottleData.remove(selectedPosition);
			mAdapter.notifyDataSetChanged();
			selectedPosition = -1;
			break;
		case MsgCode.DELETE_USER_DIARY_FAIL:
			LogUtil.ShowLog("DELETE_USER_DIARY_FAIL");
			dismissWaitingDialog();
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			selectedPosition = -1;
			break;
		case MsgCode.DELETE_USER_DIARY_ERROR:
			LogUtil.ShowLog("DELETE_USER_DIARY_ERROR");
			dismissWaitingDialog();
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			selectedPosition = -1;
			break;
		default:
			break;
		}
		return false;
	}
	
	private void onLoaded() {
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		mPullListView.setRefreshTime(getString(R.string.xlistview_footer_hint_just));
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Posted on mHandler, so the delayed request runs on the main thread like the replies do.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestMyBottleData();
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
