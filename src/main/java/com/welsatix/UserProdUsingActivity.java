/*
 * Lists the signed-in user's products with the USE_STATUS_USING status, twenty at a time, growing
 * as the user pulls the list footer. Setup in onCreate creates the handler, ProfileControl, data
 * list and adapter, binds the views and sends the first request. Replies come back through
 * mHandler to handleMessage, which appends rows and advances lastProdID. Both load-more and the
 * error-text retry send that same cursor.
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
 * 用户正在使用的产品列表信息
 *
 *
 ******************************************/
public class UserProdUsingActivity extends AABaseActivity implements Handler.Callback, XListView.IXListViewListener{

	private XListView mPullToRefreshView;
	private Handler mHandler;					// 使用Handler来处理

	private ProfileControl profileControl;		// control Center of this Act
	private ArrayList<CommentNode> prodData;	// Product list data
	private ProductUserAdapter adapter;
	/**
	 * Paging cursor: starts at 0, then holds the comment id of the last row in prodData.
	 */
	private int lastProdID;						// 上次获取最后一个ID

	private ProgressBar loadingBar;				// 顶部加载圆圈
	private TextView errorText;					// 错误下显示层的Title

	// ========================= 程序初始化调用 (start) ===========================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_prod_using_act);
		initProdUsingParams();
		// This depends on initProdUsingParams having created the adapter, which is set on the list
		// here.
		initProdUsingViews();
		switchLoadingView(true);
		requestUserUsingProduct();
	}
	/*
	 * 功能：初始化各项参数
	 */
	private void initProdUsingParams(){
		mHandler = new Handler(this);
		profileControl = new ProfileControl(this, mHandler);
		prodData = new ArrayList<CommentNode>();
		adapter = new ProductUserAdapter(this, prodData);
		lastProdID = 0;
	}
	/*
	 * 功能：加载界面View
	 */
	private void initProdUsingViews(){
		findViewById(R.id.user_prod_using_top_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitUserUsingScreen();
			}
		});
		errorText = (TextView)findViewById(R.id.user_prod_using_offline_txt);
		loadingBar = (ProgressBar) findViewById(R.id.user_prod_using_top_loading);

		mPullToRefreshView = (XListView)findViewById(R.id.user_prod_using_listview);
		mPullToRefreshView.setPullLoadEnable(true);
		// Pull-to-refresh stays off, and load-more is the only way to fetch further pages.
		mPullToRefreshView.setPullRefreshEnable(false);
		mPullToRefreshView.setXListViewListener(this);
		mPullToRefreshView.setAdapter(adapter);
		// The list reports positions one higher than the data index, so position 1 maps to
		// prodData entry 0.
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
				// The retry keeps lastProdID, so after a failed page it asks for that same page
				// again.
				switchLoadingView(true);
				requestUserUsingProduct();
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
		// A new ProductNode takes only the save time, author uid and product id of the chosen row
		// before ProductScreen opens.
		CommentNode mNode = prodData.get(pos);
		newNode.setSaveTime(mNode.getProdtime());
		newNode.setUid(mNode.getAuid());
		newNode.setProdId(mNode.getPid());
		intent.putExtra("you_value", newNode);
		startActivity(intent);
	}
	/*
	 * 功能：请求参数列表
	 */
	private void requestUserUsingProduct(){
		UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
		// With no positive uid nothing is sent, and the loading bar from onCreate is left showing.
		if(myInfo.getUid() > 0){
			profileControl.getUserReviewList(myInfo.getUid(), myInfo.getUid(), lastProdID, config.AppConfig.USE_STATUS_USING, 20);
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
	private void exitUserUsingScreen(){
		profileControl.cancelRequest();
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each reply, good or bad, stops the list footer and hides the top loading bar before its
		// type is checked.
		onLoaded();
		switchLoadingView(false);
		switch (msg.what) {
		//======= 通过初始化获取数据 ========
		case MsgCode.GET_USER_REVIEW_LIST_SUCCESS:{
			@SuppressWarnings("unchecked")
			ArrayList<CommentNode>mData = (ArrayList<CommentNode>)msg.obj;
			// An empty or null page leaves both the rows and the cursor as they were, and a later
			// load-more asks for the same page again.
			if(mData != null && mData.size() > 0){
				prodData.addAll(mData);
				adapter.notifyDataSetChanged();
				// The cursor is taken from the end of the whole list. With 40 rows, for instance,
				// it is the comment id of row 40.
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
			// ERROR strings go through ErrorMsg before the toast, while FAIL text is shown as it
			// came.
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		}
		default:
			break;
		}
		// A false return also runs the Handler's own handleMessage, which is empty for a plain
		// Handler.
		return false;
	}
	@Override
	public void onRefresh() {
		// not supported the Refresh feature
	}

	/**
	 * The request is posted on mHandler with a 2000 ms delay, so it runs on the main thread and
	 * onDestroy can remove it.
	 */
	@Override
	public void onLoadMore() {
		// ========= 获取分页的ID ===========
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestUserUsingProduct();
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
		// Called on every reply, so the load-more footer stops even when no rows were added.
		mPullToRefreshView.stopRefresh();
		mPullToRefreshView.stopLoadMore();
		mPullToRefreshView.setRefreshTime(getString(R.string.xlistview_footer_hint_just));
	}
}
