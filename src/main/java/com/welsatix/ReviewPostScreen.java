/*
 * Lets the user write or edit a review of the product passed in the intent under "you_param". The
 * user picks a score of 20 to 100 from five rating views, chooses status 2 (using) or 3 (want to
 * use), and types the text. The product's user-status value selects the mode: 0 or 1 shows an
 * empty new-review form, and any other value fills the form from the stored review. postMyReview
 * validates the input, applies a rate limit through a timestamp kept in GlobalObj, and sends
 * either postReview or updateReview. bSending stays true until handleMessage receives the outcome,
 * and a new review's local copy is kept in GlobalObj and cleared again on failure.
 */
package com.welsatix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import config.AppConfig;
import config.ErrorMsg;
import config.GlobalObj;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.ProductControl;

import node.ProductNode;
import node.ReviewNode;
import node.UserInfoNode;

import utils.CalendarUtil;
import utils.LogUtil;
import utils.StringUtil;
import utils.ToastUtil;

public class ReviewPostScreen extends AABaseActivity implements View.OnClickListener, Handler.Callback {
	
	/**
	 * Only triggers a warning toast at or above this length; nothing here shortens the text.
	 */
	private static final int WORDS_LENGTH_LIMITED = 140;
	
	/**
	 * 0 means no score has been chosen yet, which postMyReview rejects; otherwise it is 20, 40,
	 * 60, 80 or 100.
	 */
	private int mScoreValue;
	/**
	 * -1 means no status has been chosen, which postMyReview rejects.
	 */
	private int statusId; // 使用状态 - 2表示使用中，3表示想要使用
	private boolean isFirstTime; // 是否为用户首次评论
	/**
	 * True from sending a request until handleMessage runs; while true, posting, status icon
	 * changes and exiting are refused with a toast.
	 */
	private boolean bSending;
	private UserInfoNode myInfo;
	private ProductControl prodControl;
	private Handler wHandler;
	
	private TextView txtTitle;
	private TextView txtRating1, txtRating2, txtRating3, txtRating4, txtRating5;
	private TextView txtUsing, txtUsed;
	private EditText edtInput;
	
	private ProductNode product; // 即为产品表产品

