/*
 * Shows a paged list of reviews for the product passed in the intent under "you_param", filtered
 * by skin type. Requests go through ProductControl, and results come back to handleMessage on this
 * activity's Handler. Each successful page is appended to reviewNodes and moves the lastReviewId
 * cursor forward. Scrolling to the last row while idle asks for the next page. Choosing a
 * different skin in the bottom filter panel resets the cursor and the list, then fetches again.
 * The back key closes an open filter panel; otherwise it cancels any pending request and finishes.
 */
package com.welsatix;

import adapter.ProdReviewAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import config.AppConfig;
import config.ErrorMsg;
import config.GlobalObj;
import config.GlobalResources;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.ProductControl;

import java.util.ArrayList;
import java.util.List;

import node.ProductNode;
import node.ReviewNode;
import node.UserInfoNode;

import utils.LogUtil;
import utils.ToastUtil;

public class ReviewListScreen extends AABaseActivity implements View.OnClickListener, Handler.Callback {
	/**
	 * Paging cursor sent with every request, holding the id of the last review received; 0 asks
	 * for the first page and is restored whenever the skin filter changes.
	 */
	private int lastReviewId;
	private int selectedItemIndex;
	/**
	 * Holds a logical index, not a panel position: the same index selects both the entry in
	 * skinTextMenus and the id in GlobalResources.getSkinTestIdList().
	 */
	private int lastSkinFilter; // 上次筛选的肤质
	private String skinId;
	private boolean bShowingMenuPanel;
	/**
	 * Flipped by the filter button and cleared by hideFilterPanel; onKeyDown reads it to decide
	 * whether back closes the panel or leaves the screen.
	 */
	private boolean bShowingFilter; // 筛选面板是否已显示

	private LinearLayout filterLayout;
	/**
	 * The adapter is given this list object, so the code changes it in place (clear, addAll) and
	 * then calls notifyDataSetChanged instead of assigning a new list.
	 */
	private List<ReviewNode> reviewNodes;
	private TextView[] skinTextMenus; // 查看各肤质的TextView对象

	// 评论列表相关变量
	private LinearLayout loadingLayout; // 获取评论列表时，显示的等待加载框
	private TextView txtLoading; // 获取评论列表时加载框上显示的信息文本
	private ListView reviewListView;
	private ProdReviewAdapter reviewAdapter;

	// 评论相关
	private ProductNode productNode;
	private UserInfoNode myInfo; 
	private ProductControl reviewControl; // 评论获取控制对象
	private Handler revHandler; // 评论获取消息处理对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rev_list_screen);

