/*
 * Shows one product's detail page, starting from the ProductNode passed in the intent and then
 * filling it with the server's full detail. onCreate reads the node, draws what it already holds
 * and asks ProductControl for the detail; replies come back as messages to handleMessage on the
 * activity's own Handler. A matching detail is copied into the same node, sets bLoaded, and
 * showProductDetails rebuilds the numbers, tags, questions, reviews and scores from it. The wish,
 * review and all-review actions need both a logged-in user and bLoaded. A review posted on another
 * screen comes back through GlobalObj and is merged in onResume.
 */
package com.welsatix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;

import config.AppConfig;
import config.ErrorMsg;
import config.GlobalObj;
import config.GlobalResources;
import config.ViewBuilder;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.ProductControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import node.CustTestNode;
import node.ProductNode;
import node.ReviewNode;
import node.ScoreNode;
import node.ThirdProdReviewNode;
import node.UserInfoNode;

import utils.AppUtil;
import utils.LogUtil;
import utils.StringUtil;
import utils.ToastUtil;

// 产品详情界面
public class ProductScreen extends AABaseActivity implements View.OnClickListener,
		Handler.Callback {

	/**
	 * Status sent with the last wish request, so the success message can copy it into the node's
	 * user status once the server confirms.
	 */
	private int lastStatus;
	//详情加载的Loading View
	private LinearLayout loadingLayout;
	/**
	 * Loading text: a plain loading hint while a request runs, or the error plus a retry hint when
	 * the loading layout is clickable.
	 */
	private TextView txtLoading;
	private Handler mHandlerData;
	private ProductControl productControl;
	private LayoutInflater mInflater;
	/**
	 * Same list object as the node's review nodes, so adding a new review here also changes the
	 * node's data.
	 */
	private List<ReviewNode> reviews;
	private UserInfoNode myInfo;
	/**
	 * Stays -1 until buildReviewListViews finds at least one review and sets it to 0; a click on a
	 * review item then sets it to that item's index.
	 */
	private int reviewPosition;			//查看评论时的评论触发位置
	private TextView txtForumLink;
	/**
	 * True once the product detail has been handled. False again on exit.
	 */
	private boolean bLoaded;
	private ImageView imgProdBig;
	private TextView txtReview;
	private TextView txtUse;
	private TextView txtWish;
	private TextView txtCollect;
	private TextView txtTitle;
	private TextView txtTagPrice;
	private ProductNode node;
	private TextView btnReview;
	/**
	 * Skin ids left after AppUtil.clearOldSkinItem; buildSkinView fills it and buildQuestionsView
	 * reads it, so the skin view must be built first.
	 */
	private String[] newSkinIDs;

	/**
	 * The order matters: the view setup and the request both read node and myInfo, which
	 * parseProductIntent sets first.
	 */
	@Override
	public void onCreate(Bundle saveInsBundle) {
		super.onCreate(saveInsBundle);
		setContentView(R.layout.act_product_screen);
		parseProductIntent();
		initProductViews();
		requestProductDetail();
	}

	/**
	 * The caller must put a ProductNode under "you_value"; without one node stays null, myInfo is
	 * never read, and initProductViews fails on its first node access.
	 */
	private void parseProductIntent() {
		Intent myIntent = getIntent();
		if (myIntent != null) {
			node = (ProductNode) myIntent.getSerializableExtra("you_value");
		}
		if(node!=null){
			myInfo = YouApplication.getInstance().getUserInfo();
		}
	}

	/**
	 * Draws only what the intent's node already holds (title, price, counts, thumbnail); the rest
	 * waits for the detail reply.
	 */
	private void initProductViews() {
		lastStatus = 0;
		bLoaded = false;
		reviewPosition=-1;
		
		mHandlerData = new Handler(this);
		productControl = new ProductControl(this, mHandlerData);


		mInflater = LayoutInflater.from(this);

		txtTitle = (TextView) findViewById(R.id.product_detail_title_txt);
		txtTagPrice = (TextView) findViewById(R.id.product_detail_view_price_txt);
		txtTagPrice.setText(getString(R.string.info_price_number, ""
				+ node.getPrice()));
		
		txtTitle.setText(node.getTitle());
		txtTagPrice.setOnClickListener(this);
		txtWish = (TextView) findViewById(R.id.product_number_wish_txt);
		txtUse = (TextView) findViewById(R.id.product_number_inusing_txt);
		txtReview = (TextView) findViewById(R.id.product_number_review_txt);
		txtWish.setText(getString(R.string.ui_wish_to, node.getWishNum()));
		txtReview.setText(getString(R.string.ui_rev_num, node.getReviewNum()));
		// The "in use" count is used plus in-using; for example 3 used and 2 in use shows 5.
		txtUse.setText(getString(R.string.ui_in_using, node.getUsingNum()+node.getUsedNum()));
		findViewById(R.id.product_top_back_btn).setOnClickListener(this);
		findViewById(R.id.product_top_more_btn).setOnClickListener(this);
		txtForumLink = (TextView) findViewById(R.id.product_btm_toforum_btn);
		

		txtForumLink.setOnClickListener(this);
		
		btnReview = (TextView) this.findViewById(R.id.product_btm_to_review_btn);
		txtCollect = (TextView) this
		.findViewById(R.id.product_btm_wish_touse_btn);
		txtCollect.setOnClickListener(this);
		
		btnReview.setOnClickListener(this);
		
		loadingLayout = (LinearLayout) this
				.findViewById(R.id.prod_detail_sub_loading_lay);
		txtLoading = (TextView) this.findViewById(R.id.prod_details_sub_txt);

		// The thumbnail goes in first with the cache options, so something shows at once while the
		// larger image is fetched.
		final String url1 = AppUtil.getProdPhotoUrl(node.getUid(),
				node.getSaveTime(), AppUtil.FLAG_PROD_THUMB);
		imgProdBig = (ImageView) this.findViewById(R.id.product_img_big);
		imageLoader.displayImage(url1, imgProdBig,
				AppUtil.getCacheOptions());
		
		// 延迟加载大图
		Handler pageHandler = new Handler();			
		// After 200 ms the detail-size image is loaded into the same ImageView and replaces the
		// thumbnail once it arrives.
		pageHandler.postDelayed( new Runnable(){

			@Override
			public void run() {
				
				String urlBigImg = AppUtil.getProdPhotoUrl(node.getUid(),
						node.getSaveTime(), AppUtil.FLAG_PROD_DETAILS);
				
				imageLoader.displayImage(urlBigImg, imgProdBig,
						AppUtil.getOptionsEmpty());
			}
			
		}, 200);
		
	}

	/**
	 * Shows each counter only when its value is above zero.
	 */
	private void updateNumbersView() {
		if (node.getWishNum() > 0) {
			txtWish.setVisibility(View.VISIBLE);
		} else {
			txtWish.setVisibility(View.GONE);
		}

		int using = node.getUsedNum() + node.getUsingNum();
		if (using > 0) {
			txtUse.setVisibility(View.VISIBLE);
		} else {
			txtUse.setVisibility(View.GONE);
		}

		if (node.getReviewNum() > 0) {
			txtReview.setVisibility(View.VISIBLE);
		} else {
			txtReview.setVisibility(View.GONE);
		}

		// The row's visibility counts only wish, used and in-using, so a product with reviews but
		// none of these still hides the whole row, review counter included.
		int totalNumbers = node.getWishNum() + node.getUsingNum()
				+ node.getUsedNum();
		LinearLayout linNumbers = (LinearLayout) this
				.findViewById(R.id.product_number_layout);
		if (totalNumbers < 1) {
			linNumbers.setVisibility(View.GONE);
		} else {
			linNumbers.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes the detail's values into the views that initProductViews first filled from the
	 * intent's node.
	 */
	private void updateDataAndTitle() {
		txtUse.setText(getString(R.string.ui_in_using, node.getUsedNum()+node.getUsingNum()));
		txtWish.setText(getString(R.string.ui_wish_to, node.getWishNum()));
		txtReview.setText(getString(R.string.ui_rev_num, node.getReviewNum()));
		txtTitle.setText(node.getTitle());
		txtTagPrice.setText(getString(R.string.info_price_number, "" + node.getPrice()));
	}

	/**
	 * bLoaded is checked first because requestWishStatus reads the user status that arrives only
	 * with the detail.
	 */
	private void markLikeStatus() {

		if (!bLoaded) {
			ToastUtil
					.ShowToast(ProductScreen.this, R.string.hint_disable);
			return;
		}
		// Any uid above zero counts as logged in; otherwise the login screen opens, and onResume
		// reloads myInfo on return.
		if (myInfo.getUid() > 0) {
			requestWishStatus();
		} else {
			ToastUtil.ShowToast(ProductScreen.this,
					R.string.hint_login_good);
			// 弹出登录界面
			Intent intent = new Intent(this, LoginScreen.class);
			startActivity(intent);
		}
	}

	/**
	 * Moves the wish status one step based on the current value, storing the target in lastStatus
	 * for the success message. Age ids are sent negated, so an age id of 3 goes out as -3.
	 */
	private void requestWishStatus() {
		
		int nowStatus = node.getUserStatus().getStatus();
		
		// Status 0 means no record yet, so a new entry is posted instead of updating an existing
		// one.
		if (nowStatus == 0) {
			// 添加数据到Wish
			lastStatus = AppConfig.USE_STATUS_WISH;
			productControl.postReview(myInfo.getUid(), node.getaUid(),
					myInfo.getNickname(), myInfo.getToken(),
					myInfo.getDeviceCode(), node.getProdId(),
					getString(R.string.ui_i_wish), 0, 0 - myInfo.getAgeId(),
					myInfo.getSkinId(), AppConfig.USE_STATUS_WISH, myInfo.getKongqiId(),
					myInfo.getCityCode(), this.node.getTitle(),
					this.node.getSaveTime());
		} else if (nowStatus == AppConfig.USE_STATUS_WISH) {

			// 从Wish中删除数据
			lastStatus = AppConfig.USER_STATUS_DELETE;
			// An existing wish is updated to the delete status with the text "delete".
			productControl.updateReview(0, this.node.getaUid(),
					myInfo.getUid(), myInfo.getNickname(), myInfo.getToken(),
					myInfo.getDeviceCode(), this.node.getProdId(), "delete", 0,
					0 - myInfo.getAgeId(), myInfo.getSkinId(), AppConfig.USER_STATUS_DELETE,
					myInfo.getKongqiId(), myInfo.getCityCode(),
					this.node.getTitle(), this.node.getSaveTime());

		} else if (nowStatus == AppConfig.USER_STATUS_DELETE) {
			// 重新到Wish列表中
			lastStatus = AppConfig.USE_STATUS_WISH;
			// A deleted record is updated back to wish rather than posted again.
			productControl.updateReview(0, this.node.getaUid(),
					myInfo.getUid(), myInfo.getNickname(), myInfo.getToken(),
					myInfo.getDeviceCode(), this.node.getProdId(),
					getString(R.string.ui_i_wish), 0, 0 - myInfo.getAgeId(),
					myInfo.getSkinId(), AppConfig.USE_STATUS_WISH, myInfo.getKongqiId(),
					myInfo.getCityCode(), this.node.getTitle(),
					this.node.getSaveTime());
		} else {
			// Any other status, such as used or in use, is left as is and only a hint is shown.
			ToastUtil.ShowToast(ProductScreen.this, R.string.hint_marked);
		}

		// The analytics event fires for every branch above, including the one that sends nothing.
		MobclickAgent.onEvent(this, "status", "1");
	}

	// 根据当前状态更新Wish按钮的显示
	private void updateWishButtonView() {

		// For wish the collect button gets the liked icon; for used or in use only the review
		// button's text changes; any other status clears the collect icon. The review button text
		// is never set back here.
		int mStatus = node.getUserStatus().getStatus();

		if (mStatus == AppConfig.USE_STATUS_WISH) {
			//已经Wish
			txtCollect.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.btn_like_d, 0, 0, 0); //设置方向
		}else if (mStatus == AppConfig.USE_STATUS_USED || mStatus == AppConfig.USE_STATUS_USING) {
			//已经Review或Used
			btnReview.setText(getString(R.string.ui_sub_edit));
		}else {
			//没有任何状态
			txtCollect.setCompoundDrawablesWithIntrinsicBounds(0,
					0, 0, 0); //设置方向
		}
	}

	// 产品分享给朋友们
	private void shareProductToFriends() {

		// A product with one or more reviews uses the second share text, otherwise the first; a
		// review count of zero or less counts as none.
		int size = 0;
		if(node.getReviewNum()>0){
			size = node.getReviewNum();
		}
		

		String content;
		if (size > 0) {
			// 已有该产品的review，用第二种share格式
			content = getString(R.string.share2, this.node.getTitle(),
					this.node.getDetails());
		} else {
			// 第一种格式，当没有该产品的review情况下
			content = getString(R.string.share1, this.node.getTitle(),
					this.node.getDetails());
		}

		String purchaseUrl = "http://www.shop.example/detail.php?id="
						+ node.getProdId();

		// The purchase link, built from the product id, is added straight after the text with no
		// separator.
		content += purchaseUrl;

		// The share service is fetched under the app's descriptor, and its config is set up on
		// every call before the share panel opens.
		final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"app.welsatix.com", RequestType.SOCIAL);

		String targetUrl = "http://www.shop.example";
		
		
		// The WeChat handler carries the product title and is later registered for the WeChat
		// friend platform.
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(
				ProductScreen.this, "YOUR_WX_APP_ID", targetUrl);
		wxHandler.setWXTitle(node.getTitle());

		
		// 设置分享平台顺序
		mController
				.getConfig()
				.setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL);

		// Stops the share panel from attaching the location.
		mController.getConfig().setDefaultShareLocation(false);

		// 添加QQ、QZONE平台
		mController.getConfig().supportQQPlatform(ProductScreen.this,
				targetUrl);

		// 添加微信平台
		
		mController.getConfig().supportWXPlatform(ProductScreen.this,
				wxHandler);

		mController.getConfig().supportWXCirclePlatform(ProductScreen.this,
				"YOUR_WX_APP_ID", targetUrl);

		// The same text goes to every platform; openShare then shows the panel.
		mController.setShareContent(content);

		// 直接打开分享选项框
		mController.openShare(ProductScreen.this, false);
	}

	// 到店铺购买
	private void buyProduct() {
		
		// Opens the buy link in the in-app browser with the title, then reports the tap.
		Intent intent = new Intent();
		intent.setClass(this, WebBrowserScreen.class);
		intent.putExtra("you_param", this.node.getTitle());
		intent.putExtra("you_value", this.node.getBuyUrl());
		startActivity(intent);

		requestWebCounter();
	}

	//访问页面计数
	private void requestWebCounter() {

		// Reports the buy link tap to the server and to analytics, both keyed by product id.
		productControl.reportBuyLinkTap(myInfo.getDeviceCode(),
				myInfo.getSkinId(), myInfo.getAgeId(), myInfo.getUid(),
				node.getProdId());
		MobclickAgent.onEvent(this, "taotap", node.getProdId() + "");
	}
	
	/**
	 * Needs a login and a chosen review; a review written by the current user gives a hint
	 * instead.
	 */
	private void viewHerProfile() {
		
		if (myInfo.getUid() == 0) {
			ToastUtil.ShowToast(this, R.string.hint_login_good);
			// 弹出登录界面
			Intent intent = new Intent(this, LoginScreen.class);
			startActivity(intent);
		} else {
			if(reviewPosition==-1){
				ToastUtil.ShowToast(this, R.string.hint_shafa);
			}else{
				// reviewPosition comes from the list last built by buildReviewListViews, so it
				// indexes the same list.
				if(reviews.get(reviewPosition).getUid()==myInfo.getUid()){
					ToastUtil.ShowToast(this, R.string.hint_viewme);
				}else{
					Intent intent = new Intent();
					intent.putExtra("you_param", this.reviews.get(this.reviewPosition).getUid());
					intent.putExtra("you_value", this.reviews.get(this.reviewPosition).getNickname());
				}
			}
		}
	}

	// 请求产品详细信息 
	private void requestProductDetail() {
		// 开始请求服务器数据
		changeLoadingView(1, null);
		// Shows the loading state first; the reply comes back through handleMessage, and a
		// retryable failure makes the loading layout call this again.
		productControl.getProdDetail(myInfo.getDeviceCode(),
				node.getProdId(), this.node.getCategory(),
				myInfo.getUid());
	}

	// 打开Review界面
	private void openReviewScreen() {

		// Like the wish action, posting a review needs a login and a loaded detail.
		if (myInfo.getUid() == 0) {
			ToastUtil.ShowToast(this, R.string.hint_login_good);
			// 弹出登录界面
			Intent intent = new Intent(this, LoginScreen.class);
			startActivity(intent);
		} else {

			if (bLoaded) {
				
				// Clears any earlier pending review so that checkNewReview, on return, only picks
				// up one posted from this screen.
				GlobalObj.getObject().setNewReview(null);
				
				Intent intent = new Intent();
				intent.setClass(this, ReviewPostScreen.class);
				intent.putExtra("you_param", node);
				startActivity(intent);
			} else {
				ToastUtil
						.ShowToast(this, R.string.hint_disable);
			}

		}
	}
	
	//打开全部Review界面
	private void openAllReviewScreen() {
		
		// The full review list opens only after login and a loaded detail.
		if (myInfo.getUid() == 0) {
			ToastUtil.ShowToast(this, R.string.hint_login_good);
			// 弹出登录界面
			Intent intent = new Intent(this, LoginScreen.class);
			startActivity(intent);
		} else {
			if (bLoaded) {
				// With fewer than 20 reviews loaded (none included) every review is already shown
				// here, so only a hint appears.
				if(reviews==null || reviews.size()==0 || 
						(reviews!=null && reviews.size()<20)){
					ToastUtil.ShowToast(this, R.string.hint_already);
					return;
				}
				// The review list goes through GlobalObj, and the product goes in the intent.
				GlobalObj.getObject().setReviewList(reviews);
				Intent intent = new Intent();
				intent.setClass(this, ReviewListScreen.class);
				intent.putExtra("you_param", this.node);
				startActivity(intent);
			} else {
				ToastUtil
						.ShowToast(this, R.string.hint_disable);
			}

		}
	}

	// 退出当前界面
	private void exitThisScreen() {
		// Pending requests are cancelled before finishing so that no reply reaches this handler
		// afterwards.
		bLoaded = false;
		productControl.cancelRequest();
		this.finish();
	}

	// 将第三方的评论评分合并
	private void combineTheScoreList() {
		
		// Counts third-party reviews and adds their scores into eight buckets picked by skin id,
		// then merges them into the node's score. For example, two reviews with skin id "3"
		// scoring 4 and 5 add 2 to user1 and 9 to sum1.
		List<ThirdProdReviewNode> thirds = node.getThirdNodeList();
		ScoreNode nScore = new ScoreNode();
		if(thirds!=null && thirds.size()>0){
			// initData runs only when there are third-party reviews; with none, nScore stays as
			// the constructor leaves it.
			nScore.initData();
			int num  = thirds.size();
			LogUtil.ShowLog("Third review size="+num);
			for(int i=0; i<num; i++){
				ThirdProdReviewNode mNode = thirds.get(i);
				String skinid = mNode.getSkinId();
				// Skin ids are matched as exact strings; any id outside the eight listed is
				// skipped and adds nothing.
				if(skinid.equals("3")){
					nScore.setUser1(nScore.getUser1()+1);
					nScore.setSum1(nScore.getSum1()+mNode.getScore());
				}else if(skinid.equals("4")){
					nScore.setUser2(nScore.getUser2()+1);
					nScore.setSum2(nScore.getSum2()+mNode.getScore());
				}else if(skinid.equals("7")){
					nScore.setUser3(nScore.getUser3()+1);
					nScore.setSum3(nScore.getSum3()+mNode.getScore());
				}else if(skinid.equals("8")){
					nScore.setUser4(nScore.getUser4()+1);
					nScore.setSum4(nScore.getSum4()+mNode.getScore());
				}else if(skinid.equals("9")){
					nScore.setUser5(nScore.getUser5()+1);
					nScore.setSum5(nScore.getSum5()+mNode.getScore());
				}else if(skinid.equals("a")){
					nScore.setUser6(nScore.getUser6()+1);
					nScore.setSum6(nScore.getSum6()+mNode.getScore());
				}else if(skinid.equals("b")){
					nScore.setUser7(nScore.getUser7()+1);
					nScore.setSum7(nScore.getSum7()+mNode.getScore());
				}else if(skinid.equals("c")){
					nScore.setUser8(nScore.getUser8()+1);
					nScore.setSum8(nScore.getSum8()+mNode.getScore());
				}
			}
		}
		
		ScoreNode scoreNode = node.getScoreNode();
		// With no server score, the third-party score is used as is, even when empty.
		if(scoreNode==null){
			node.setScoreNode(nScore);
		}else if(nScore!=null && nScore.getScoreSum()>0){
			LogUtil.ShowLog("Combined");
			scoreNode.setUser1(scoreNode.getUser1()+nScore.getUser1());
			scoreNode.setUser2(scoreNode.getUser2()+nScore.getUser2());
			scoreNode.setUser3(scoreNode.getUser3()+nScore.getUser3());
			scoreNode.setUser4(scoreNode.getUser4()+nScore.getUser4());
			scoreNode.setUser5(scoreNode.getUser5()+nScore.getUser5());
			scoreNode.setUser6(scoreNode.getUser6()+nScore.getUser6());
			scoreNode.setUser7(scoreNode.getUser7()+nScore.getUser7());
			scoreNode.setUser8(scoreNode.getUser8()+nScore.getUser8());
			scoreNode.setSum1(scoreNode.getSum1()+nScore.getSum1());
			scoreNode.setSum2(scoreNode.getSum2()+nScore.getSum2());
			scoreNode.setSum3(scoreNode.getSum3()+nScore.getSum3());
			scoreNode.setSum4(scoreNode.getSum4()+nScore.getSum4());
			scoreNode.setSum5(scoreNode.getSum5()+nScore.getSum5());
			scoreNode.setSum6(scoreNode.getSum6()+nScore.getSum6());
			scoreNode.setSum7(scoreNode.getSum7()+nScore.getSum7());
			scoreNode.setSum8(scoreNode.getSum8()+nScore.getSum8());
			node.setScoreNode(scoreNode);
		}
	}
	
	//建立评分列表
	private void buildGradeColumnsView(){
		
		// Shows the score columns, title and divider only when a score exists and its total is
		// non-zero; otherwise all three are hidden.
		ScoreNode scoreNode = node.getScoreNode();
		LinearLayout scoreLayout = (LinearLayout)this.findViewById(R.id.product_detail_grade_container);
		TextView txtScoreView = (TextView)this.findViewById(R.id.product_tag_score_title_txt);
		ImageView imgScoreLine = (ImageView)this.findViewById(R.id.product_detail_split4);
		
		if(scoreNode!=null){
			if(scoreNode.getScoreSum() ==0){
				txtScoreView.setVisibility(View.GONE);
				imgScoreLine.setVisibility(View.GONE);
				scoreLayout.setVisibility(View.GONE);
			}else{
				View view = ViewBuilder.getScoreColumn(this, scoreNode);
				scoreLayout.addView(view);
				scoreLayout.setVisibility(View.VISIBLE);
				imgScoreLine.setVisibility(View.VISIBLE);
				txtScoreView.setVisibility(View.VISIBLE);
			}
		}else{
			scoreLayout.setVisibility(View.GONE);
			txtScoreView.setVisibility(View.GONE);
			imgScoreLine.setVisibility(View.GONE);
		}
	}
	
	//建立评论列表
	private void buildReviewListViews(){
		
		TextView txtPrefix = (TextView) this.findViewById(R.id.product_latest_review_title_txt);
		LinearLayout reviewParent = (LinearLayout) this.findViewById(R.id.product_latest_offical_review_lay);
		// The list is cleared first because checkNewReview rebuilds it on top of what is already
		// shown.
		reviewParent.removeAllViews();
		this.reviews = node.getReviewNodes();
		if(reviews!=null && reviews.size()>0){
			
			txtPrefix.setVisibility(View.VISIBLE);
			
			final DisplayImageOptions opts = AppUtil.getAvatarOptions();
			
			// At least one review exists, so a default position of 0 is valid.
			reviewPosition =0;
			int num = reviews.size();
			
			for(int i=0; i<num; i++){
				final ReviewNode temp = reviews.get(i);
				final View reviewItem = ViewBuilder.getReviewItemView(this, mInflater, temp, imageLoader, opts);
				reviewParent.addView(reviewItem);
				// Each item gets its own listener holding its index, which reviewItemActions then
				// stores as reviewPosition.
				ReviewItemEvent myEvent = new ReviewItemEvent();
				myEvent.setPosition(i);
				reviewItem.setOnClickListener(myEvent);
			}
			
			//底部更多评论
			if(node.getReviewNum()>=20){
				// The "more reviews" footer appears when the server's review count is 20 or more;
				// its click opens the full review list.
				View moreView = mInflater.inflate(R.layout.sub_prod_more_reviews, null);
				TextView txtMore = (TextView)moreView.findViewById(R.id.subprod_more_reivews_txt);
				txtMore.setOnClickListener(this);
				reviewParent.addView(moreView);
			}
			
			reviewParent.setVisibility(View.VISIBLE);
			
		}else{
			reviewParent.setVisibility(View.GONE);
			txtPrefix.setVisibility(View.GONE);
		}
	}
	
	//建立第三方评论列表
	private void buildThirdReviews(){
		// Adds one row per third-party review; with none, only the section title is hidden.
		List<ThirdProdReviewNode> thirds = node.getThirdNodeList();
		if(thirds!=null && thirds.size()>0){
			
			LinearLayout thirdLayout = (LinearLayout) this.findViewById(R.id.product_latest_third_container);
			int num = thirds.size();
			
			for(int i=0; i< num; i++){
				View itemView = ViewBuilder.getThirdCommentItemView(this, thirds.get(i), mInflater);
				thirdLayout.addView(itemView);
			}
			
		}else{
			
			TextView txtPrefix = (TextView)findViewById(R.id.product_latest_third_title_txt);
			txtPrefix.setVisibility(View.GONE);
		}
	}
	
	//查看评论详细信息事件
	private class ReviewItemEvent implements View.OnClickListener{

		/**
		 * Index of this item in the reviews list, set before the listener is attached.
		 */
		private int position;

		public void setPosition(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			reviewItemActions(position);
		}
	}
	
	// 评论事件处理
	private void reviewItemActions(int pos) {
		// The position is stored before the call because viewHerProfile reads it from the field.
		this.reviewPosition = pos;
		viewHerProfile();
	}

	// Loading 视图更改事件
	private void changeLoadingView(int state, String message) {
		// States: 0 hides the layout, 1 shows a plain loading hint with clicks off, 2 shows the
		// message and a retry hint with clicks on, which onClick sends back to
		// requestProductDetail. Any other value changes nothing.
		if (state == 0) {// 隐藏
			loadingLayout.setVisibility(View.GONE);
		} else if (state == 1) { // 显示
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.setOnClickListener(null);
			txtLoading.setText(getString(R.string.hint_loading));
		} else if (state == 2) { // 失败了 ，重试
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.setOnClickListener(this);
			txtLoading.setText(message + "\n" + getString(R.string.hint_retry));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same exit as the back button, so pending requests are cancelled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitThisScreen();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	//检测是否有新建的评论
	private void checkNewReview(){
		
		// Takes a review posted on the review screen from GlobalObj and puts it at the top of the
		// list, then clears it so it is added only once.
		ReviewNode newNode = GlobalObj.getObject().getNewReview();
		
		if(newNode!=null){
			// With no list yet, a new one is made and set on the node so both keep the same data.
			if(reviews == null){
				reviews = new ArrayList<ReviewNode>();
				node.setReviewNodes(reviews);
			}
			// A list of exactly 10 drops its last item, so 10 becomes 11 minus 1 and stays at 10;
			// a longer list is not trimmed.
			if(reviews.size() ==10){
				reviews.remove(reviews.size()-1);
			}
			reviews.add(0, newNode);
			buildReviewListViews();
			GlobalObj.getObject().setNewReview(null);
		}
	}
	
	//更新详情内容
	private void updateDetailText(){
		TextView txtDetail = (TextView) this
				.findViewById(R.id.product_details_cont_body_txt);
		// Empty details hide the text view rather than showing a blank block.
		if (StringUtil.isNull(node.getDetails())) {
			txtDetail.setVisibility(View.GONE);
		} else {
			txtDetail.setText(node.getDetails());
		}
	}

	@Override
	public void onResume() {
		// myInfo is read again so a login done elsewhere applies on return; checkNewReview does
		// not use it.
		super.onResume();
		//检测是否有新的评论
		checkNewReview();
		myInfo = YouApplication.getInstance().getUserInfo();
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id; several ids can reach the same action, such as the two
		// share and two all-review entries.
		switch (v.getId()) {
		
		case R.id.product_top_back_btn:
			exitThisScreen();
			break;
		case R.id.product_top_more_btn:
			shareProductToFriends();
			break;
		case R.id.product_btm_wish_touse_btn:
			markLikeStatus();
			break;
		case R.id.product_detail_view_price_txt:
			//去购买这款产品
			buyProduct();
			break;
		case R.id.product_btm_to_review_btn:
			openReviewScreen();
			break;
		// Only clickable in the failed state, so this acts as the retry.
		case R.id.prod_detail_sub_loading_lay:
			requestProductDetail();
			break;
			
		case R.id.proddetail_menu_share_txt:
			shareProductToFriends();//分享给好友
			break;
		case R.id.proddetail_menu_all_review_txt:
			openAllReviewScreen();//浏览所有评论
			break;
			
		case R.id.subprod_more_reivews_txt:
			openAllReviewScreen();//浏览所有评论
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs once per matching detail reply. buildSkinView must come before buildQuestionsView
	 * because it sets newSkinIDs, and combineTheScoreList must come before buildGradeColumnsView,
	 * which draws the merged score.
	 */
	private void showProductDetails(){
		updateDataAndTitle();

		updateNumbersView();
		updateWishButtonView();

		buildSkinView();//建立适用的Tag标签
		buildQuestionsView();//建立Questions标签
		
		updateDetailText();
		buildReviewListViews();
		buildThirdReviews();
		
		combineTheScoreList();
		buildGradeColumnsView();
		
	}
	
	/**
	 * With no skin list, the skin tag is hidden and newSkinIDs keeps its value, which hides the
	 * question section later.
	 */
	private void buildSkinView(){
		
		if(StringUtil.isNull(node.getSkinList())){
			ImageView skinTxt = (ImageView)this.findViewById(R.id.product_tag_skin_txt);
			skinTxt.setVisibility(View.GONE);
		}else{
			String [] skinIDs = node.getSkinList().split(",");
			// The comma list is cleaned with AppUtil.clearOldSkinItem, which returns a string that
			// is split again.
			this.newSkinIDs = AppUtil.clearOldSkinItem(skinIDs).split(",");
			
			if(newSkinIDs==null || newSkinIDs.length<=0){
				return;
			}
			
			LinearLayout skinsLayout = (LinearLayout) this.findViewById(R.id.product_detail_skin_container);
			View skinView = ViewBuilder.getProductSkinViews(this, newSkinIDs, mInflater);
			skinsLayout.addView(skinView);
		}
		
		
	}
	//根据肤质信息建立QA
	private void buildQuestionsView(){
		// Without skin ids the question section is hidden; without a user skin id (empty or "0") a
		// hint asking for one is shown instead.
		TextView txtQas = (TextView)this.findViewById(R.id.product_tag_qa_txt);
		if(newSkinIDs==null || newSkinIDs.length<=0){
			txtQas.setVisibility(View.GONE);
			return;
		}
		
		LinearLayout qaLayout = (LinearLayout)this.findViewById(R.id.product_detail_qas_container);
		
		if(StringUtil.isNull(myInfo.getSkinId()) || myInfo.getSkinId().equals("0")){
			txtQas.setVisibility(View.VISIBLE);
			txtQas.setText(getString(R.string.hint_tips_skin));
			return;
		}
		
		// Gets the questions for the user's skin and age, and the place names used as labels.
		List<CustTestNode> qas = GlobalResources.getQuestionsBySkinAge(this, myInfo.getSkinId(), String.valueOf(myInfo.getAgeId()));
		int num = qas.size();
		HashMap<String, String> nameMap = GlobalResources.getFacePlaceNameList(this);
		int sum =0;
		
		// Category and second id lists are matched by index: secCats needs at least as many
		// entries as firstCats, each first entry at least 2 characters and each second entry at
		// least 4.
		String [] firstCats = node.getCategory().split(",");
		String[] secCats = node.getSecondId().split(",");
		
		int catSize = firstCats.length;
		
		for(int i=0; i< num; i++){
			CustTestNode mNode = qas.get(i);
			LogUtil.ShowLog(mNode.toString());
			boolean bFirst;
			int intSecond ;
			for(int x=0; x<catSize; x++){
				// A question matches when its effect id equals the first two characters of the
				// category and its second id contains characters 2 to 4 of the matching second id;
				// one question can be added once per matching index.
				bFirst= mNode.getEffectId().equals( firstCats[x].substring(0, 2));
				intSecond= mNode.getSecondId().indexOf(secCats[x].substring(2, 4));
				
				if(bFirst && intSecond>=0){
					sum++;
					LogUtil.ShowLog("Found="+mNode.getId());
					View itemQa = ViewBuilder.getProductDetailQuestionViewItem(nameMap.get(mNode.getPlaceId())+": " +
							mNode.getQuestion(), mInflater);
					qaLayout.addView(itemQa);
				}
				
			}
			
		}
		
		// With no matches the title is hidden, but the section stays shown when the hint was set
		// above.
		if(sum==0){
			txtQas.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Gets every ProductControl reply on the main thread through mHandlerData. Always returns
		// false.
		switch (msg.what) {
		case MsgCode.ERR_BUILDING_JSON: // 请求错误
			changeLoadingView(0, null);
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.SYSTEM_MOD_MAINTAINING: // 禁止访问
			changeLoadingView(0, null);
			showSystemAlertDialog();
			ToastUtil.ShowToast(getApplicationContext(),ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		// Only this failure keeps the loading layout as a tap-to-retry; the other errors hide it
		// and show a toast.
		case MsgCode.GET_PROD_DETAIL_FAIL: // 请求失败，可重试
			changeLoadingView(2, (String) msg.obj);
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		case MsgCode.GET_PROD_DETAIL_ERROR:
			changeLoadingView(0, null);
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		case MsgCode.GET_PROD_DETAIL_SUCCESS: // 产品详情
			changeLoadingView(0, null);
			ProductNode detailed = (ProductNode) msg.obj;
			// Only a reply for this product is used; any other leaves the page and bLoaded
			// unchanged.
			if(node.getProdId() == detailed.getProdId()){
				// Set only by the detail, so the wish, review and all-review actions keep showing
				// hint_disable after a failed load; they read the user status it brings.
				bLoaded = true;
				
				// The fields are copied into the existing node rather than replacing it, so
				// reviews and other code that hold this node see the new values.
				node.setTitle(detailed.getTitle());
				node.setDetails(detailed.getDetails());
				node.setCategory(detailed.getCategory());
				node.setSecondId(detailed.getSecondId());
				node.setChatNum(detailed.getChatNum());
				node.setReviewNum(detailed.getReviewNum());
				node.setSubjectNum(detailed.getSubjectNum());
				node.setUsedNum(detailed.getUsedNum());
				node.setUsingNum(detailed.getUsingNum());
				node.setWishNum(detailed.getWishNum());
				node.setTopicId(detailed.getTopicId());
				node.setReviewNodes(detailed.getReviewNodes());
				node.setScoreNode(detailed.getScoreNode());
				node.setPrice(detailed.getPrice());
				node.setBuyUrl(detailed.getBuyUrl());
				node.setaUid(detailed.getaUid());
				node.setSkinList(detailed.getSkinList());
				node.setAgeList(detailed.getAgeList());
				node.setSaveTime(detailed.getSaveTime());
				node.setUserStatus(detailed.getUserStatus());
				node.setThirdNodeList(detailed.getThirdNodeList());
				
				showProductDetails();
			}
			break;

		// All review post and edit failures clear the pending review in GlobalObj so
		// checkNewReview does not add it.
		case MsgCode.POST_REVIEW_FAIL:
			GlobalObj.getObject().setNewReview(null);
			ToastUtil.ShowToast(getApplicationContext(),
					(String) msg.obj);
			break;
		case MsgCode.POST_REVIEW_ERROR:
			GlobalObj.getObject().setNewReview(null);
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
			break;

		case MsgCode.EDIT_REVIEW_FAIL:
			GlobalObj.getObject().setNewReview(null);
			ToastUtil.ShowToast(getApplicationContext(),
					(String) msg.obj);
			break;
		case MsgCode.EDIT_REVIEW_ERROR:
			GlobalObj.getObject().setNewReview(null);
			ToastUtil.ShowToast(getApplicationContext(),
					ErrorMsg.getErrorMessage((String) msg.obj));
			break;
			
		// Wish changes sent by update and by post end the same way: the requested status is
		// applied and the button redrawn. Any status other than wish counts as removed.
		case MsgCode.EDIT_REVIEW_SUCCESS: // Wish状态更新成功
			node.getUserStatus().setStatus(lastStatus);
			updateWishButtonView();
			if (lastStatus == AppConfig.USE_STATUS_WISH) {
				ToastUtil.ShowToast(this, R.string.hint_mark_wish_ok);
			}else{
				ToastUtil.ShowToast(this, R.string.hint_mark_wish_no);
			}
			break;
		case MsgCode.POST_REVIEW_SUCCESS:
			node.getUserStatus().setStatus(lastStatus);
			updateWishButtonView();
			if (lastStatus == AppConfig.USE_STATUS_WISH) {
				ToastUtil.ShowToast(this, R.string.hint_mark_wish_ok);
			}else{
				ToastUtil.ShowToast(this, R.string.hint_mark_wish_no);
			}
			break;
		default:
			break;
		}
		return false;
	}
}
