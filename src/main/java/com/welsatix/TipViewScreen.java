/*
 * Shows one blog entry passed in the intent under "you_param". The details are fetched through
 * BlogControl and rendered as HTML in a web view, and related products and tags are offered in
 * slide-up panels. Results from BlogControl and ProductControl come back as Messages to
 * handleMessage on the one shared Handler, which updates nodeParam and the views. onCreate must
 * run parseSubjectViewParam before initSubjectViews and requestDetails, since those read
 * nodeParam, myInfo and blogControl set there. The flags bRequested, bShowingProducts and
 * isShowingTagPanel, together with tagNames and prodList, carry the screen state between clicks,
 * scroll events and responses.
 */
package com.welsatix;

import adapter.RelatedProdGridAdapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.BlogControl;
import httpcontrol.MsgCode;
import httpcontrol.ProductControl;

import java.util.ArrayList;
import java.util.List;

import node.BlogNode;
import node.ProductNode;
import node.UserInfoNode;

import utils.LogUtil;
import utils.StringUtil;
import utils.ToastUtil;

import garrerix.ScrollInterface;
import garrerix.YouWebView;

public class TipViewScreen extends AABaseActivity implements View.OnClickListener, Handler.Callback {
	
	/* The encode type of the contents. */
	private static final String PAGE_ENCODE = "utf-8";
	
	/* The mime type of the contents. */
	private static final String MIME_TYPE = "text/html";
	
	/**
	 * Blog passed by the caller. handleMessage copies the status, product ids and tag ids from the
	 * loaded details into it, so later clicks and requests read the server's values.
	 */
	private BlogNode nodeParam;
	
	private LinearLayout loadingLayout;	
	private LinearLayout tagLayout;
	private TextView txtLoading;
	private TextView txtCollect;
	private TextView txtRelated;
	private YouWebView webView;
	
	private BlogControl blogControl;
	
	/**
	 * Current user; it is re-read in onResume so that a login started from markCollected is used
	 * once the user comes back.
	 */
	private UserInfoNode myInfo;

	/**
	 * Set once the related products are requested or loaded, so the scroll listener sends at most
	 * one request; only parseSubjectViewParam sets it false.
	 */
	private boolean bRequested;
	/**
	 * True while the product panel is up; showRelatedProducts uses it to choose between opening
	 * and closing the panel.
	 */
	private boolean bShowingProducts;
	private boolean isShowingTagPanel;
	
	private RelativeLayout prodLayout;	
	/**
	 * Null until the first non-empty product response; while it is null or empty,
	 * showRelatedProducts requests the products instead of opening the panel.
	 */
	private List<ProductNode> prodList = null;
	
