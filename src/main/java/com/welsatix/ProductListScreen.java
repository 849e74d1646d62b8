/*
 * Shows a paged product list for one top-level category, with a grid of its subcategories that
 * slides in to switch what is listed. onCreate reads the category from the launching Intent,
 * builds the empty product list and its adapter, fills the subcategory grid and then requests the
 * first page. Requests go through ProductControl, which replies on catHandler; handleMessage hides
 * the loading panel and merges each page into products through unionDataList. Paging uses the last
 * received product ID as a cursor, kept separately for parent-level (lastParentPid) and
 * child-level (lastChildPid) requests, and lastCatId records which category the list currently
 * holds.
 */
package com.welsatix;

import adapter.CategorySubAdapter;
import adapter.ProdListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import config.AppConfig;
import config.ErrorMsg;
import config.GlobalResources;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.ProductControl;

import java.util.ArrayList;
import java.util.List;

import node.CategoryNode;
import node.ProductNode;
import node.UserInfoNode;

import utils.LogUtil;
import utils.ToastUtil;

import youpulllist.XListView;

public class ProductListScreen extends AABaseActivity implements View.OnClickListener, Handler.Callback, XListView.IXListViewListener {

    /**
     * Handler with this activity as callback, so ProductControl replies arrive in handleMessage;
     * the delayed refresh and load-more runnables are also posted on it.
     */
    private Handler				catHandler;

    private TextView			txtTitle;
    private TextView			txtTips;
    private TextView			txtLoading;

    private LinearLayout		loadingLayout;
    private XListView			prodListView;
    private GridView			subGridView;
    private ProdListAdapter		adapter;

    /**
     * True while the subcategory grid is visible; every show or hide path flips it, so a back
     * press closes the grid before leaving.
     */
    private boolean				bShowing;
    /**
     * Set by onRefresh so the next successful reply clears the list before merging instead of
     * appending.
     */
    private boolean				bHeaderPull;

    private UserInfoNode		myInfo;

    /**
     * Index into subCategory of the selected entry; it starts at 0, so the first request uses the
     * grid's first entry.
     */
    private int					childPosition;
    /**
     * Category ID whose products the list currently holds; a reply for a different ID clears the
     * list first.
     */
    private int					lastCatId;
    /**
     * Paging cursors: the last product ID received for child and parent requests, where 0 asks for
     * the first page.
     */
    private int					lastChildPid;
    private int					lastParentPid;

    private ProductControl		productControl;

    private List<CategoryNode>	subCategory;
    private CategoryNode		parentCategory;

