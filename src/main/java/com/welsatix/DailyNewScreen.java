/*
 * Shows the daily new products for the current user, fetched through ProductControl, with results
 * handled in handleMessage. A loading layout covers the list in one of three states set by
 * changeLoadingView. Only in the failure state is it clickable, and a tap retries the request.
 * Tapping a product opens ProductScreen with that product.
 */
package com.welsatix;

import adapter.DailyNewAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.ProductControl;

import java.util.ArrayList;

import node.ProductNode;
import node.UserInfoNode;

import utils.ToastUtil;

/**
 * <p>Title: DailyNewScreen</p>
 * <p>Description: 每日新品界面</p>
 */
public class DailyNewScreen extends AABaseActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Built over this activity's callback so ProductControl results reach handleMessage on the
	 * main thread.
	 */
	private Handler hHandler;
	private ProductControl pdControl;
	
	private ListView homeListView;
	private DailyNewAdapter adapter;
	/**
	 * Shared with the adapter; results are appended to it, not replaced.
	 */
	private ArrayList<ProductNode> products;
	
	private LinearLayout loadingLayout;
	private TextView txtLoading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dailynew_screen);
		initHomeParams();
		buildHomeViews();
		
		// Shows the loading state before the request starts.
		changeLoadingView(1, null);
		requestProductDailyData();
		// Records a "new" event with the Umeng analytics agent.
		MobclickAgent.onEvent(this, "new");
	}

	/**
	 * <p>Title: initHomeParams</p>
	 * <p>Description: 初始化参数</p>
	 */
	private void initHomeParams() {
		hHandler = new Handler(this);
		pdControl = new ProductControl(this, hHandler);
		products = new ArrayList<ProductNode>();
		UserInfoNode meNode = YouApplication.getInstance().getUserInfo();
		// The adapter gets the user info read at creation time.
		adapter = new DailyNewAdapter(this, products,meNode);
	}
	
	/**
	 * <p>Title: buildHomeViews</p>
	 * <p>Description: 建立界面控件</p>
	 */
	private void buildHomeViews() {
		homeListView = (ListView) findViewById(R.id.home_new_listview);
		homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This ListView has no headers, so position indexes products directly.
				viewProductDetail(position);
			}
		});
		homeListView.setAdapter(adapter);
		
		findViewById(R.id.newbanner_top_back_btn).setOnClickListener(this);
		
		loadingLayout = (LinearLayout) findViewById(R.id.main_sub_loading_lay);
		txtLoading = (TextView) findViewById(R.id.main_inc_sub_txt);
	}
	
	/**
	 * <p>Title: requestProductDailyData</p>
	 * <p>Description: 请求每日新品数据</p>
	 */
	private void requestProductDailyData() {
		UserInfoNode meNode = YouApplication.getInstance().getUserInfo();
		// Reads the user's id, device code and profile fields fresh on each request, including
		// retries.
		pdControl.getDailyNewProductList(meNode.getUid(), meNode.getDeviceCode(), meNode.getSkinId(),
				meNode.getAgeId(), meNode.getCityCode(), meNode.getKongqiId());
	}
	
	/**
	 * <p>Title: onDestroy</p>
	 * <p>Description: 退出时取消网络请求</p>
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any request still running through pdControl once the screen is destroyed.
		pdControl.cancelRequest();
	}

	/**
	 * <p>Title: onClick</p>
	 * <p>Description: 监听控件响应</p>
	 * @param view
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.newbanner_top_back_btn:
			finish();
			break;
		// Reachable only in the failure state: state 1 removes this listener and state 2 sets it.
		case R.id.main_sub_loading_lay:
			changeLoadingView(1, null);
			requestProductDailyData();
			break;
		}
	}
	
	/**
	 * <p>Title: viewProductDetail</p>
	 * <p>Description: 浏览产品详情</p>
	 * @param pos
	 */
	private void viewProductDetail(int pos) {
		Intent intent = new Intent();
		intent.putExtra("you_value", products.get(pos));
		intent.setClass(this, ProductScreen.class);
		startActivity(intent);
	}

	/**
	 * <p>Title: changeLoadingView</p>
	 * <p>Description: 改变加载界面：0 完成，1 加载中，2 失败</p>
	 * @param status
	 * @param msg
	 */
	private void changeLoadingView(int status, String msg) {
		if(status == 0) {
			loadingLayout.setVisibility(View.GONE);
		}
		else if(status == 1) {
			loadingLayout.setVisibility(View.VISIBLE);
			// Removing the listener means a tap during loading cannot start a second request.
			loadingLayout.setOnClickListener(null);
			txtLoading.setText(getString(R.string.hint_loading));
		}
		else if(status == 2) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.setOnClickListener(this);
			// The failure text shows the message, a line break, then the retry hint.
			txtLoading.setText(msg+"\n"+getString(R.string.hint_retry));
		}
	}

	/**
	 * <p>Title: handleMessage</p>
	 * <p>Description: 处理消息</p>
	 * @param msg
	 * @return
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// Every message hides the loading layout first; only the FAIL case shows it again as a
		// retry prompt, so other errors leave just a toast.
		changeLoadingView(0, null);
		switch(msg.what) {
		case MsgCode.ERR_BUILDING_JSON:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.SYSTEM_MOD_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			// Maintenance also opens the system alert dialog after the toast.
			showSystemAlertDialog();
			break;
		case MsgCode.GET_DAILY_NEW_LIST_SUCCESS:
			ArrayList<ProductNode> newly = (ArrayList<ProductNode>) msg.obj;
			// A null or empty result changes nothing, and the list stays as it was with the
			// loading layout hidden.
			if(newly != null && newly.size() > 0) {
				products.addAll(newly);
				adapter.notifyDataSetChanged();
			}
			break;
		case MsgCode.GET_DAILY_NEW_LIST_FAIL:
			changeLoadingView(2, (String)msg.obj);
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		case MsgCode.GET_DAILY_NEW_LIST_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		}
		return false;
	}

}
