/*
 * A product recommendation screen for a skin problem that wires only a back button. It builds a
 * BaikeControl with a handler pointing at this activity but sends no request, and its
 * handleMessage returns false without acting on any message.
 */
package com.welsatix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import httpcontrol.BaikeControl;

/**
 * 百科分类问题商品推荐列表详情
 * 展示与当前皮肤问题相关的商品推荐名单
 */
public class BaikeProductActivity extends AABaseActivity implements 
		OnClickListener, Callback {
	
	private BaikeControl baikeControl;
	
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_prod_act);
		initBaikeProdParams();
		initBaikeProdViews();
	}

	/**
	 * 初始化本页面所有需要的参数
	 */
	private void initBaikeProdParams() {
		// The handler must exist first because BaikeControl receives it and sends its results to
		// this activity through it.
		mHandler = new Handler(this);
		baikeControl = new BaikeControl(this, mHandler);
	}

	/**
	 * 初始化本页面所有视图
	 */
	private void initBaikeProdViews() {
		findViewById(R.id.bk_prod_back_txt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出当前页面
		case R.id.bk_prod_back_txt:
			// The controller's pending request is cancelled before the screen closes.
			baikeControl.cancelRequest();
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false means the message is not consumed here, so the Handler also runs its own
		// handleMessage.
		return false;
	}

}