    private List<ProductNode>			products;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_prod_list_screen);

        // Order matters: parseParams sets parentCategory before the title and grid use it,
        // createProductList must run before initCategoryListScreen hands products to the adapter,
        // and initSubCategoryView fills subCategory before requestParentProductData indexes it.
        parseParams();

        createProductList();

        initCategoryListScreen();
        initSubCategoryView();

        // 1: 显示加载中
        changeLoadingView(1, null);

        // The initial request always takes the parent path, with childPosition 0 and both cursors
        // at 0.
        requestParentProductData();
    }

    // *////////////////////////////////////////////////////////////////////// 数据获取

    private void parseParams() {

        Intent info = this.getIntent();

        if (info != null) {
            parentCategory = (CategoryNode) info.getSerializableExtra("you_value");
        }

        // Without a "you_value" extra, it falls back to category 1000 with colour 16 and the tab's
        // string name, so later code never sees a null parentCategory.
        if (parentCategory == null) {
            parentCategory = new CategoryNode();
            parentCategory.setCatId(1000);
            parentCategory.setColorId(16);
            parentCategory.setName(getString(R.string.tab_mm_class));
        }

        // Starting lastCatId at the parent ID means a first reply for that same ID appends without
        // clearing.
        lastCatId = parentCategory.getCatId();
        // myInfo supplies the device code and the skin, kongqi and age IDs sent with every product
        // request.
        myInfo = YouApplication.getInstance().getUserInfo();

    }

    private void initCategoryListScreen() {
        bShowing = false;
        bHeaderPull = false;

        lastParentPid = 0;
        lastChildPid = 0;
        childPosition = 0;

        catHandler = new Handler(this);
        productControl = new ProductControl(this, catHandler);

        findViewById(R.id.prod_list_top_back_btn).setOnClickListener(this);

        txtTips = (TextView) findViewById(R.id.prod_list_skin_tieshi_txt);
        txtTips.setOnClickListener(this);

        txtTitle = (TextView) findViewById(R.id.prod_list_title_txt);
        txtTitle.setText(parentCategory.getName());

        prodListView = (XListView) findViewById(R.id.prod_listview_products);
        // Pull load starts disabled and is switched on by the first reply in handleMessage.
        prodListView.setPullLoadEnable(false);
        prodListView.setPullRefreshEnable(false);
        prodListView.setXListViewListener(this);

        adapter = new ProdListAdapter(this, products);
        prodListView.setAdapter(adapter);
        prodListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            // Position 0 of the list is the pull header, so position 1 maps to products index 0.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 列表首项为下拉头部
                viewThisProduct(position-1);

            }

        });

        TextView txtSubCategory = (TextView) findViewById(R.id.prod_list_top_sub_category_bg);
        txtSubCategory.setOnClickListener(this);

        loadingLayout = (LinearLayout) findViewById(R.id.prodlist_sub_loading_lay);
        // Hidden here; onCreate shows it straight after through changeLoadingView(1).
        loadingLayout.setVisibility(View.GONE);
        txtLoading = (TextView) findViewById(R.id.inc_sub_txt);
    }

    /**
     * Shows or hides the grid according to bShowing, then flips the flag.
     */
    private void switchSubCategoryView() {
        if (bShowing) {
            hideSubCategoryPop();
        } else {
            showSubCategoryPop();
        }

        bShowing = !bShowing;
    }

    private void initSubCategoryView() {
        subGridView = (GridView) findViewById(R.id.prodlist_sub_category_gridview);

        int parentId = parentCategory.getCatId();
        LogUtil.ShowLog("parentId=" + parentId);
        // Maps the parent ID to an index into the subcategory resource lists by integer division:
        // 1000 gives 0, 1100 gives 1, 1250 gives 12 - 10 = 2.
        int tmpIndex = (parentId / 100 - 10);

        String[] tmpSub = GlobalResources.getSubCategoryList(this, tmpIndex);

        subCategory = new ArrayList<CategoryNode>();

        // 每项格式为 "分类ID,分类名称"
        int num = tmpSub.length;
        for (int i = 0; i < num; i++) {
            CategoryNode tmp = new CategoryNode();

            // Each entry is split on commas, with index 0 parsed as the ID and index 1 kept as the
            // name; an entry without a comma or with a non-numeric ID throws here.
            String[] itemName = tmpSub[i].split(",");
            tmp.setName(itemName[1]);
            tmp.setCatId(Integer.valueOf(itemName[0]));

            subCategory.add(tmp);
        }
        CategorySubAdapter classAdapter = new CategorySubAdapter(this, subCategory);
        subGridView.setAdapter(classAdapter);
        subGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap stores the index, closes the grid and clears bShowing directly rather than
                // through switchSubCategoryView, then requests that subcategory.
                childPosition = position;

                bShowing = false;
                hideSubCategoryPop();

                getCategoryData();
            }

        });
    }

    private void showSubCategoryPop() {
        Animation aniUp = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
        subGridView.setVisibility(View.VISIBLE);
        subGridView.startAnimation(aniUp);
    }

    private void hideSubCategoryPop() {
        Animation aniDown = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
        subGridView.startAnimation(aniDown);
        subGridView.setVisibility(View.GONE);
    }

    /**
     * The back path first closes an open grid; only when the grid is already closed does it cancel
     * the pending request and finish.
     */
    private void exitProdListScreen() {
        if (bShowing) {
            hideSubCategoryPop();
            bShowing = !bShowing;
        } else {
            productControl.cancelRequest();
            finish();
        }
    }

    /**
     * pos is an index into products, already adjusted for the header row.
     */
    private void viewThisProduct(int pos) {
        Intent intent = new Intent();
        intent.setClass(this, ProductScreen.class);
        intent.putExtra("you_value", products.get(pos));
        startActivity(intent);
    }

    /**
     * 请求（一级类）商品数据
     */
    private void requestParentProductData() {
        // Sends the selected subcategory's ID with the parent cursor, the page size from AppConfig
        // and the user's profile IDs; the reply arrives as a GET_PROD_CAT_LIST_* message.
        productControl.getProdCatList(
                myInfo.getDeviceCode(),
                subCategory.get(childPosition).getCatId(),
                AppConfig.DEFAULT_PRODUCT_LENGTH,
                lastParentPid,
                myInfo.getSkinId(),
                myInfo.getKongqiId(),
                myInfo.getAgeId());
    }

    /**
     * 请求（二级类）商品数据
     */
    private void requestChildProductData() {
        // Same arguments as the parent request but with lastChildPid as the cursor; the reply
        // arrives as a GET_PROD_SECOND_* message.
        productControl.getProdChildCategoryList(
                myInfo.getDeviceCode(),
                subCategory.get(childPosition).getCatId(),
                AppConfig.DEFAULT_PRODUCT_LENGTH,
                lastChildPid,
                myInfo.getSkinId(),
                myInfo.getKongqiId(),
                myInfo.getAgeId());
    }

    /**
     * 切换加载提示：0-隐藏，1-加载中，2-失败可点击重试
     */
    private void changeLoadingView(int nType, String sMsg) {
        // Type 1 removes the click listener so the panel cannot retry while loading; type 2 turns
        // the whole panel into a retry button handled in onClick. Any other value changes nothing.
        if (nType == 0) {
            loadingLayout.setVisibility(View.GONE);
        } else if (nType == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.setOnClickListener(null);
            txtLoading.setText(getString(R.string.hint_loading));
        } else if (nType == 2) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.setOnClickListener(this);
            txtLoading.setText(sMsg + "\n" + getString(R.string.hint_retry));
        }
    }

    private void createProductList() {
        products = new ArrayList<ProductNode>();
    }

    /**
     * Chooses the request by comparing the selected subcategory ID with the parent's: equal means
     * a parent request, anything else a child request. Grid taps, retry, refresh and load more all
     * go through here.
     */
    private void getCategoryData() {
        int subId = subCategory.get(childPosition).getCatId();

        boolean isParentRequest = false;
        if (subId == parentCategory.getCatId()) {
            isParentRequest = true;
        } else {
            isParentRequest = false;
        }

        changeLoadingView(1, null);

        if (isParentRequest) {
            requestParentProductData();
        } else {
            // Switching to another child category restarts its paging from the first page; staying
            // on the same one keeps the cursor, since lastCatId changes only when a reply is
            // merged.
            if (lastCatId != subId) {
                lastChildPid = 0;
            }

            requestChildProductData();
        }

        // Records the tapped subcategory ID as a "clstap" analytics event.
        MobclickAgent.onEvent(this, "clstap", String.valueOf(subId));
    }

    // *////////////////////////////////////////////////////////////////////// 数据获取

    /**
     * 合并数据列表
     *
     * @param newProducts
     * @param forParent
     *            是否是父类请求
     */
    @SuppressWarnings("unchecked")
    private void unionDataList(ArrayList<ProductNode> newProducts, boolean forParent) {
        // A null or empty page only shows a toast and leaves list, title and cursors unchanged, so
        // the next load more sends the same cursor again.
        if (newProducts == null || newProducts.size() == 0) {
            ToastUtil.ShowToast(this, R.string.hint_no_data);
            return;
        }

        // 产品分类标题
        txtTitle.setText(subCategory.get(childPosition).getName() + "-" + parentCategory.getName());

        // 检测分类是否改变，改变重新填充数组，否则加入数组
        int currentId = subCategory.get(childPosition).getCatId();
        // For example, with the list holding category 1000 and a reply for 1001, the list is
        // cleared and lastCatId becomes 1001.
        if (lastCatId != currentId) {
            products.clear();

            lastCatId = currentId;
        }

        // 检测是否重复
        if (products.size() > 0
                && newProducts.get(newProducts.size() - 1).getProdId() == products.get(products.size() - 1).getProdId()) {
            LogUtil.ShowLog("Duplicated.");
            return;
        }

        // 加入数据到现有列表最后
        products.addAll(newProducts);
        adapter.notifyDataSetChanged();

        // 记录上一次请求的产品ID
        if (forParent) {
            lastParentPid = newProducts.get(newProducts.size() - 1).getProdId();
            lastChildPid = 0;
        } else {
            lastParentPid = 0;
            lastChildPid = newProducts.get(newProducts.size() - 1).getProdId();
        }
    }

    // *////////////////////////////////////////////////////////////////////// 界面点击

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the grid if it is open, otherwise leaves through exitProdListScreen;
        // returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bShowing) {
                hideSubCategoryPop();
                bShowing = !bShowing;
            } else {
                exitProdListScreen();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prod_list_top_back_btn:
                exitProdListScreen();
                break;
            case R.id.prod_list_top_sub_category_bg:
                switchSubCategoryView();
                break;
            case R.id.prod_list_skin_tieshi_txt:
                // Dismisses the tips text, which is set GONE before the out-animation starts.
                Animation aniDown = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
                txtTips.setVisibility(View.GONE);
                txtTips.startAnimation(aniDown);
                break;
            // Reached only after changeLoadingView(2) attached this listener; retries the current
            // selection.
            case R.id.prodlist_sub_loading_lay:
                getCategoryData();
                break;
        }
    }

    // *////////////////////////////////////////////////////////////////////// 界面点击

    @Override
    public boolean handleMessage(Message msg) {

        // Every reply, success or failure, hides the loading panel, enables pull load and ends any
        // refresh or load more in progress before the message code is handled.
        changeLoadingView(0, null);

        prodListView.setPullLoadEnable(true);
        onLoaded();

        switch (msg.what) {
            case MsgCode.ERR_BUILDING_JSON:
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
            case MsgCode.SYSTEM_MOD_MAINTAINING:
                showSystemAlertDialog();
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
            case MsgCode.GET_PROD_CAT_LIST_SUCCESS:
                ArrayList<ProductNode> returnedParent = (ArrayList<ProductNode>) msg.obj;
                // A reply to a pull-to-refresh replaces the list instead of appending to it.
                if (bHeaderPull) {
                    bHeaderPull = false;
                    products.clear();
                }

                unionDataList(returnedParent, true);
                break;
            case MsgCode.GET_PROD_CAT_LIST_FAIL:
                // A failure turns the loading panel into a retry prompt showing the returned text.
                changeLoadingView(2, (String) msg.obj);

                ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
                break;
            case MsgCode.GET_PROD_CAT_LIST_ERROR:
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
            case MsgCode.GET_PROD_SECOND_SUCCESS:
                ArrayList<ProductNode> subReturned = (ArrayList<ProductNode>) msg.obj;
                if (bHeaderPull) {
                    bHeaderPull = false;
                    products.clear();
                }

                unionDataList(subReturned, false);
                break;
            case MsgCode.GET_PROD_SECOND_FAIL:
                changeLoadingView(2, (String) msg.obj);

                ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
                break;
            case MsgCode.GET_PROD_SECOND_ERROR:
                ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
                break;
        }

        // Returning false leaves the message to the Handler's own handleMessage as well.
        return false;
    }

    @Override
    public void onDestroy() {
        // Drops pending replies and the 2000 ms delayed runnables so none reach this activity
        // after it is destroyed.
        catHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // *////////////////////////////////////////////////////////////////////// 上拉刷新

    private void onLoaded() {
        prodListView.stopRefresh();
        prodListView.stopLoadMore();
        prodListView.setRefreshTime(getString(R.string.xlistview_footer_hint_just));
    }

    @Override
    public void onRefresh() {
        // Marks the refresh, then re-requests the current selection after 2000 ms on catHandler.
        catHandler.postDelayed(new Runnable(){

            @Override
            public void run() {

                bHeaderPull = true;
                getCategoryData();
            }

        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Re-requests the current selection with the stored cursor after 2000 ms; the list is not
        // cleared, so the new page is appended.
        catHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getCategoryData();

            }
        }, 2000);
    }

}
