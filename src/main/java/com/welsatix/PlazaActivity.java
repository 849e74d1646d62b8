/*
 * Shows a paged, pull-to-refresh feed of plaza diary entries. A logged-in user can like an entry,
 * open its picture full screen, view their own entries or add a new one. DiaryControl fetches
 * pages of ten keyed by lastPlazaID and replies through mHandler to handleMessage, which merges
 * each page into diaryData, the same list the inner DiaryPlazaAdapter renders. Refresh resets the
 * cursor and sets bHeaderPull so the next page replaces the list, while load-more keeps the cursor
 * so the page is appended. A like stores the tapped row in agreeIndex, and the success reply
 * raises that row's count locally.
 */
package com.welsatix;

import adapter.DiaryPlazaHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.ErrorMsg;
import config.GlobalResources;
import config.YouApplication;

import httpcontrol.DiaryControl;
import httpcontrol.MsgCode;

import java.util.ArrayList;
import java.util.List;

import node.AttachmentNode;
import node.DiaryNode;
import node.UserInfoNode;

import utils.AppUtil;
import utils.CalendarUtil;
import utils.LogUtil;
import utils.ToastUtil;

import youpulllist.XListView;

/**
 * 广场界面
 *
 */
public class PlazaActivity extends AABaseActivity implements
		View.OnClickListener, Handler.Callback, XListView.IXListViewListener {

	private Handler mHandler;
	private DiaryControl diaryControl;
	
	/**
	 * Paging cursor: 0 asks for the first page, otherwise it holds the plaza ID of the last entry
	 * received.
	 */
	private int lastPlazaID ;
	/**
	 * Row whose like request is in flight. It is -1 until a like button is tapped and is
	 * overwritten by each new tap.
	 */
	private int agreeIndex;
	/**
	 * True when the pending request came from pull-to-refresh, so a non-empty reply replaces
	 * diaryData instead of adding to it.
	 */
	private boolean bHeaderPull;
	/**
	 * The same list reference is held by mAdapter, so changes made here only need
	 * notifyDataSetChanged to appear.
	 */
	private ArrayList<DiaryNode> diaryData;
	
	private ProgressBar loadingBar;
	private XListView mPullListView;
	private DiaryPlazaAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_act);
		
		initPlazaParams();
		initPlazaView();
		switchLoadingView(true);
		requestPlazaData();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.plaza_btn_mine:
			showMyRecordScreen();
			break;
		case R.id.plaza_btn_add:
			addNewRecordViews();
			break;
		default:
			break;
		}
	}
	
	private void initPlazaParams() {
		mHandler = new Handler(this);
		diaryControl = new DiaryControl(this, mHandler);
		lastPlazaID = 0;
		agreeIndex = -1;
		bHeaderPull = false;
		diaryData = new ArrayList<DiaryNode>();
		// The adapter is created with diaryData before the views exist and is attached in
		// initPlazaView.
		mAdapter = new DiaryPlazaAdapter(this, diaryData);
	}
	
	private void initPlazaView() {
		findViewById(R.id.plaza_btn_mine).setOnClickListener(this);
		findViewById(R.id.plaza_btn_add).setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.plaza_top_loading);
		mPullListView = (XListView) findViewById(R.id.plaza_pull_listview);
		mPullListView.setAdapter(mAdapter);
		mPullListView.setPullLoadEnable(true);
		mPullListView.setPullRefreshEnable(true);
		mPullListView.setXListViewListener(this);
		// Taps on whole rows are ignored; only the picture and like views inside each row respond.
		mPullListView.setOnItemClickListener(null);
	}
	
	private void switchLoadingView(boolean bShow) {
		if (bShow) {
			loadingBar.setVisibility(View.VISIBLE);
		} else {
			loadingBar.setVisibility(View.GONE);
		}
	}
	
	private void showMyRecordScreen() {
		UserInfoNode meInfo = YouApplication.getInstance().getUserInfo();
		// A uid above zero counts as logged in. Otherwise the user is told to log in and
		// LoginScreen opens instead.
		if (meInfo.getUid() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, UserBottleActivity.class);
			intent.putExtra("you_param", 
					YouApplication.getInstance().getUserInfo().getUid());
			startActivity(intent);
		} else {
			ToastUtil.ShowToast(this, R.string.hint_login_good);
			startActivity(new Intent(this, LoginScreen.class));
		}
	}
	
	private void addNewRecordViews() {
		UserInfoNode meInfo = YouApplication.getInstance().getUserInfo();
		if (meInfo.getUid() > 0) {
			startActivity(new Intent(this, UserAddDiaryBottleScreen.class));
		} else {
			ToastUtil.ShowToast(this, R.string.hint_login_good);
			startActivity(new Intent(this, LoginScreen.class));
		}
	}
	
	private void showPhotoViewScreen(int pos) {
		// Builds a picture list for every loaded entry, not only the tapped one, so the viewer
		// opens at pos and can page through the rest. Each URL gets the same host prefix the
		// adapter uses.
		ArrayList<AttachmentNode> picList = new ArrayList<AttachmentNode>();
		for (DiaryNode node : diaryData) {
			AttachmentNode mAttach = new AttachmentNode();
			mAttach.setWebUrl("http://img1.pictures.example" + node.getAttachment().getWebUrl());
			picList.add(mAttach);
		}
		Intent intent = new Intent(this, UserPhotoViewScreen.class);
		intent.putExtra("you_param", picList);
		intent.putExtra("you_value", pos);
		startActivity(intent);
	}
	
	private void requestPlazaData() {
		// Always asks for ten entries after lastPlazaID and identifies the caller by device code.
		diaryControl.getDiaryPlazaListPage(
				YouApplication.getInstance().getUserInfo().getDeviceCode(),
				lastPlazaID, 10);
	}
	
	private void increaseAgreeNumber(int pos) {
		LogUtil.ShowLog("agreeIndex=" + agreeIndex);
		DiaryNode diaryNode = diaryData.get(pos);
		UserInfoNode meNode = YouApplication.getInstance().getUserInfo();
		// Sends the liker's uid and device code with the author's uid, plaza ID and diary ID. The
		// local count changes only when ADD_PLAZA_DIARY_OK arrives.
		diaryControl.agreePlazaDiary(meNode.getUid(), diaryNode.getUid(), 
				meNode.getDeviceCode(), diaryNode.getPlazaID(),
				diaryNode.getDiaryId()); // 点赞操作
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every reply, whatever its code, first hides the top progress bar and stops both list
		// indicators.
		switchLoadingView(false);
		onLoaded();
		switch (msg.what) {
		case MsgCode.GET_DIARY_PLAZA_OK: // 广场列表加载成功
			@SuppressWarnings("unchecked")
			ArrayList<DiaryNode> mData = (ArrayList<DiaryNode>)msg.obj;
			// A null or empty page leaves the list and the cursor unchanged, so a refresh that
			// returns nothing keeps the old entries on screen.
			if (mData != null && mData.size() > 0) {
				if (bHeaderPull) {
					diaryData.clear();
				}
				diaryData.addAll(mData);
				mAdapter.notifyDataSetChanged();
				// For example, if the last entry of a page has plaza ID 57, the next load-more
				// asks for entries after 57.
				lastPlazaID = mData.get(mData.size()-1).getPlazaID(); // 记录最后一条记录ID
			}
			break;
		case MsgCode.GET_DIARY_PLAZA_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		case MsgCode.GET_DIARY_PLAZA_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case MsgCode.ADD_PLAZA_DIARY_OK: // 点赞成功
			LogUtil.ShowLog("ADD_PLAZA_DIARY_OK");
			// The count is raised by one locally at agreeIndex instead of being reloaded from the
			// server.
			diaryData.get(agreeIndex).setAgreeNum(diaryData.get(agreeIndex).getAgreeNum() + 1);
			mAdapter.notifyDataSetChanged();
			break;
		case MsgCode.ADD_PLAZA_DIARY_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		case MsgCode.ADD_PLAZA_DIARY_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		default:
			break;
		}
		return false;
	}
	
	private void onLoaded() {
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		// The refresh time label is set to the "just now" string after every reply.
		mPullListView.setRefreshTime(getString(R.string.xlistview_footer_hint_just)); // 刚刚
	}
	
	@Override
	public void onRefresh() {
		// Waits 2000 ms on mHandler, then resets the cursor to 0 and marks the request as a header
		// pull so its reply replaces the list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lastPlazaID = 0;
				bHeaderPull = true;
				requestPlazaData();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Load-more keeps lastPlazaID from the previous reply and clears the header flag,
				// so the next page is appended.
				bHeaderPull = false;
				requestPlazaData();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A refresh or load-more still waiting its 2000 ms would otherwise send a request for a closed screen.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 广场适配器
	 *
	 */
	private class DiaryPlazaAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private List<DiaryNode> data;
		private Context context;
		
		private ImageLoader imageLoader;
		private DisplayImageOptions imgOptions;
		private DisplayImageOptions avatarOpts;
		
		/**
		 * data keeps the list reference passed in, here diaryData, so size changes show up on the
		 * next getCount.
		 */
		public DiaryPlazaAdapter(Context ctx, List<DiaryNode> parms) {
			data = parms;
			context = ctx;
			mInflater = LayoutInflater.from(ctx);
			imageLoader = ImageLoader.getInstance();
			imgOptions = AppUtil.getCacheOptions();
			avatarOpts = AppUtil.getAvatarOptions();
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// With an empty list it returns null instead of indexing into the list.
			return data.size() > 0 ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DiaryPlazaHolder holder;
			if (convertView == null) {
				holder = new DiaryPlazaHolder();
				// A row is inflated only when no recycled row is offered. Its child views are
				// looked up once and kept in a DiaryPlazaHolder set as the row's tag.
				convertView = mInflater.inflate(R.layout.item_diary_plaza_home, null);
				holder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_plaza_avatar);
				holder.txtNickname = (TextView) convertView.findViewById(R.id.item_plaza_nickname);
				holder.imgAttach = (ImageView) convertView.findViewById(R.id.item_plaza_real_att_image);
				holder.imgSkinname = (ImageView) convertView.findViewById(R.id.item_plaza_skinname);
				holder.txtContent = (TextView) convertView.findViewById(R.id.item_plaza_cont);
				holder.txtTime = (TextView) convertView.findViewById(R.id.item_plaza_time);
				holder.txtAgree = (TextView) convertView.findViewById(R.id.item_plaza_agree_txt);
				convertView.setTag(holder);
			} else {
				holder = (DiaryPlazaHolder) convertView.getTag();
			}

			// Reads from diaryData directly, which is the same list as data.
			DiaryNode mNode = diaryData.get(position);
			imageLoader.displayImage(AppUtil.getAvatarUrl(mNode.getUid()),
					holder.imgAvatar, avatarOpts);
			holder.txtNickname.setText(mNode.getNickname());
			holder.txtContent.setText(mNode.getContent());
			holder.imgSkinname.setBackgroundResource(GlobalResources.getSkinIconByID(
					mNode.getSkinID()));
			holder.txtTime.setText(CalendarUtil.converTime(
					mNode.getSavetime(), context));
			imageLoader.displayImage(
					"http://img1.pictures.example" + mNode.getAttachment().getWebUrl(),
					holder.imgAttach, imgOptions);
			// Listeners are set again on every bind because a recycled row may now show a
			// different position.
			holder.imgAttach.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPhotoViewScreen(position);
				}
			});
			holder.txtAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					agreeIndex = position;
					increaseAgreeNumber(position); // 点赞
				}
			});
			// The label is the plaza_agree string followed by "+" and the count, so three likes
			// show the string with "+3" appended.
			holder.txtAgree.setText(getString(R.string.plaza_agree) + "+" +	mNode.getAgreeNum());
			return convertView;
		}
	}

}