	/**
	 * Null until the details arrive; the retry branch in onClick relies on this to tell which
	 * request failed.
	 */
	private String[] tagNames;
	
	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tip_view_detail_act);
		
		parseSubjectViewParam();
		initSubjectViews();
		requestDetails();
		checkRelatedProductView();
	}
	
	/*
	 * Parses the parameters from intent.
	 */
	private void parseSubjectViewParam() {
		Intent intent = getIntent();
		if(intent != null) {
			nodeParam = (BlogNode)intent.getSerializableExtra("you_param");
		}
		
		if(nodeParam == null) {
			ToastUtil.ShowToast(this, R.string.err_param);
		} else {
			bRequested = false;
			bShowingProducts = false;
			isShowingTagPanel = false;
			
			// The one handler receives results from both controls, so handleMessage tells them
			// apart only by msg.what.
			mHandler = new Handler(this);
			blogControl = new BlogControl(this, mHandler);
			myInfo = YouApplication.getInstance().getUserInfo();
		}
	}
	
	/*
	 * Initialize the views here.
	 */
	private void initSubjectViews() {
		loadingLayout = (LinearLayout)findViewById(R.id.blogview_loading_lay);
				
		tagLayout = (LinearLayout)findViewById(R.id.subjectdetail_tags_lay);
		
		txtLoading = (TextView)findViewById(R.id.blogview_inc_sub_txt);
		
		txtCollect = (TextView)findViewById(R.id.selected_collect_me);
		txtCollect.setOnClickListener(this);
		
		findViewById(R.id.subject_detail_top_back_btn).setOnClickListener(this);
		findViewById(R.id.selected_all_reviews).setOnClickListener(this);
		findViewById(R.id.selected_tags_me).setOnClickListener(this);
		findViewById(R.id.subjectdetail_prod_closeit).setOnClickListener(this);
		
		TextView txtTitle = (TextView)findViewById(R.id.subject_detail_title_txt);
		txtTitle.setText(nodeParam.getTitle());
		
		webView = (YouWebView)findViewById(R.id.subject_detail_cont_webview);		
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setDefaultTextEncodingName(PAGE_ENCODE);
		webView.getSettings().setBuiltInZoomControls(true);		
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setHorizontalScrollBarEnabled(false);
		// Links tapped in the page load in this same web view; returning true tells the web view
		// that this call handled the URL.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// Requests the related products once the page is scrolled to the bottom.
		webView.setOnCustomScroolChangeListener(new ScrollInterface() {			
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {	
				// The request fires when the scrolled bottom edge reaches the scaled content
				// height. Example: content of 1000 px at scale 1.5 is 1500 px; with a view height
				// of 800 and scrollY of 700 the gap is 0, which is below 1, so the request starts.
				if((webView.getContentHeight() * webView.getScale() - (webView.getHeight() + 
					webView.getScrollY())) < 1 && !bRequested) {
					bRequested = true;
					requestBlogRelatedProduct();
				}
			}
		});
		
		prodLayout = (RelativeLayout)findViewById(R.id.subjectdetail_prod_lay);
		txtRelated = (TextView)findViewById(R.id.subjectdetail_products_txt);
		txtRelated.setOnClickListener(this);
		
		//Sets the listeners of the tag views here.
		findViewById(R.id.blogdetail_tag1_txt).setOnClickListener(this);
		findViewById(R.id.blogdetail_tag2_txt).setOnClickListener(this);
		findViewById(R.id.blogdetail_tag3_txt).setOnClickListener(this);
		findViewById(R.id.blogdetail_tag4_txt).setOnClickListener(this);
		findViewById(R.id.blogdetail_tag5_txt).setOnClickListener(this);
		findViewById(R.id.blogdetail_tag_close_txt).setOnClickListener(this);
	}
	
	/*
	 * The method sends the request.
	 */
	private void requestDetails() {
		// Tapping the loading layout in its retry state calls this method again until the details
		// are in.
		showLoadingView(1, null);
		// The result arrives later in handleMessage as GET_SUBJECT_DETAIL_SUCCESS, FAIL or ERROR.
		blogControl.getBlogDetail(myInfo.getDeviceCode(), nodeParam.getBlogId(),
				myInfo.getUid(), 1);
	}
	
	/*
	 * Shows the related products entry only if there are product identifiers.
	 */
	private void checkRelatedProductView() {
		// This runs again after the details arrive, because the product ids can change then.
		if(StringUtil.isNull(nodeParam.getIds())) {
			txtRelated.setVisibility(View.GONE);
		} else {
			txtRelated.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * The method sends the request.
	 */
	private void requestBlogRelatedProduct() {
		ProductControl pdControl = new ProductControl(this, mHandler);
		LogUtil.ShowLog("IDS=" + nodeParam.getIds());
		// With no ids, nothing is sent and the loading view is left as it is.
		if(!StringUtil.isNull(nodeParam.getIds())) {
			showLoadingView(1, null);
			pdControl.getBlogIDsProd(myInfo.getDeviceCode(), myInfo.getUid(), nodeParam.getBlogId(),
					1, nodeParam.getIds());
		}			
	}
	
	/*
	 * The method shows the related products.
	 */
	private void showRelatedProducts() {
		// With no products yet, a tap fetches them. The OK response calls this method again, which
		// then takes the else branch and opens the panel.
		if(prodList == null || prodList.size() == 0) {
			bRequested = true;
			requestBlogRelatedProduct();
		} else {
			if(bShowingProducts) {
				hideRelatedProductsView();
			} else {
				showRelatedProductsView();
				bShowingProducts = true;
			}
		}
	}
	
	/*
	 * The method shows the related products view.
	 */
	private void showRelatedProductsView() {
		Animation aniUp = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
		prodLayout.setVisibility(View.VISIBLE);
		prodLayout.startAnimation(aniUp);
	}
	
	/*
	 * The method hides the related products view.
	 */
	private void hideRelatedProductsView() {
		Animation aniDown = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
		prodLayout.setVisibility(View.GONE);
		prodLayout.startAnimation(aniDown);
		
		// Clearing the flag here keeps the toggle in step whether the panel is closed by the close
		// button, by confirmExit or by a second tap.
		bShowingProducts = false;
	}
	
	/*
	 * The method shows the tag layout.
	 */
	private void showTagsLayout() {
		Animation aniUp = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
		tagLayout.setVisibility(View.VISIBLE);
		tagLayout.startAnimation(aniUp);
	}
	
	/*
	 * The method hides the tag layout.
	 */
	private void hideTagsLayout() {
		Animation aniDown = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
		tagLayout.startAnimation(aniDown);
		tagLayout.setVisibility(View.GONE);
	}
	
	/*
	 * The method opens the tag searching screen.
	 */
	private void openTagRelatedBlogScreen(int pos) {
		// pos comes from the fixed tag views 0 to 4; the bound check covers a tag list shorter
		// than the tapped view.
		if(tagNames != null && tagNames.length > 0 && pos < tagNames.length) {
			Intent intent = new Intent();
			intent.setClass(this, TipTagListScreen.class);
			intent.putExtra("you_param", tagNames[pos]);			
			startActivity(intent);
		}
	}
	
	/*
	 * The method exits this screen.
	 */
	private void exitSubjectDetailScreen() {
		// Only the blog request is cancelled; the ProductControl instances made in
		// requestBlogRelatedProduct are not cancelled here.
		blogControl.cancelRequest();
		finish();
	}
	
	/*
	 * The method shows the loading view.
	 */
	private void showLoadingView(int status, String msg) {
		// status 0 hides the layout. 1 shows a plain loading hint that ignores taps. 2 shows msg
		// with a retry hint and makes the layout clickable so onClick can resend. Any other value
		// leaves the layout unchanged.
		if(status == 0) {
			loadingLayout.setVisibility(View.GONE);
		} else if(status == 1) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.setOnClickListener(null);
			txtLoading.setText(getString(R.string.hint_loading));
		} else if(status == 2) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.setOnClickListener(this);
			txtLoading.setText(msg + "\n" + getString(R.string.hint_retry));
		}
	}
	
	/*
	 * The method toggles the collected state of the blog.
	 */
	private void markCollected() {
		// A uid of 0 or less counts as not logged in, so the user is sent to LoginScreen instead.
		if(myInfo.getUid() > 0) {
			int mStatus;
			
			// Sends 10 when the blog is in status 5, and 5 otherwise. The local status changes
			// only when the success message reaches handleMessage.
			if(nodeParam.getStatus() == 5) {
				mStatus = 10;
			} else {
				mStatus = 5;
			}
			
			blogControl.markCollected(myInfo.getUid(), nodeParam.getBlogId(), mStatus, 1,
					nodeParam.getTitle());
		} else {
			ToastUtil.ShowToast(this, R.string.hint_login_good);
			startActivity(new Intent(this, LoginScreen.class));
		}
	}
	
	/*
	 * The method updates the collect button view.
	 */
	private void updateCollectButtonView(int status) {
		// Only status 5 draws the marker icon; every other value clears the drawables.
		if(status == 5) {
			txtCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_selected_f, 0, 0, 0);
		} else {
			txtCollect.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}			
	}
	
	/*
	 * The method builds the tag views.
	 */
	private void buildTagsViews() {
		LogUtil.ShowLog("Tags=" + nodeParam.getTagIds());
		// Splits on commas. At most the first five names fill the five tag views, and an empty
		// name leaves its view as it was. Example: "a,,b" gives three names, so view 1 shows a,
		// view 2 is untouched and view 3 shows b.
		tagNames = nodeParam.getTagIds().split(",");
		if(tagNames != null && tagNames.length > 0) {
			TextView tag1 = (TextView)findViewById(R.id.blogdetail_tag1_txt);
			TextView tag2 = (TextView)findViewById(R.id.blogdetail_tag2_txt);
			TextView tag3 = (TextView)findViewById(R.id.blogdetail_tag3_txt);
			TextView tag4 = (TextView)findViewById(R.id.blogdetail_tag4_txt);
			TextView tag5 = (TextView)findViewById(R.id.blogdetail_tag5_txt);
			TextView[] tagsView = {tag1, tag2, tag3, tag4, tag5};
			
			int num = tagNames.length;
			if(num > 5)
				num = 5;
			
			for(int i = 0; i < num; i ++) {
				LogUtil.ShowLog("Tag=" + tagNames[i]);
				if(!StringUtil.isNull(tagNames[i])) {
					tagsView[i].setVisibility(View.VISIBLE);
					tagsView[i].setText(tagNames[i]);
				}
			}
		}
	}
	
	/*
	 * The method displays the product detail screen.
	 */
	private void viewProductDetailScreen(int pos) {
		// pos is the grid position, which matches the order of prodList because the adapter is
		// built on that list.
		Intent intent = new Intent();
		intent.putExtra("you_value", prodList.get(pos));
		intent.setClass(this, ProductScreen.class);
		startActivity(intent);
	}
	
	/*
	 * The method confirms the exiting operation.
	 */
	private void confirmExit() {
		// Back first closes an open product panel, so only a second press leaves the screen. The
		// tag panel is not checked here.
		if(bShowingProducts) {
			hideRelatedProductsView();
			bShowingProducts = false;
		} else {
			exitSubjectDetailScreen();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Re-read so that a login done in LoginScreen is used by later requests from this screen.
		myInfo = YouApplication.getInstance().getUserInfo();
	}
	
	/*
	 * Called by the system when the device configuration changes while 
	 * your component is running.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.subject_detail_top_back_btn:
			confirmExit();
			break;
			
		case R.id.subjectdetail_products_txt:
			showRelatedProducts();
			break;
			
		case R.id.selected_tags_me:
			if(isShowingTagPanel) {
				hideTagsLayout();
			} else {
				showTagsLayout();
			}
			
			// Flips the flag after the panel has been toggled, so the next tap does the opposite.
			isShowingTagPanel = !isShowingTagPanel ? true : false;
			break;
			
		case R.id.selected_collect_me:
			markCollected();
			break;
			
		case R.id.subjectdetail_prod_closeit:
			hideRelatedProductsView();
			break;
			
		case R.id.blogdetail_tag1_txt:
			openTagRelatedBlogScreen(0);
			break;
			
		case R.id.blogdetail_tag2_txt:
			openTagRelatedBlogScreen(1);
			break;
			
		case R.id.blogdetail_tag3_txt:
			openTagRelatedBlogScreen(2);
			break;
			
		case R.id.blogdetail_tag4_txt:
			openTagRelatedBlogScreen(3);
			break;
			
		case R.id.blogdetail_tag5_txt:
			openTagRelatedBlogScreen(4);
			break;
			
		case R.id.blogdetail_tag_close_txt:
			hideTagsLayout();
			isShowingTagPanel = false;
			break;
			
		case R.id.blogview_loading_lay:
			// Tag names are set once the details are in; after that only the related products can
			// have failed.
			if(tagNames == null) {
				requestDetails();
			} else {
				requestBlogRelatedProduct();
			}
			break;
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK) {    		
    		confirmExit();
    		// Back is consumed here, so it only acts through confirmExit.
    		return true;
    	}
    	
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Returns false for every message, so the Handler's own handleMessage also runs afterwards.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case MsgCode.ERR_BUILDING_JSON:
			showLoadingView(0, null);
			ToastUtil.ShowToast(getApplicationContext(), 
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
			
		case MsgCode.SYSTEM_MOD_MAINTAINING:
			showLoadingView(0, null);
			ToastUtil.ShowToast(getApplicationContext(), 
					ErrorMsg.getErrorMessage((String)msg.obj));
			showSystemAlertDialog();
			break;
			
		// The blog details are loaded.
		case MsgCode.GET_SUBJECT_DETAIL_SUCCESS:
			showLoadingView(0, null);
			
			BlogNode data = (BlogNode)msg.obj;
			webView.loadDataWithBaseURL(null, data.getDetails(), 
					MIME_TYPE, PAGE_ENCODE, null);
			
			// The status, ids and tags of the loaded details replace the ones passed in, so the
			// collect button, the product entry and the tag views follow the server.
			nodeParam.setStatus(data.getStatus());
			updateCollectButtonView(data.getStatus());
			
			nodeParam.setIds(data.getIds());
			checkRelatedProductView();
			
			nodeParam.setTagIds(data.getTagIds());
			// buildTagsViews also sets tagNames, which switches the loading layout's retry from
			// the details to the products.
			buildTagsViews();
			break;
			
		case MsgCode.GET_SUBJECT_DETAIL_FAIL:
			showLoadingView(2, (String)msg.obj);
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
			
		case MsgCode.GET_SUBJECT_DETAIL_ERROR:
			showLoadingView(2, (String)msg.obj);
			ToastUtil.ShowToast(getApplicationContext(), 
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
			
		// The collected state is updated.
		case 101065:
			// Flips the local status between 5 and 0 and redraws the button, so the next
			// markCollected sends the opposite value.
			if(nodeParam.getStatus() == 5) {
				nodeParam.setStatus(0);
				ToastUtil.ShowToast(this, R.string.hint_collect_not);
			} else {
				nodeParam.setStatus(5);
				ToastUtil.ShowToast(this, R.string.hint_collect_ok);
			}
			
			updateCollectButtonView(nodeParam.getStatus());
			break;
			
		case 101066:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
			
		case 101067:
			ToastUtil.ShowToast(getApplicationContext(), 
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
			
		case MsgCode.GET_PROD_IDS_LIST_FAIL:
			// The failure shows the retry state. Since tagNames is set by this point, tapping it
			// calls requestBlogRelatedProduct.
			showLoadingView(2, (String)msg.obj);
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
			
		case MsgCode.GET_PROD_IDS_LIST_ERROR:
			showLoadingView(0, null);
			ToastUtil.ShowToast(getApplicationContext(), 
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
			
		// The related products are loaded.
		case MsgCode.GET_PROD_IDS_LIST_OK:
			showLoadingView(0, null);
			
			LogUtil.ShowLog("GET_PROD_IDS_LIST_OK");
			
			@SuppressWarnings("unchecked")
			List<ProductNode> prods = (List<ProductNode>)msg.obj;
			// A null or empty list leaves prodList, the grid and the panel as they were.
			if(prods != null && prods.size() > 0) {
				// The list is copied into a new prodList that both the grid adapter and
				// viewProductDetailScreen use.
				prodList = new ArrayList<ProductNode>();
				prodList.addAll(prods);
				
				GridView prodGridView = (GridView)findViewById(R.id.subjectdetail_prod_grids);
				RelatedProdGridAdapter pAdapter = new RelatedProdGridAdapter(this, prodList);
				prodGridView.setAdapter(pAdapter);
				prodGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						viewProductDetailScreen(arg2);						
					}
				});
				
				// Keeps the scroll listener from fetching again. showRelatedProducts then opens
				// the panel, or closes it if it is already up.
				bRequested = true;
				showRelatedProducts();
			}
			break;
		}
		
		return false;
	}
	
}
