/*
 * Base activity that reports errors and lifecycle events to the analytics agent and gives
 * subclasses one progress dialog helper. onCreate registers error reporting, and onResume and
 * onPause forward to MobclickAgent so that sessions are tracked. showWaitingDialog stores the
 * dialog in a field so that dismissWaitingDialog can close it and reset the field.
 */
package com.welsatix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import utils.ToastUtil;

public class AABaseActivity extends Activity{
	
	public static final int YOU_STATUS_OK 	 = 20130609 ;
	
	public static final String INTENT_ACTION = "you_action";
	public static final String INTENT_PARAM = "you_param";
	public static final String INTENT_VALUE = "you_value";
	
	
	private ProgressDialog waitingDialog ;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		MobclickAgent.onError(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected void showSystemAlertDialog(){
		ToastUtil.ShowToast(getBaseContext(), "More info: http://www.notes-app.example");
	}
	
	protected void showWaitingDialog(String title, String message,  boolean bCancelable){
		waitingDialog=ProgressDialog.show(this, title, message);
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}
	
	protected void dismissWaitingDialog(){
		if(waitingDialog != null)
			waitingDialog.dismiss();
		// Resetting the field makes a second dismiss call do nothing.
		waitingDialog = null ;
	}

}
