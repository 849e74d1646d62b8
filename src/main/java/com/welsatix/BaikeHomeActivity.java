/*
 * Lists the skin problems defined in a string-array resource. Tapping a row expands its action
 * panel, which has three links to the category, topic and product screens. initHufuParams parses
 * each "ID,name" entry into a BaikeNode and pairs it with an image by index, and the adapter
 * renders that shared list. switchActionsPanel keeps at most one node selected, tracked by
 * lastPosition, and the adapter shows a panel only for the selected node. Each link passes its
 * row's BaikeNode under "you_param". onCreate also syncs feedback and checks for an app update
 * through the SDK agents.
 */
package com.welsatix;

import adapter.BaikeViewHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import config.GlobalResources;

import java.util.ArrayList;

import node.BaikeNode;

/**
 * 百科首页版块
 * 罗列出当前所有可检索问题
 * 每个问题提供: 1.皮肤问题分类; 2.热帖话题; 3.产品推荐
 */
public class BaikeHomeActivity extends AABaseActivity implements 
		OnClickListener {

	/**
	 * -1 means no row is selected yet, so the first tap skips the deselect step.
	 */
	private int lastPosition; // 表示上一个被选中的位置
	private ArrayList<BaikeNode> baikeData; // 皮肤问题百科信息列表

	private SkinCareAdapter baikeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_act);
		// Must run before initHufuViews, which binds baikeAdapter to the list view.
		initHufuParams(); // 初始化百科首页参数
		initHufuViews(); // 初始化百科首页视图
		checkUmengServices();
	}

	/**
	 * 同步友盟反馈, 并检测当前服务端APK是否有更新
	 */
	private void checkUmengServices() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		UmengUpdateAgent.update(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 转到设置页面
		case R.id.baike_top_settings:
			startActivity(new Intent(BaikeHomeActivity.this, 
					SettingsActivity.class));// 设置
			break;
		// 转到个人所有列表
		case R.id.baike_top_mine:
			startActivity (new Intent(BaikeHomeActivity.this, 
					UserAllMineActivity.class));// 我的
			break;
		}
	}

	/**
	 * 初始化百科首页视图
	 */
	private void initHufuViews() {
		// Top页面按钮
		findViewById(R.id.baike_top_settings).setOnClickListener(this);
		findViewById(R.id.baike_top_mine).setOnClickListener(this);

		// 设置List Adapter
		ListView mListView = (ListView) findViewById(R.id.blog_pull_listview);
		mListView.setAdapter(baikeAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switchActionsPanel(position);
			}
		});
	}

	/**
	 * 切换某个按钮面板, 如果不是上次选中的, 则取消上一个的选中动作, 
	 * 同时将新的此次选中面板提取出来
	 * @param pos The position of current selected item
	 */
	private void switchActionsPanel(int pos) {
		// Example: tap row 2, then row 5: row 2 is cleared, row 5 is set, and lastPosition becomes
		// 5. Tapping row 5 again clears and resets it, so its panel stays open and the animation
		// plays again.
		if(lastPosition >= 0){ // 不是第一次选中
			baikeData.get(lastPosition).setSelected(false);
		}
		baikeData.get(pos).setSelected(true);
		// Rebinds every visible row, so each panel follows its node's selected flag.
		baikeAdapter.notifyDataSetChanged();
		lastPosition = pos;
	}

	/**
	 * 初始化本页面所有需要的参数
	 */
	private void initHufuParams() {
		lastPosition = -1;
		baikeData = new ArrayList<BaikeNode>();
		// 从xml资源文件中解析皮肤问题, 并同步到缓存链表中
		String[] skinProblem = getResources()
				.getStringArray(R.array.skin_care_problem);
		int num = skinProblem.length;// 皮肤问题的个数
		// 皮肤问题的卡通图
		int[] imgList = GlobalResources.getSkinImageResID(); 
		for (int i = 0; i < num; i++) {
			BaikeNode mNode = new BaikeNode();
			// An entry such as "12,Acne" yields baike ID "12" and display name "Acne"; each entry
			// needs at least two comma-separated fields.
			String[] rows = skinProblem[i].split(","); // 每行: 百科ID, 显示名称
			mNode.setBaikeID(rows[0]);
			mNode.setSkinShowName(rows[1]);
			mNode.setImageRes(imgList[i]);
			mNode.setSelected(false);
			baikeData.add(mNode);
		}
		// The adapter shares baikeData, so flag changes made in switchActionsPanel show after
		// notifyDataSetChanged.
		baikeAdapter = new SkinCareAdapter(this, baikeData);
	}

	/**
	 * 展示对应问题的百科分类名片
	 * @param pos The position of current item clicked
	 */
	private void showBaikeScreen(int pos){
		Intent intent = new Intent();
		intent.setClass(this, BaikeCategoryActivity.class);
		intent.putExtra("you_param", baikeData.get(pos)); // 传递当前问题的百科对象
		startActivity(intent);
	}
	
	/**
	 * 展示皮肤问题热帖话题列表
	 * @param pos The position of current item clicked
	 */
	private void showTopicScreen(int pos){
		Intent intent = new Intent();
		intent.setClass(this, BaikeReplyListActivity.class);
		intent.putExtra("you_param", baikeData.get(pos)); // 传递当前问题的百科对象
		startActivity(intent);
	}

	/**
	 * 显示皮肤问题相关产品推荐列表
	 * @param pos The position of current item clicked
	 */
	private void showProductScreen(int pos){
		Intent intent = new Intent();
		intent.setClass(this, BaikeProductActivity.class);
		intent.putExtra("you_param", baikeData.get(pos)); // 传递当前问题的百科对象
		startActivity(intent);
	}
	
	/**
	 * 百科问题List适配器
	 */
	public class SkinCareAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<BaikeNode> data;

		public SkinCareAdapter(Context ctx, ArrayList<BaikeNode> items) {
			data = items;
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null && data.size() > 0 ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			BaikeViewHolder holder;
			// Views are inflated and their children cached in a holder only when no recycled view
			// is offered; otherwise the holder is taken back from the tag.
			if (convertView == null) {
				holder = new BaikeViewHolder();
				convertView = mInflater.inflate(R.layout.item_baike_home_prob, null);
				// 制定专属于这个百科问题的响应点击动作
				holder.actLayout = (LinearLayout) convertView.findViewById(
						R.id.hufu_act_layout);
				
				holder.txtProblem = (TextView) convertView
						.findViewById(R.id.item_hufu_title);
				holder.imgIcon = (ImageView) convertView
						.findViewById(R.id.hufu_baike_item_img);
				holder.txtBaike = (TextView) convertView.findViewById(R.id.item_hufu_baike);
				holder.txtTopic = (TextView) convertView.findViewById(R.id.item_hufu_topic);
				holder.txtProduct = (TextView) convertView.findViewById(R.id.item_hufu_prod);
				convertView.setTag(holder);
			} else {
				holder = (BaikeViewHolder) convertView.getTag();
			}
			BaikeNode mNode = data.get(position);
			holder.imgIcon.setBackgroundResource(mNode.getImageRes()); // 设置背景图
			holder.txtProblem.setText(mNode.getSkinShowName()); // 设置题目名称
			// 面板选择控制
			if(mNode.isSelected()){
				Animation mAni = AnimationUtils.loadAnimation(BaikeHomeActivity.this, 
						R.anim.anim_right_in);
				holder.actLayout.setVisibility(View.VISIBLE);
				holder.actLayout.startAnimation(mAni);
			}else{
				holder.actLayout.setVisibility(View.GONE);
			}
			// 唤醒专属百科信息查询页面
			holder.txtBaike.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showBaikeScreen(position); // 百科专属标签模块
				}
			});
			// 打开专属话题页面
			holder.txtTopic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showTopicScreen(position); // 话题专属标签模块
				}
			});
			// 显示所有商品推荐
			holder.txtProduct.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showProductScreen(position); // 百科产品推荐模块
				}
			});
			return convertView;
		}

	}
}
