package com.welsatix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import config.YouApplication;

import utils.ToastUtil;

public class UserAllMineActivity extends AABaseActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_all_mine_act);
		initAllMineViews();
	}
	
	private void initAllMineViews(){
		findViewById(R.id.allmine_top_back_btn).setOnClickListener(this);
		findViewById(R.id.mine_follw).setOnClickListener(this);
		findViewById(R.id.mine_fans).setOnClickListener(this);
		findViewById(R.id.mine_tips_collected).setOnClickListener(this);
		findViewById(R.id.mine_prod_wish).setOnClickListener(this);
		findViewById(R.id.mine_prod_using).setOnClickListener(this);
		findViewById(R.id.mine_prod_used).setOnClickListener(this);
		findViewById(R.id.mine_reply_topic).setOnClickListener(this);
		findViewById(R.id.mine_bottle).setOnClickListener(this);
	}
	
	/**
	 * Opens a per-user list screen only when a user is logged in (uid > 0). Otherwise it shows a
	 * login hint and opens LoginScreen instead. The index comes from onClick: 0 collected tips, 1
	 * wish, 2 using, 3 used, 4 replied topics (a hint only), 5 bottle.
	 */
	private void openActivityScreen(int which){
		if(YouApplication.getInstance().getUserInfo().getUid()>0){
			Intent intent = new Intent();
			if(which==0)
				intent.setClass(this, UserCollectedTipActivity.class);
			else if(which==1)
				intent.setClass(this, UserProdWishActivity.class);
			else if(which==2)
				intent.setClass(this, UserProdUsingActivity.class);
			else if(which==3)
				intent.setClass(this, UserProdUsedActivity.class);
			else if(which==4){
				// No screen lists the replied topics yet, so the entry says it comes later.
				ToastUtil.ShowToast(this, R.string.hint_next_ver);
				return;
			}
			else if(which==5)
				intent.setClass(this, UserBottleActivity.class);
			startActivity(intent);
		}else{
			ToastUtil.ShowToast(this, R.string.hint_login_good);
			startActivity(new Intent(this, LoginScreen.class));
		}
	}
	

	@Override
	public void onClick(View v) {
		// Back closes this screen. Each other handled id maps to one openActivityScreen index, so
		// keep the two lists in step.
		switch (v.getId()) {
		case R.id.allmine_top_back_btn:
			finish();
			break;
		case R.id.mine_tips_collected:
			openActivityScreen(0);
			break;
		case R.id.mine_prod_wish:
			openActivityScreen(1);
			break;
		case R.id.mine_prod_using:
			openActivityScreen(2);
			break;
		case R.id.mine_prod_used:
			openActivityScreen(3);
			break;
		case R.id.mine_reply_topic:
			openActivityScreen(4);
			break;
		case R.id.mine_bottle:
			openActivityScreen(5);
			break;
		default:
			break;
		}
	}
	
}