	/**
	 * Time of the last warned back press; starting at 0 makes the first press always warn.
	 */
	private long exitTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rev_post_screen);
		
		// Runs before the null check, so the handler and views are set up even when the screen is
		// about to close; initWishViews reads product and is skipped when product is null.
		parseParams();
		findWishViewsId();
		if (product == null) {
			finish();
			return;
		}
		initWishViews();
	}
	
	private void parseParams() {
		// 获取产品信息
		Intent intent = getIntent();
		if (intent != null) {
			product = (ProductNode) (intent.getSerializableExtra("you_param"));
		}
		if (product == null) {
			ToastUtil.ShowToast(this, R.string.err_param);
		} else {
			myInfo = YouApplication.getInstance().getUserInfo();
		}
	}
	
	private void findWishViewsId() {
		bSending = false;
		isFirstTime = false;
		mScoreValue = 0;
		statusId = -1;
		wHandler = new Handler(this);
		prodControl = new ProductControl(this, wHandler);
		// Clears any earlier new-review data so it is not mistaken for this screen's result.
		GlobalObj.getObject().setNewReview(null); // 新评论数据清空
		
		findViewById(R.id.wish_top_back_btn).setOnClickListener(this);
		findViewById(R.id.wish_btn_top_save).setOnClickListener(this);
		
		txtTitle = (TextView) findViewById(R.id.chat_title_txt);
		txtRating1 = (TextView) findViewById(R.id.wish_rating_txt1); 
		txtRating2 = (TextView) findViewById(R.id.wish_rating_txt2); 
		txtRating3 = (TextView) findViewById(R.id.wish_rating_txt3); 
		txtRating4 = (TextView) findViewById(R.id.wish_rating_txt4); 
		txtRating5 = (TextView) findViewById(R.id.wish_rating_txt5);
		txtRating1.setOnClickListener(this);
		txtRating2.setOnClickListener(this);
		txtRating3.setOnClickListener(this);
		txtRating4.setOnClickListener(this);
		txtRating5.setOnClickListener(this);
		
		txtUsing = (TextView) findViewById(R.id.wish_in_use_txt);
		txtUsed = (TextView) findViewById(R.id.wish_want_used_txt);
		txtUsing.setOnClickListener(this);
		txtUsed.setOnClickListener(this);
		
		edtInput = (EditText) findViewById(R.id.wish_input_edt);
		// 添加监听器，输入字数达到上限时提示
		edtInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				 
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, so the toast repeats on each edit while the length
				// stays at 140 or more.
				if (edtInput.getText().toString().length() >= WORDS_LENGTH_LIMITED) {
					ToastUtil.ShowToast(ReviewPostScreen.this, R.string.hint_over_words);
				}
			}
		});
	}
	
	private void initWishViews() {
		// 判断为新评论或修改评论
		if (product.getUserStatus().getStatus() == 0 || product.getUserStatus().getStatus() == 1) {
			isFirstTime = true;
			txtTitle.setText(this.getString(R.string.ui_rev_new));
			edtInput.setText("");
			if (product.getUserStatus().getStatus() == 1) {
				isFirstTime = false;
			}
		} else { // 修改评论
			isFirstTime = false;
			ReviewNode myReview = product.getUserStatus();
			mScoreValue = myReview.getScore();
			myReview.setScore(mScoreValue);
			edtInput.setText(myReview.getReview());
			statusId = myReview.getStatus();
			updateScoreView(myReview.getScore());
			switchUsingStatus(statusId);
			txtTitle.setText(this.getString(R.string.ui_rev_edit));
		}
	}
	
	private void updateScoreView(int score) {
		LogUtil.ShowLog("Score=" + score);
		TextView[] txts = new TextView[]{txtRating1, txtRating2, txtRating3, txtRating4, txtRating5};
		for(int i=0; i<5; i++) {
			txts[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Maps score to a view index with score/20 - 1; for example, 60 gives index 2, the third
		// rating view. Scores below 20 leave every view unmarked.
		if(score >= 20 ) {
			int pos = score/20 - 1;
			txts[pos].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_selected_d, 0, 0);
		} 
	}
	
	private void switchUsingStatus(int status) {
		// While sending, only the toast is shown and the icons are left unchanged.
		if (bSending) {
			ToastUtil.ShowToast(this, R.string.hint_posting);
		} else {
			txtUsing.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			txtUsed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if(status == 2) // 正在使用
				txtUsing.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_selected_d, 0);
			else if(status == 3) // 希望使用
				txtUsed.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_selected_d, 0);
		}
	}
	
	/**
	 * Checks run in order: not already sending, a score chosen, text not empty, dirty words
	 * filtered, a status chosen, then the rate limit. Each failing check shows a toast and stops.
	 */
	private void postMyReview() {
		if (bSending) {
			ToastUtil.ShowToast(this, R.string.hint_posting);
			return;
		}
		if (mScoreValue == 0) {
			ToastUtil.ShowToast(this, R.string.hint_rating);
			return;
		}
		String reviewCont = edtInput.getText().toString().trim();
		if (StringUtil.isNull(reviewCont)) {
			ToastUtil.ShowToast(this, R.string.hint_empty_post);
			return;
		}
		reviewCont = StringUtil.clearDirtyWords(reviewCont, this, true);
		if (statusId == -1) {
			ToastUtil.ShowToast(this, R.string.hint_status);
			return;
		}

		long mNow = CalendarUtil.getTimestamp();
		long mLast = GlobalObj.getObject().getLastReviewTime();
		// Refuses a post made sooner than LIMIT_POST_DATA_TIME after the previous one; the time is
		// stored before the request is sent, so an attempt that later fails still counts.
		if (mNow - mLast < AppConfig.LIMIT_POST_DATA_TIME) {
			ToastUtil.ShowToast(this, R.string.hint_guanshui);
			return;
		}
		GlobalObj.getObject().setLastReviewTime(mNow);
		
		if (isFirstTime) { // 新评论
			prodControl.postReview(myInfo.getUid(), product.getUid(), myInfo.getNickname(),
					myInfo.getToken(), myInfo.getDeviceCode(), product.getProdId(), reviewCont,
					mScoreValue, -myInfo.getAgeId(), myInfo.getSkinId(), statusId, 
					myInfo.getKongqiId(), myInfo.getCityCode(), product.getTitle(), product.getSaveTime());
			// Local copy of the new review, stored in GlobalObj; handleMessage clears it again on
			// error or failure.
			ReviewNode newNode = new ReviewNode();
			newNode.setUid(myInfo.getUid());
			newNode.setReview(reviewCont);
			newNode.setSaveTime(CalendarUtil.getTimestamp());
			newNode.setScore(mScoreValue);
			newNode.setNickname(myInfo.getNickname());
			newNode.setSkinId(myInfo.getSkinId());
			newNode.setStatus(statusId);
			GlobalObj.getObject().setNewReview(newNode);
		} else { // 修改评论
			prodControl.updateReview(0, product.getUid(), myInfo.getUid(), myInfo.getNickname(),
					myInfo.getToken(), myInfo.getDeviceCode(), product.getProdId(), reviewCont,
					mScoreValue, -myInfo.getAgeId(), myInfo.getSkinId(), statusId, 
					myInfo.getKongqiId(), myInfo.getCityCode(), product.getTitle(), product.getSaveTime());
		} 
		// The handler delivers on this activity's thread, so the reply cannot be handled before
		// this flag is set.
		bSending = true;
		this.showWaitingDialog("", getString(R.string.hint_posting), false);
		// Records an analytics event carrying the chosen status value.
		MobclickAgent.onEvent(this, "status", String.valueOf(statusId));
	}
	
	/*==========================  BACK EVENT  ==========================*/
	private void exitReviewScreen() {
		// Leaving is blocked while a request is in flight; otherwise the request is cancelled and
		// the screen finishes.
		if (bSending) {
			ToastUtil.ShowToast(this, R.string.hint_posting);
		} else {
			bSending = false;
			prodControl.cancelRequest();
			finish();
		}
	}
	
	private void saveBeforeExit() {
		if (edtInput.getText().toString().length() > 0) {
			// With text entered, the first back press only warns; a second press within 2000 ms
			// exits. For example, presses at 0 ms and 1500 ms exit, while a press at 2500 ms warns
			// again.
			if((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.ShowToast(this, R.string.hint_post_cancel);
				exitTime = System.currentTimeMillis(); 
			} else {
				exitReviewScreen();
			}
		} else {
			exitReviewScreen();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveBeforeExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*==========================  EVENT  ==========================*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wish_top_back_btn: // back
			saveBeforeExit();
			break;
		case R.id.wish_btn_top_save: // 保存我的评论
			postMyReview();
			break;
		case R.id.wish_rating_txt1:
			mScoreValue = 20;
			updateScoreView(mScoreValue);
			break;
		case R.id.wish_rating_txt2:
			mScoreValue = 40;
			updateScoreView(mScoreValue);
			break;
		case R.id.wish_rating_txt3:
			mScoreValue = 60;
			updateScoreView(mScoreValue);
			break;
		case R.id.wish_rating_txt4:
			mScoreValue = 80;
			updateScoreView(mScoreValue);
			break;
		case R.id.wish_rating_txt5:
			mScoreValue = 100;
			updateScoreView(mScoreValue);
			break;
		case R.id.wish_in_use_txt:
			statusId = 2;
			switchUsingStatus(statusId);
			break;
		case R.id.wish_want_used_txt:
			statusId = 3;
			switchUsingStatus(statusId);
			break;
		default:
			break;
		}
	}
	
	/*==========================  Handle msg  ==========================*/
	@Override
	public boolean handleMessage(Message msg) {
		// Any reply ends the sending state and closes the waiting dialog before the message type
		// is checked, so the success cases can exit through exitReviewScreen.
		bSending = false;
		dismissWaitingDialog();
		
		switch (msg.what) {
		case MsgCode.POST_REVIEW_SUCCESS: // 新发表评论成功
			ToastUtil.ShowToast(this, R.string.hint_post_rev_ok);
			exitReviewScreen();
			break;
		case MsgCode.EDIT_REVIEW_SUCCESS: // 修改评论成功
			ToastUtil.ShowToast(this, R.string.hint_edit_rev_ok);
			exitReviewScreen();
			break;
		case MsgCode.POST_REVIEW_ERROR:
		case MsgCode.EDIT_REVIEW_ERROR:
			// The post did not go through, so the locally built review is dropped.
			GlobalObj.getObject().setNewReview(null); // 新评论数据清空
			String error = ErrorMsg.getErrorMessage((String) msg.obj);
			ToastUtil.ShowToast(getApplicationContext(), error);
			break;
		case MsgCode.POST_REVIEW_FAIL:
		case MsgCode.EDIT_REVIEW_FAIL:
			GlobalObj.getObject().setNewReview(null); // 新评论数据清空
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
		// 公共提示
		case MsgCode.SYSTEM_MOD_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(), 
					ErrorMsg.getErrorMessage((String) msg.obj));
			showSystemAlertDialog();
			break;
		default:
			break;
		}
		// Returns false for every message, so none is reported as consumed.
		return false;
	}
	
}
