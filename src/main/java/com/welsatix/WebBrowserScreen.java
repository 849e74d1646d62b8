/*
 * Opens the URL passed under "you_value" in a WebView with JavaScript and zoom on, after appending
 * the install id from TaoInstallation and a ttid parameter. The WebViewClient checks each page
 * start. The first URL whose query holds an id is swapped for a mobile item page built from that
 * id, and bHasParsed keeps that swap to once. bLoading drives both progress bars, while the chrome
 * client feeds the percent bar. Four text buttons and the back key move through history, reload or
 * close the screen.
 */
package com.welsatix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

import utils.LogUtil;
import utils.StringUtil;
import utils.TaoInstallation;

public class WebBrowserScreen extends AABaseActivity implements View.OnClickListener{

	/**
	 * Appended both to the incoming URL and to the rebuilt item URL.
	 */
	private static final String WELSATIX_MM_TTID = "&ttid=YOUR_TTID";
	private static final String TAOBAO_MOBILE_LINK = "http://a.m.taobao.com/i";
	private WebView webView;
	private ProgressBar progressBar; // WebView的Progress条
	private ProgressBar loadingBar;	 // 顶端加载条

	private String urlLink;			// 传送的url地址
	private boolean bLoading;		// 是否正在加载
	/**
	 * Once the id swap has fired, later pages are no longer parsed, so a page with an id query
	 * loads as it is.
	 */
	private boolean bHasParsed;		// 是否已经解析过，减少重定向

	private String sID;				// 安装标识
	// ===================== 程序初始化 ==============================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_view_screen);
		initWebViewParams();
		initWebScreenViews();
	}
	/*
	 * 功能：初始化WebBrowser的各项参数
	 */
	private void initWebViewParams(){
		sID = TaoInstallation.id(this);

		LogUtil.ShowLog("initWebViewParams sID="+sID);

		bLoading = false;
		bHasParsed = false;
	}
	/*
	 * 功能：初始化WebBroswer的各Views
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebScreenViews(){
		findViewById(R.id.webview_close_txt).setOnClickListener(this);
		findViewById(R.id.webview_prior_txt).setOnClickListener(this);
		findViewById(R.id.webview_next_txt).setOnClickListener(this);
		findViewById(R.id.webview_refresh_txt).setOnClickListener(this);

		progressBar = (ProgressBar)findViewById(R.id.webview_progressbar);
		loadingBar = (ProgressBar)findViewById(R.id.webview_prog_loading);
		webView = (WebView)findViewById(R.id.webview_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.requestFocus();
		Intent intent = getIntent();
		if(intent != null){
			urlLink = intent.getStringExtra("you_value");
			// Parameters are joined with '&', so the incoming URL is expected to carry a '?' query
			// already.
			urlLink += "&sid="+sID+WELSATIX_MM_TTID;
			LogUtil.ShowLog("Now url="+urlLink);
			webView.loadUrl(urlLink);
			progressBar.setProgress(0);
			WebViewClient client = new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					LogUtil.ShowLog("onPageStarted, url="+url);
					// Set before the id check, so the bars show even for a page that is replaced
					// at once.
					bLoading = true;
					showLoadingProgress();
					if(!bHasParsed){
						Map<String, String> webUrl = parseUrlParams(url);
						// Keys and values arrive lowercased, so a query with ID=AB12 puts "ab12"
						// into the rebuilt URL.
						if(!StringUtil.isNull(webUrl.get("id"))){
							// A page started with "?id=123&x=1" loads TAOBAO_MOBILE_LINK +
							// "123.htm?sid=" + sID + WELSATIX_MM_TTID.
							String h5Url = TAOBAO_MOBILE_LINK+webUrl.get("id")+".htm"+
									"?sid="+sID+WELSATIX_MM_TTID;
							LogUtil.ShowLog("H5 URL="+h5Url);
							bHasParsed = true;
							webView.loadUrl(h5Url);
						}
					}
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					LogUtil.ShowLog("onPageFinished url="+url);
					bLoading = false;
					showLoadingProgress();
				}
			};
			webView.setWebViewClient(client);
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int progress) {
					progressBar.setProgress(progress);
					// Only 100 hides the bar, and any lower value shows it again.
					if(progress == 100){
						progressBar.setVisibility(View.GONE);
					}else {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	/*
	 * 功能：开启或暂停Loading进度条
	 */
	private void showLoadingProgress(){
		// loadingBar becomes INVISIBLE and keeps its layout space, while progressBar becomes GONE
		// and gives its space up.
		if(bLoading){
			// 开始加载页面
			loadingBar.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}else {
			// 加载页面结束
			loadingBar.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}
	// Parse HTTP GET URL Params
	private Map<String,String>parseUrlParams(String url){
		// Splits on '&' and then on '='. For example, "a=1&b&=2" gives a:"1", b:"" and "":"2". In
		// "a=1=2" only "1" is kept, and a repeated key keeps its last value.
		Map<String,String>mapRequest = new HashMap<String, String>();
		String strUrlParam = TruncateUrlPage(url);
		if(strUrlParam != null){
			String[]arrTokens = null;
			String[]arrSplit = strUrlParam.split("[&]");

			for(String strSplit : arrSplit){
				arrTokens = strSplit.split("[=]");
				if(arrTokens.length > 1){
					mapRequest.put(arrTokens[0], arrTokens[1]);
				}else{
					if(!arrTokens[0].isEmpty()){
						mapRequest.put(arrTokens[0], "");
					}
				}
			}
		}
		return mapRequest;
	}

	@SuppressLint("DefaultLocale")
	private static String TruncateUrlPage(String strURL){
		String strAllParam = null;
		// Lowercasing happens before the split, so every key and value reaches the caller in lower
		// case.
		strURL = strURL.trim().toLowerCase();
		String[]arrSplit = strURL.split("[?]");

		if(strURL.length() > 1 && arrSplit.length > 1){
			if(arrSplit[1] != null){
				strAllParam = arrSplit[1];
			}
		}
		return strAllParam;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Loading stops first, then the WebView is detached from its parent before it is
		// destroyed.
		webView.stopLoading();
		((ViewGroup) webView.getParent()).removeView(webView);
		webView.destroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		// Back walks the page history first, and default handling runs only when there is no page
		// to go back to.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			bResult = true;
		}else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.webview_close_txt:
				// Stops the current load before closing the screen.
				webView.stopLoading();
				finish();
				break;
			case R.id.webview_prior_txt:
				webView.goBack();						// goto the prior page view
				break;
			case R.id.webview_next_txt:
				webView.goForward();
				break;
			case R.id.webview_refresh_txt:
				webView.reload();						// 重新加载页面
				break;
		default:
			break;
		}
	}
}
