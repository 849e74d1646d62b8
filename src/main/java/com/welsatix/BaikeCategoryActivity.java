/*
 * Shows the sub-categories of one skin problem in a grid and opens the detail screen for a tapped
 * cell. onCreate reads the BaikeNode passed under "you_param", then builds the handler, request
 * controller and adapter around one shared list, and asks BaikeControl for the category list.
 * Results come back to handleMessage on the UI thread. A success appends to the shared list and
 * refreshes the grid; a failure shows a tappable error text that reissues the request. The
 * received BaikeNode is updated with the chosen class ID and category and forwarded to
 * BaikeDetailActivity.
 */
package com.welsatix;

import adapter.BaikeClassViewHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import config.ErrorMsg;
import config.GlobalResources;
import config.YouApplication;

import httpcontrol.BaikeControl;
import httpcontrol.MsgCode;

import java.util.ArrayList;

import node.BaikeNode;

import utils.ToastUtil;

/**
 * 百科分类版块展示页面
 * 展示针对选中问题所有细分的百科分类目录
 * 选中任何一个目录即可查看目录详情
 */
public class BaikeCategoryActivity extends AABaseActivity implements
		OnClickListener, Callback {

	// 百科网络请求控制类
	private BaikeControl baiControl;
	/**
	 * Created with this activity as its Callback, so result messages from BaikeControl reach
	 * handleMessage.
	 */
	private Handler mHandler;

	private TextView errorText;
	private ProgressBar loadingBar;

	/**
	 * Wraps baikeData itself, so appending to baikeData and then calling notifyDataSetChanged is
	 * what refreshes the grid.
	 */
	private BaikeCategoryAdapter mAdapter;
	private ArrayList<BaikeNode> baikeData; // 百科细分目录列表

	private BaikeNode baikeNode; // 当前问题的百科对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_category_act);
		// Order matters: initClassViews reads baikeNode and mAdapter from this step, and
		// requestClassList needs both baiControl and loadingBar.
		initBaikeClassParams();
		initClassViews();
		requestClassList(); // 读取百科目录列表
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.baike_class_top_back:
			exitBaikeClass();
			break;
		// 出错立即重新加载
		case R.id.baike_class_offline_txt:
			// The spinner shown here is hidden again by handleMessage as soon as any reply
			// arrives.
			errorText.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			requestClassList(); // 读取百科目录列表
			break;
		}
	}

	/**
	 * 初始化页面所需公共参数
	 */
	private void initBaikeClassParams() {
		if (getIntent() != null) {
			baikeNode = (BaikeNode) getIntent().getSerializableExtra("you_param");
		}
		// The handler, controller, list and adapter are created only when a node was passed in.
		if (baikeNode != null) {
			mHandler = new Handler(this);
			baikeData = new ArrayList<BaikeNode>();
			baiControl = new BaikeControl(this, mHandler);
			mAdapter = new BaikeCategoryAdapter(this, baikeData);
		}
	}

	/**
	 * 初始化所有视图
	 */
	private void initClassViews() {
		findViewById(R.id.baike_class_top_back).setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.baike_class_top_loading);
		// 设置当前页的母页面名称
		TextView txtTitle = (TextView) findViewById(R.id.baike_class_title);
		// The grid page is titled with the parent problem's display name.
		txtTitle.setText(baikeNode.getSkinShowName());
		// 展示百科分类的GridView
		GridView mGridView = (GridView) findViewById(R.id.baike_class_listview);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				viewBaikeDetails(position);// 查看细分目录详情
			}
		});
		errorText = (TextView) findViewById(R.id.baike_class_offline_txt);
		errorText.setOnClickListener(this);
	}

	/**
	 * 进入百科目录查询详情, 定位到点击的那个题目
	 */
	private void viewBaikeDetails(int pos) {
		// The chosen cell's class ID and category are copied into the page node instead of passing
		// the cell's node, so the detail screen also gets the parent's display name; each tap
		// overwrites the values set by the previous one.
		baikeNode.setClassID(baikeData.get(pos).getClassID());
		Intent intent = new Intent(this, BaikeDetailActivity.class);
		baikeNode.setCategory(baikeData.get(pos).getCategory());
		intent.putExtra("you_param", baikeNode);
		startActivity(intent);
	}

	/**
	 * 异步读取百科目录列表
	 */
	private void requestClassList() {
		YouApplication mApplication = YouApplication.getInstance();
		// The list is requested by the current user's device code and the problem's baike ID; the
		// answer arrives later as a message.
		baiControl.getBaikeClassList(mApplication.getUserInfo().getDeviceCode(),
				baikeNode.getBaikeID());
		loadingBar.setVisibility(View.VISIBLE);// 启动进度条
	}
	
	/**
	 * 百科目录退出当前页面
	 */
	private void exitBaikeClass() {
		// The pending list request is cancelled before the screen closes.
		baiControl.cancelRequest();
		finish();
	}

	/**
	 * 显示错误提示信息
	 */
	private void showErrorViews(String message) {
		// The error text stays visible until tapped, and the tap retries the request through
		// onClick.
		errorText.setVisibility(View.VISIBLE);
		ToastUtil.ShowToast(getApplicationContext(), message);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// Every reply ends the loading state, whatever its code.
		loadingBar.setVisibility(View.GONE);// 停止进度条
		switch (msg.what) {
		// 读取百科的所有细分目录成功
		case MsgCode.GET_BAIKE_CLASS_LIST_OK:
			ArrayList<BaikeNode> data = (ArrayList<BaikeNode>) msg.obj;
			// A null or empty result leaves the grid unchanged and shows no error.
			if (data != null && data.size() > 0) {
				baikeData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
			break;
		// 读取百科目录出错, 服务端返回自定义错误信息
		case MsgCode.GET_BAIKE_CLASS_LIST_FAIL:
			showErrorViews((String) msg.obj);
			break;
		// 读取百科目录出错, httpcontrol返回的错误键值
		case MsgCode.GET_BAIKE_CLASS_LIST_ERROR:
			// ERROR carries an error key that ErrorMsg turns into text, while FAIL already carries
			// the server's message.
			showErrorViews(ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		default:
			break;
		}
		// Returning false means the message is not consumed here, so the Handler also runs its own
		// handleMessage.
		return false;
	}

	/**
	 * 设置百科分类列表适配器
	 */
	public class BaikeCategoryAdapter extends BaseAdapter {

		/**
		 * Icon resource IDs, indexed by each node's icon ID.
		 */
		private int[] iconList;
		private LayoutInflater mInflater;
		private ArrayList<BaikeNode> data;

		public BaikeCategoryAdapter(Context ctx, ArrayList<BaikeNode> items) {
			data = items;
			mInflater = LayoutInflater.from(ctx);
			iconList = GlobalResources.getSkinClassIconList(); //百科类别图标
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list instead of reading from it.
			return data != null && data.size() > 0 ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaikeClassViewHolder holder;
			// Views are inflated and their children cached in a holder only when no recycled view
			// is offered; otherwise the holder is taken back from the tag.
			if (convertView == null) {
				holder = new BaikeClassViewHolder();
				convertView = mInflater.inflate(R.layout.item_baike_class, null);
				holder.imgIcon = (ImageView) convertView
						.findViewById(R.id.baike_class_item_icon);
				holder.txtClassName = (TextView) convertView
						.findViewById(R.id.baike_class_name);
				convertView.setTag(holder);
			} else {
				holder = (BaikeClassViewHolder) convertView.getTag();
			}
			// 获取当前目录节点
			BaikeNode mNode = data.get(position);
			// 设置目录名
			holder.txtClassName.setText(mNode.getCategory());
			// 设置目录图标, 超出图标范围时使用第一个
			int id = mNode.getIconID();
			// Example: with 5 icons, icon ID 7 becomes 0 and shows iconList[0], while ID 3 keeps
			// iconList[3].
			if(id >= iconList.length){
				id = 0;
			}
			holder.imgIcon.setBackgroundResource(iconList[id]);
			return convertView;
		}

	}
}
