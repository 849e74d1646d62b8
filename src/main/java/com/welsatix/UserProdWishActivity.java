/*
 * Shows the signed-in user's wish list: products fetched with the USE_STATUS_WISH status, twenty
 * per page, in a list that loads more from its footer. onCreate sets up the handler,
 * ProfileControl, data list and adapter, wires the views and sends the first request.
 * ProfileControl answers through mHandler, and handleMessage appends each page and moves the
 * lastProdID cursor. Load-more and the error-text retry both send that cursor.
 */
package com.welsatix;

import adapter.ProductUserAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.ProfileControl;

import java.util.ArrayList;

import node.CommentNode;
import node.ProductNode;
import node.UserInfoNode;

import utils.ToastUtil;

import youpulllist.XListView;

/*******************************************
 * UserProdWish
 *
 * 功能：显示用户的心愿单界面
 ******************************************/
public class UserProdWishActivity extends AABaseActivity implements Handler.Callback, XListView.IXListViewListener{

	private XListView mPullToRefreshView;
	private Handler mHandler;					// 使用Handler来处理

	private ProfileControl profileControl;		// control Center of this Act
	private ArrayList<CommentNode> prodData;	//Product list data
	private ProductUserAdapter adapter;
	/**
	 * Paging cursor: 0 before any data, then the comment id of the last row received.
	 */
	private int lastProdID;						// 上次获取最后一个ID

	private ProgressBar loadingBar;				// 顶部加载圆圈
	private TextView errorText;					// 错误下显示层的Title
	// ========================= 程序初始化调用 (start) ===========================
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_prod_wish_act);
		initProdWishParams();
		// Must follow initProdWishParams, since the adapter given to the list is created there.
		initProdWishViews();
		switchLoadingView(true);
		requestUserWishProduct();
	}
	/*
	 * 功能：初始化各项参数
	 */
	private void initProdWishParams(){
		mHandler = new Handler(this);
		profileControl= new ProfileControl(this, mHandler);
		prodData = new ArrayList<CommentNode>();
		adapter = new ProductUserAdapter(this, prodData);
		lastProdID = 0;
	}
	/*
	 * 功能：加载界面View
	 */
	private void initProdWishViews(){
		findViewById(R.id.user_prod_wish_top_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitUserWishScreen();
			}
		});
		errorText = (TextView)findViewById(R.id.user_prod_wish_offline_txt);
		loadingBar = (ProgressBar) findViewById(R.id.user_prod_wish_top_loading);

		mPullToRefreshView = (XListView)findViewById(R.id.user_prod_wish_listview);
		mPullToRefreshView.setPullLoadEnable(true);
		// Refresh is off, and only the footer's load-more asks for further pages.
		mPullToRefreshView.setPullRefreshEnable(false);
		mPullToRefreshView.setXListViewListener(this);
		mPullToRefreshView.setAdapter(adapter);
		// Positions come one above the data index, so the row at position 1 opens prodData entry
		// 0.
		mPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳到产品详细界面
				viewSelectedProduct(position - 1);
			}
		});
		errorText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cursor is not reset, so a retry asks for the same page that failed.
				switchLoadingView(true);
				requestUserWishProduct();
				errorText.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 功能：跳到查看产品screen
	 */
	private void viewSelectedProduct(int pos){
		Intent intent = new Intent();
		intent.setClass(this, ProductScreen.class);

		ProductNode newNode = new ProductNode();
		// Of the row, only the save time, author uid and product id go into the ProductNode passed
		// to ProductScreen.
		CommentNode mNode = prodData.get(pos);
		newNode.setSaveTime(mNode.getProdtime());
		newNode.setUid(mNode.getAuid());
		newNode.setProdId(mNode.getPid());
		intent.putExtra("you_value", newNode);
		startActivity(intent);
	}
	/*
	 * 功能：请求心愿单信息
	 */
	private void requestUserWishProduct(){
		UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
		// If the uid is not positive nothing is sent, and the loading bar from onCreate stays
		// visible.
		if(myInfo.getUid() > 0){
			profileControl.getUserReviewList(myInfo.getUid(), myInfo.getUid(), lastProdID, config.AppConfig.USE_STATUS_WISH, 20);
		}
	}

	private void switchLoadingView(boolean bShow){
		if(bShow){
			loadingBar.setVisibility(View.VISIBLE);
		}else {
			loadingBar.setVisibility(View.GONE);
		}
	}
	/*
	 * 功能：退出界面
	 */
	private void exitUserWishScreen(){
		profileControl.cancelRequest();
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply ends the footer's loading state and hides the top loading bar, whatever its
		// type.
		onLoaded();
		switchLoadingView(false);
		switch (msg.what) {
		//======= 通过初始化获取数据 ========
		case MsgCode.GET_USER_REVIEW_LIST_SUCCESS:{
			@SuppressWarnings("unchecked")
			ArrayList<CommentNode>mData = (ArrayList<CommentNode>)msg.obj;
			// Null or empty pages leave the rows and the cursor unchanged, so a further load-more
			// repeats the request.
			if(mData != null && mData.size() > 0){
				prodData.addAll(mData);
				adapter.notifyDataSetChanged();
				// For example, after a first page of 20 rows, the cursor becomes the comment id of
				// row 20.
				lastProdID = prodData.get(prodData.size() - 1).getCommentid();
			}
			break;
		}

		//========= 获取消息失败 ========
		case MsgCode.GET_USER_REVIEW_LIST_FAIL:{
			errorText.setVisibility(View.VISIBLE);
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		}

		case MsgCode.GET_USER_REVIEW_LIST_ERROR:{
			errorText.setVisibility(View.VISIBLE);
			// ERROR strings are turned into text by ErrorMsg, while FAIL strings are toasted as
			// they are.
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		}
		default:
			break;
		}
		// With false, the Handler's own handleMessage also runs, and it does nothing for a plain
		// Handler.
		return false;
	}
	@Override
	public void onRefresh() {
		// not supported the Refresh feature
	}

	/**
	 * Waits 2000 ms on mHandler before asking for the next page; because it is queued there,
	 * onDestroy can remove it.
	 */
	@Override
	public void onLoadMore() {
		// ========= 获取分页的ID ===========
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestUserWishProduct();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load-more still waiting its 2000 ms would otherwise send a request for a closed screen.
		mHandler.removeCallbacksAndMessages(null);
	}
	/*
	 * 功能：同步刷新
	 */
	private void onLoaded(){
		// Called for every reply, so the load-more footer stops even when no rows arrived.
		mPullToRefreshView.stopRefresh();
		mPullToRefreshView.stopLoadMore();
		mPullToRefreshView.setRefreshTime(getString(R.string.xlistview_footer_hint_just));
	}
}
