/*
 * Shows the app version, then after 1.2 seconds opens the main tab screen. When the stored skin id
 * is empty or "1", it also turns on first-start mode and stacks the skin test on top.
 */
package com.welsatix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import config.GlobalObj;
import config.YouApplication;

import node.UserInfoNode;

import utils.ApkUtil;
import utils.StringUtil;

public class SplashScreen extends AABaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash_screen);
		
		TextView txtVersion = (TextView)findViewById(R.id.splash_ver_txt);
		txtVersion.setText(getString(R.string.app_ver,ApkUtil.getVersionName(this)));
		
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				enterNextScreen();
			}
		}, 1200);
	}
	
	/**
	 * 根据条件，进入下一个页面
	 */
	private void enterNextScreen(){
		UserInfoNode myInfo = YouApplication.getInstance().getUserInfo();
		if(StringUtil.isNull(myInfo.getSkinId()) || myInfo.getSkinId().equals("1")){
			GlobalObj.getObject().setFirstStart(true);
			// 尚未测试肤质，先进入肤质测试
			startActivity(new Intent(SplashScreen.this, TabMainScreen.class));
			startActivity(new Intent(SplashScreen.this, SkinTestScreen.class));
		}else{
			GlobalObj.getObject().setFirstStart(false);
			startActivity(new Intent(SplashScreen.this, TabMainScreen.class));
		}
		
		// Finishing takes the splash out of the back stack, so back never returns to it.
		finish();
	}
}