		parseReviewParams();
		initReviewViews();
		// Needs initReviewViews to have run first, because loadingLayout is only assigned there.
		changeLoadingView(0, null);
		// First request: cursor 0 and the all-skins filter set in initReviewViews.
		getReviewByPage();
	}

	private void parseReviewParams() {
		bShowingFilter = false;
		myInfo = YouApplication.getInstance().getUserInfo(); // 获取用户信息

		// 获取产品信息
		Intent intent = getIntent();
		if (intent != null) {
			productNode = (ProductNode) (intent.getSerializableExtra("you_param"));
			LogUtil.ShowLog("pid=" + productNode.getProdId());
		}

		if (productNode != null) {
			List<ReviewNode> param = GlobalObj.getObject().getReviewList();
			if (param != null && param.size() > 0) {
				reviewNodes = param;
			} else {
				reviewNodes = new ArrayList<ReviewNode>();
			}
			reviewNodes = new ArrayList<ReviewNode>();
			// Empties the shared global slot after it has been read, so a later screen does not
			// pick up this list.
			GlobalObj.getObject().setReviewList(null); // 使用完毕后的数据清空
		}
	}

	private void initReviewViews() {
		lastReviewId = 0;
		// Handler callback is this activity, so every ProductControl result is delivered to
		// handleMessage.
		revHandler= new Handler(this);
		reviewControl = new ProductControl(this, revHandler);
		// Starting filter, paired with lastSkinFilter 0 being marked as selected further down.
		skinId = AppConfig.SKIN_FILTER_1_ALL;

		findViewById(R.id.review_all_top_back_btn).setOnClickListener(this);
		findViewById(R.id.review_btm_filter_btn).setOnClickListener(this);
		findViewById(R.id.review_btm_to_post_btn).setOnClickListener(this);

		filterLayout = (LinearLayout) findViewById(R.id.review_skin_filter_layout);

		reviewListView = (ListView) findViewById(R.id.review_all_listview_reviews);
		reviewAdapter = new ProdReviewAdapter(this, reviewNodes);
		reviewListView.setAdapter(reviewAdapter);
		// 对选择的每一项Item的相应处理
		reviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bShowingMenuPanel = false; // No item menu is shown for a row, so back still exits.
				selectedItemIndex = position;
				LogUtil.ShowLog("selectedItemIndex=" + selectedItemIndex);
			}
		});
		
		// 监控ListView可见条目的位置
		reviewListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState==SCROLL_STATE_IDLE) {
					// Fetches more only once scrolling has stopped with the final row visible; for
					// example, with 20 rows loaded, a last visible position of 19 triggers the
					// next page.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 得到最后一个item时
						getReviewByPage();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
 
			}
		});

		// 关于肤质筛选的设置
		TextView txtSkin0 = (TextView) findViewById(R.id.review_filter_panel_skin0);
		TextView txtSkin1 = (TextView) findViewById(R.id.review_filter_panel_skin1);
		TextView txtSkin2 = (TextView) findViewById(R.id.review_filter_panel_skin2);
		TextView txtSkin3 = (TextView) findViewById(R.id.review_filter_panel_skin3);
		TextView txtSkin4 = (TextView) findViewById(R.id.review_filter_panel_skin4);
		TextView txtSkin5 = (TextView) findViewById(R.id.review_filter_panel_skin5);
		TextView txtSkin6 = (TextView) findViewById(R.id.review_filter_panel_skin6);
		TextView txtSkin7 = (TextView) findViewById(R.id.review_filter_panel_skin7);
		TextView txtSkin8 = (TextView) findViewById(R.id.review_filter_panel_skin8);
		// Views are placed in logical order, so index 3 holds txtSkin1 and index 1 holds txtSkin3;
		// onClick maps each panel view to the same index.
		skinTextMenus = new TextView[] {txtSkin0, txtSkin3, txtSkin4, txtSkin1, txtSkin2, txtSkin5, txtSkin6, txtSkin7, txtSkin8};
		int num = skinTextMenus.length;
		for (int i = 0; i < num; i++)
			skinTextMenus[i].setOnClickListener(this);
		lastSkinFilter = 0; // 肤质逻辑顺序为0、3、4、1、2、5、6、7、8
		skinTextMenus[lastSkinFilter].setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_selected_d, 0, 0, 0);

		loadingLayout = (LinearLayout) findViewById(R.id.review_sub_loading_lay);
		txtLoading = (TextView) findViewById(R.id.review_inc_sub_txt);
	}

	/**
	 * Does not set bShowingFilter; onClick flips the flag before calling this.
	 */
	private void showFilterPanel() {
		Animation aniUp = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
		filterLayout.setVisibility(View.VISIBLE);
		filterLayout.startAnimation(aniUp);
	}

	/**
	 * Clears the flag itself, so both the back key and a skin choice can close the panel through
	 * this method.
	 */
	private void hideFilterPanel() {
		bShowingFilter = false;
		Animation aniDown = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
		filterLayout.startAnimation(aniDown);
		filterLayout.setVisibility(View.GONE);
	}

	private void openReviewScreen() {
		Intent intent = new Intent();
		intent.setClass(this, ReviewPostScreen.class);
		intent.putExtra("you_param", productNode);
		startActivity(intent);
	}
	
	/**
	 * A different index moves the check mark, closes the panel and looks up the new skin id by the
	 * same index. If the id differs, the cursor and list are reset so the next page starts fresh,
	 * and a fetch follows. Choosing the current index only closes the panel.
	 */
	private void getFiterSkinReviews(int index) {
		if (index != lastSkinFilter) {
			// 设置肤质筛选UI
			int num = skinTextMenus.length;
			for (int i = 0; i < num; i++)
				skinTextMenus[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			skinTextMenus[index].setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_selected_d, 0, 0, 0);
			hideFilterPanel();
			
			// 过滤不同肤质的评论
			String lastId = skinId;
			skinId = GlobalResources.getSkinTestIdList()[index];
			LogUtil.ShowLog("Now skinid=" + skinId);
			if (skinId != lastId) {
				lastReviewId = 0;
				reviewNodes.clear();
				reviewAdapter.notifyDataSetChanged();
			}
			lastSkinFilter = index;
			getReviewByPage();
		} else {
			hideFilterPanel();
		}
	}
	
	private void exitDirectly() {
		// Cancels the outstanding request so no result is delivered after the activity finishes.
		reviewControl.cancelRequest();
		finish();
	}

	// status - 0:显示正常界面 1:显示Loading界面 2:显示错误信息界面
	private void changeLoadingView(int status, String msg) {
		if (status == 0) {
			loadingLayout.setVisibility(View.GONE);
		} else if (status == 1) {
			loadingLayout.setVisibility(View.VISIBLE);
			// While loading, taps on the overlay do nothing.
			loadingLayout.setOnClickListener(null);
			txtLoading.setText(getString(R.string.hint_loading));
		} else if (status == 2) {
			loadingLayout.setVisibility(View.VISIBLE);
			// In the error state the overlay becomes clickable; a tap reaches the
			// review_sub_loading_lay case in onClick, which shows loading and repeats the same
			// page request.
			loadingLayout.setOnClickListener(this);
			txtLoading.setText(msg + "\n" + getString(R.string.hint_retry));
		}
	}
	
	private void getReviewByPage() {
		LogUtil.ShowLog("lastReviewId=" + lastReviewId + ", skinId=" + skinId);
		// Sends the user's uid and device code, the product id, the cursor, the page size from
		// AppConfig and the current skin id; the reply arrives in handleMessage.
		reviewControl.getProdReviewList(myInfo.getUid(), 
				myInfo.getDeviceCode(), productNode.getProdId(),
				lastReviewId, AppConfig.DEFAULT_REVIEW_LENGTH, skinId);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With neither flag set the screen exits; with the filter shown the panel closes; with
			// only the menu flag set the key is swallowed. Returning true stops the default back
			// handling in every case.
			if (!bShowingMenuPanel && !bShowingFilter)
				exitDirectly();
			else if (bShowingFilter) {
				hideFilterPanel();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.review_all_top_back_btn: // 返回键
			exitDirectly();
			break;
		case R.id.review_btm_to_post_btn: // 发表评论
			openReviewScreen();
			break;
		case R.id.review_btm_filter_btn: // 筛选按钮
			bShowingFilter = (bShowingFilter) ? false : true;
			if (bShowingFilter) {
				showFilterPanel();
			} else {
				hideFilterPanel();
			}
			break;
		// Panel view to logical index; for example, review_filter_panel_skin1 maps to 3, which is
		// where txtSkin1 sits in skinTextMenus.
		case R.id.review_filter_panel_skin0:
			getFiterSkinReviews(0);
			break;
		case R.id.review_filter_panel_skin1:
			getFiterSkinReviews(3);
			break;
		case R.id.review_filter_panel_skin2:
			getFiterSkinReviews(4);
			break;
		case R.id.review_filter_panel_skin3:
			getFiterSkinReviews(1);
			break;
		case R.id.review_filter_panel_skin4:
			getFiterSkinReviews(2);
			break;
		case R.id.review_filter_panel_skin5:
			getFiterSkinReviews(5);
			break;
		case R.id.review_filter_panel_skin6:
			getFiterSkinReviews(6);
			break;
		case R.id.review_filter_panel_skin7:
			getFiterSkinReviews(7);
			break;
		case R.id.review_filter_panel_skin8:
			getFiterSkinReviews(8);
			break;
		case R.id.review_sub_loading_lay:
			changeLoadingView(1, null);
			getReviewByPage();
			break;
		default:
			break;
		}
	}
	
	/*==========================  Handle msg  ==========================*/

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// Every reply first hides the overlay; the failure case shows it again in its error form.
		changeLoadingView(0, null);
		
		switch (msg.what) {
		case MsgCode.GET_PROD_REVIEW_LIST_SUCCESS: // 获取评论列表成功
			ArrayList<ReviewNode> tmp = (ArrayList<ReviewNode>) msg.obj;
			if (tmp != null && tmp.size() > 0) {
				// Moves the cursor to the id of the last review in the page; for example, a page
				// ending in review 57 makes the next request start from 57. An empty page leaves
				// the cursor and list as they were, so reaching the bottom again repeats the same
				// request.
				lastReviewId = tmp.get(tmp.size() - 1).getReviewId();
				reviewNodes.addAll(tmp);
				reviewAdapter.notifyDataSetChanged();
			}
			break;
		case MsgCode.GET_PROD_REVIEW_LIST_FAIL: // 获取评论列表失败
			// A failure shows the message both on the retry overlay and as a toast.
			changeLoadingView(2, (String) msg.obj);
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		case MsgCode.GET_PROD_REVIEW_LIST_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.SYSTEM_MOD_MAINTAINING:
			showSystemAlertDialog();
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.ERR_BUILDING_JSON:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		default:
			break;
		}
		// Returns false for every message, so none is reported as consumed.
		return false;
	}

}
