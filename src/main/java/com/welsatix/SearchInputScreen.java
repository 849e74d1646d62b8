/*
 * Lets the user search products by typed text or by tapping a preset hot word, then lists the
 * results and opens a tapped one in ProductScreen. Both entry points go through startNewSearch. It
 * checks the login and repeat searches, clears the shared products list, shows a non-cancellable
 * waiting dialog and asks SearchControl to query. The reply comes back as a Message to
 * handleMessage, which closes the dialog and either fills the list or shows a toast. The list
 * view's adapter renders the products ArrayList itself, so each change to that list is followed by
 * notifyDataSetChanged.
 */
package com.welsatix;

import adapter.CategorySubAdapter;
import adapter.ProdListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.SearchControl;

import java.util.ArrayList;
import java.util.List;

import node.CategoryNode;
import node.ProductNode;
import node.UserInfoNode;

import utils.IMEUtil;
import utils.StringUtil;
import utils.ToastUtil;

/**
 * 用户输入文字搜索的UI
 * 
 */
public class SearchInputScreen extends AABaseActivity implements
		View.OnClickListener, Handler.Callback {

	private List<CategoryNode> hotTag; // 热门搜索关键词
	/**
	 * Only updated after a successful reply, so a search that failed can be retried with the same
	 * text.
	 */
	private String lastFind; // 上次搜索的内容
	private LinearLayout hotLayout; // 热门搜索布局
	private ListView findListView; // 搜索到结果之后显示的列表
	private EditText edtInput; // 输入搜索关键词的输入框

	private SearchControl searchControl; // 使用HTTP的对象
	private Handler mHandler; // 和searchControl的回调。

	/**
	 * This exact instance is handed to prodAdapter, so it is only cleared or appended to, never
	 * replaced.
	 */
	private List<ProductNode> products; // 新搜索到的结果清楚之前结果列表，然后添加到该容器
	private ProdListAdapter prodAdapter;

	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		setContentView(R.layout.act_search_input_screen);
		initFindViews();
		buildHotSearchGridView();
	}

	private void initFindViews() {
		findViewById(R.id.find_input_top_back_btn).setOnClickListener(this);
		findViewById(R.id.find_search_btn).setOnClickListener(this);

		hotLayout = (LinearLayout) findViewById(R.id.find_hot_words_lay);
		findListView = (ListView) findViewById(R.id.find_listview_find_result);
		edtInput = (EditText) findViewById(R.id.find_search_input);

		// Built with this activity as its callback on the thread running onCreate, so
		// SearchControl replies reach handleMessage on the UI thread.
		mHandler = new Handler(this);
		// An empty lastFind never blocks a search, because blank input is rejected before the
		// repeat check.
		lastFind = "";

		products = new ArrayList<ProductNode>();
		prodAdapter = new ProdListAdapter(this, products);
		findListView.setAdapter(prodAdapter);
		findListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				viewThisProduct(position);
			};
		});
		// 加载用到的HTTP代理
		searchControl = new SearchControl(this, mHandler);
	}

	/***
	 * 上部分热门搜索部分
	 */
	private void buildHotSearchGridView() {
		GridView tagGridView = (GridView) findViewById(R.id.hot_search_gridview);
		hotTag = new ArrayList<CategoryNode>();
		String[] array = getResources().getStringArray(R.array.search_hot_words);
		int num = array.length;
		for (int i = 0; i < num; i++) {
			CategoryNode mNode = new CategoryNode();
			String rowString = array[i];
            // Each entry is split at its first comma into display name and search tag. For
            // example, "Toner,toner cream" shows "Toner" and searches "toner cream", while
            // "Toner," falls back to searching "Toner".
            int pos = rowString.indexOf(",");
            String showName = rowString.substring(0, pos);
			mNode.setName(showName);
			String tag = rowString.substring(pos+1);
			if (StringUtil.isNull(tag)) {
				tag = showName;
			}
			mNode.setTag(tag);
			hotTag.add(mNode);
		}
		CategorySubAdapter classAdapter = new CategorySubAdapter(this, hotTag);
		tagGridView.setAdapter(classAdapter);

		tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchHotWords(position);
			}
		});
	}

	/***
	 * 用户点击热门搜索词语，触发一次搜索
	 * 
	 * @param index
	 */
	private void searchHotWords(int index) {
		// The tag, not the shown name, goes into the input box, so startNewSearch and the later
		// lastFind read the same text as for a typed query.
		edtInput.setText(hotTag.get(index).getTag());
		startNewSearch();
		hotLayout.setVisibility(View.GONE);
		// The grid is hidden on the line above, so no further tap reads hotTag after it is
		// dropped.
		hotTag = null;
	}

	/***
	 * 查看用户点击的那一条栏目的产品信息
	 * 
	 * @param pos
	 */
	private void viewThisProduct(int pos) {
		Intent intent = new Intent();
		intent.setClass(this, ProductScreen.class);
		// The position indexes products directly because the adapter renders that same list; the
		// whole ProductNode travels as an intent extra.
		intent.putExtra("you_value", products.get(pos));
		startActivity(intent);
	}

	private void exitSearchScreen() {
		searchControl.cancelRequest();
		finish();
	}

	/***
	 * 开始一次新搜索
	 */
	private void startNewSearch() {
		UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
		// A uid of 0 stops the search with a login prompt.
		if (myInfo.getUid() == 0) {
			ToastUtil.ShowToast(this, R.string.find_login);
		} else {
			String toSearch = edtInput.getText().toString().trim();
			if (!StringUtil.isNull(toSearch)) {
				// Re-submitting the last successful text only shows a toast, and the current list
				// is kept.
				if (toSearch.equals(lastFind)) {
					ToastUtil.ShowToast(this, R.string.find_result);
				} else {
					// Old results are cleared before the request, so the list stays empty while
					// waiting and if nothing is found.
					products.clear();
					prodAdapter.notifyDataSetChanged();
					showWaitingDialog("", getString(R.string.find_searching),
							false);
					searchControl.searchProduct(myInfo.getDeviceCode(),
							myInfo.getSkinId(), myInfo.getAgeId(),
							myInfo.getCityCode(), myInfo.getKongqiId(),
							toSearch, myInfo.getUid());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_input_top_back_btn:
			exitSearchScreen();
			break;
		case R.id.find_search_btn:
			hotLayout.setVisibility(View.GONE);
			startNewSearch();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Runs for every message code, including unknown ones, so the waiting dialog is always
		// closed by any reply.
		dismissWaitingDialog();
		switch (msg.what) {
		case MsgCode.ERR_BUILDING_JSON: // 服务器内部默认错误
		{
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
		}
			break;
		case MsgCode.SYSTEM_MOD_MAINTAINING: // 使用http请求遇见错误 数据
		{
			showSystemAlertDialog();
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
		}
			break;
		case MsgCode.SEARCH_INFO_OK: // 返回搜索到的产品列表
		{
			lastFind = edtInput.getText().toString().trim(); // 等待框不可取消，输入框仍是这次搜索的内容
			ArrayList<ProductNode> returnedProducts = (ArrayList<ProductNode>) msg.obj;
			// A null or empty result only toasts "not found"; lastFind is still updated above, so
			// the same text will not be re-sent.
			if (returnedProducts == null || returnedProducts.size() == 0) {
				ToastUtil.ShowToast(getApplicationContext(),
						R.string.find_not_fount);
			} else {
				products.addAll(returnedProducts);
				prodAdapter.notifyDataSetChanged();
				// The keyboard is hidden only when there are results to look at.
				IMEUtil.showIMEPanel(this, edtInput, false);
			}
		}
			break;
		case MsgCode.SEARCH_INFO_FAIL: // 服务器返回数据解析下来，但是返回的是ErrorMessage
		{
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
		}
			break;
		case MsgCode.SEARCH_INFO_ERROR: // usid不对  or 使用用户的ID查找，没有找到对应的用户  数据
		{
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
		}
			break;
		default:
			break;
		}// END switch (msg.what)
		// Returning false lets the Handler's own handleMessage run as well; the plain Handler
		// built here adds nothing more.
		return false;
	}

}
