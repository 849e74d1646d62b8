/*
 * Loads the HTML detail of one baike category into a web view and lets the user share an excerpt
 * of it. onCreate takes the BaikeNode from "you_param", wires the handler and BaikeControl,
 * configures the web view, and requests the detail by class ID. handleMessage renders a successful
 * result and stores the same HTML in the node's skin tag. openShareViews reads that tag, so the
 * text it shares comes from the last detail loaded, and it shows a hint toast instead when
 * StringUtil.isNull reports the tag as unset.
 */
package com.welsatix;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;

import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.BaikeControl;
import httpcontrol.MsgCode;

import node.BaikeDetailNode;
import node.BaikeNode;

import utils.StringUtil;
import utils.ToastUtil;

import garrerix.ScrollInterface;
import garrerix.YouWebView;

/**
 * 百科分类版块详情查询页面
 * 并获取服务端返回百科完整信息
 * 查询到的详情信息直接用WebView控件加载页面
 */
public class BaikeDetailActivity extends AABaseActivity implements
		OnClickListener, Callback {

	/**
	 * The same encoding serves as the web view's default and as the encoding for the HTML string
	 * passed to loadDataWithBaseURL.
	 */
	private static final String PAGE_ENCODE = "utf-8"; // 设置HTML页面默认编码
	private static final String MIME_TYPE = "text/html";

	private ProgressBar loadingBar;

	private YouWebView mWebView; //HTML加载页面
	
	private BaikeControl baiControl; //百科网络查询控件
	/**
	 * Created with this activity as its Callback, so request results reach handleMessage.
	 */
	private Handler mHandler; //网络请求结果到UI线程消息交互

	private BaikeNode baikeNode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baike_detail_act);
		initBaikeDetailParam();
		initBaikeDetailViews();
		requestBaikeDetails();
	}

	/**
	 * 初始化本页面所有公共参数
	 */
	private void initBaikeDetailParam() {
		if(getIntent() != null){
			baikeNode = (BaikeNode) getIntent().getSerializableExtra("you_param");
		}
		// The handler and controller are created only when a node was passed in.
		if(baikeNode != null){
			mHandler = new Handler(this);
			baiControl = new BaikeControl(this, mHandler);
		}
	}
	
	/**
	 * 初始化页面所有视图
	 */
	private void initBaikeDetailViews() {
		findViewById(R.id.baike_detail_top_back).setOnClickListener(this);
		findViewById(R.id.baike_detail_top_share).setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.baike_detail_top_loading);
		// 设置页面的Top页名称
		TextView txtTitle = (TextView) findViewById(R.id.baike_detail_title);
		// The title joins the parent display name and the chosen category, for example "A-B".
		txtTitle.setText(baikeNode.getSkinShowName()+"-"+baikeNode.getCategory());
		// 获取到了百科详情展示页面HTML详情
		mWebView = (YouWebView) findViewById(R.id.baike_detail_webview);
		mWebView.getSettings().setBuiltInZoomControls(true); // 允许变焦
		mWebView.getSettings().setJavaScriptEnabled(false); // 禁用JavaScript
		// 禁止水平滚动条显示
		mWebView.setHorizontalScrollBarEnabled(false);
		// 调整网页大小来适合整个屏幕
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置网页内容中默认的编码方式
		mWebView.getSettings().setDefaultTextEncodingName(PAGE_ENCODE);
		// Links open inside this same web view; returning true tells the web view the URL was
		// handled here.
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setOnCustomScroolChangeListener(new ScrollInterface() {
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
			}
		});
	}

	/**
	 * 自动点击查询百科按钮
	 */
	private void requestBaikeDetails(){
		// The spinner stays on until handleMessage receives any reply.
		loadingBar.setVisibility(View.VISIBLE); // 启动进度条加载动画
		// 异步读取百科详情页
		baiControl.getBaikeClassDetails(baikeNode.getClassID(), 
				YouApplication.getInstance().getUserInfo().getDeviceCode());
	}
	
	/**
	 * 退出当前百科详情页
	 */
	private void exitDetailScreen(){
		// The pending detail request is cancelled before the screen closes.
		baiControl.cancelRequest();
		finish();
	}

	/**
	 * 百科详情页面ShareTo
	 */
	private void openShareViews(){
		// Used below as the WeChat share title.
		String sTitle = baikeNode.getSkinShowName() + "的"
				+ baikeNode.getCategory();
		if(StringUtil.isNull(baikeNode.getSkinTag())){
			ToastUtil.ShowToast(this, R.string.hint_next_share);
			return;
		}
		// At most the first 130 characters of the stored detail go into the share text: a
		// 500-character detail gives substring(0, 130), and an 80-character one is used whole.
		// Math.min keeps the end index within the string.
		String shareContent = getString(R.string.hint_share_cont, 
				baikeNode.getSkinTag().substring(0,
						Math.min(130, baikeNode.getSkinTag().length())));
		// 设置分享内容
		final String mAppID = "YOUR_WX_APP_ID";
		final String mAppContentUrl = "http://www.share-site.example";
		// The share controller comes from the SDK factory with the SOCIAL request type; the calls
		// below configure its platforms and their order before openShare shows the panel.
		final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"app.share-site.example", RequestType.SOCIAL);
		// 微信
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				mAppID, mAppContentUrl);
		wxHandler.setWXTitle(sTitle);
		// 设置微信好友、朋友圈、QQ空间、QQ好友、新浪微博、邮件的顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.QQ, SHARE_MEDIA.SINA,
				SHARE_MEDIA.EMAIL);
		mController.getConfig().setDefaultShareLocation(false);
		// QQ空间平台和QQ好友平台设置
		mController.getConfig().supportQQPlatform(this, mAppContentUrl);
		// 实例化微信
		mController.getConfig().supportWXPlatform(this, wxHandler);
		// 微信朋友圈
		mController.getConfig().supportWXCirclePlatform(this, mAppID,
				mAppContentUrl);
		// 设置分享内容
		mController.setShareContent(shareContent);
		// 开启分享面板
		mController.openShare(this, false);
	}
	
	/**
	 * 显示百科详情
	 */
	private void displayDetailView(String detail){
		// The detail string is loaded as HTML with no base URL and no history URL.
		mWebView.loadDataWithBaseURL(null, detail, MIME_TYPE, PAGE_ENCODE, null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回百科列表
		case R.id.baike_detail_top_back:
			exitDetailScreen();
			break;
		case R.id.baike_detail_top_share:
			openShareViews();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply ends the loading animation, whatever its code.
		loadingBar.setVisibility(View.GONE); // 停止加载动画
		switch(msg.what){
		// 读取百科信息成功
		case MsgCode.GET_BAIKE_DETAIL_OK:
			BaikeDetailNode detaNode = (BaikeDetailNode) msg.obj;
			// An empty detail displays nothing and leaves the skin tag as it was.
			if(!detaNode.isNull()){
				displayDetailView(detaNode.getDetail());//展示百科详情
				// The raw HTML becomes the share source, which openShareViews cuts to 130
				// characters.
				baikeNode.setSkinTag(detaNode.getDetail());//保存百科详情供分享使用
			}
			break;
		// 读取百科信息出错, 服务端返回自定义错误信息
		case MsgCode.GET_BAIKE_DETAIL_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		// 读取百科信息出错
		case MsgCode.GET_BAIKE_DETAIL_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), 
					ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		}
		// Returning false means the message is not consumed here, so the Handler also runs its own
		// handleMessage.
		return false;
	}
}
