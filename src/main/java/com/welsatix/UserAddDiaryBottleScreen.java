/*
 * Lets the user post a diary with one picture. The image comes from the album or the camera
 * through onActivityResult. Saving first uploads the image through UpyunControl, and only after
 * UPYUN_ATTACHMENT_OK reaches handleMessage does it post the text and attachment through
 * DiaryControl. Both controls report to the same Handler, and its callback dismisses the waiting
 * dialog before dispatching on msg.what. mAttachment carries the local path from the picker to the
 * upload, and the web path from the upload to the post request.
 */
package com.welsatix;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import config.AppConfig;
import config.ErrorMsg;
import config.GlobalObj;
import config.YouApplication;

import httpcontrol.DiaryControl;
import httpcontrol.MsgCode;
import httpcontrol.UpyunControl;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import node.AttachmentNode;
import node.DiaryNode;
import node.UserInfoNode;

import utils.AppUtil;
import utils.CalendarUtil;
import utils.IMEUtil;
import utils.LogUtil;
import utils.StringUtil;
import utils.SystemUtil;
import utils.ToastUtil;

public class UserAddDiaryBottleScreen extends AABaseActivity implements View.OnClickListener, 
	Handler.Callback {
	
	/* Defines the request code of taking a photo with the camera. */
	private static final int REQUEST_CAMERA = 1320213;
	
	/* Defines the request code of picking a photo from the album. */
	private static final int REQUEST_ALBUM = 1320212;
	
	private DiaryControl diaryControl;
	private UpyunControl upyunControl;
	
	private UserInfoNode myInfo;
	
	private DiaryNode diaryNode;
	
	/**
	 * Created empty in initAddDiaryViews. A picked image sets its type and local path, and
	 * upyunUploading sets its web URL before the post sends it.
	 */
	private AttachmentNode mAttachment;
	
	private Handler mHandler;

	private EditText edtInput;
	
	private ImageView imgPreview;
	private ImageView imgHint;
	
	/**
	 * Path the camera writes to. It is kept in the instance state because the activity may be
	 * rebuilt while the camera app is in front.
	 */
	private String tempCameraFile;
	
	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		
		setContentView(R.layout.user_add_bottle_act);
		
		initAddDiaryViews();
		// A screen rebuilt while the camera was open gets back the file the camera writes to.
		if(savedinstanceState != null)
			tempCameraFile = savedinstanceState.getString("tempCameraFile");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempCameraFile", tempCameraFile);
	}
	
	/*
	 * The method initializes the post panel.
	 */
	private void initAddDiaryViews() {
		diaryNode = new DiaryNode();
		
		mHandler = new Handler(this);
		diaryControl = new DiaryControl(this, mHandler);
		upyunControl = new UpyunControl(this, mHandler);
		
		mAttachment = new AttachmentNode();
		
		findViewById(R.id.add_diary_back_btn).setOnClickListener(this);
		findViewById(R.id.add_diary_save_it).setOnClickListener(this);		
		findViewById(R.id.add_diary_attach_imgs).setOnClickListener(this);
		findViewById(R.id.add_diary_attach_camera).setOnClickListener(this);
		
		edtInput = (EditText)findViewById(R.id.add_diary_describe_edt);
		
		imgPreview = (ImageView)findViewById(R.id.add_bottle_preview_img);
		imgHint = (ImageView)findViewById(R.id.add_bottle_hint_img);
	}
	
	/*
	 * The method verifies the attachment and the entered texts.
	 */
	private void saveNewDiary() {
		// An image is required before the text is checked; each failed check shows a hint and
		// sends nothing.
		if(mAttachment == null || StringUtil.isNull(mAttachment.getLocalFilePath())) {
			ToastUtil.ShowToast(this, R.string.hint_empty_image);			
		} else {
			String sCont = edtInput.getText().toString().trim();
			if(StringUtil.isNull(sCont)) {
				ToastUtil.ShowToast(this, R.string.hint_empty_post);
			} else {
				// Hides the keyboard before the blocking dialog appears.
				showImePanel(false);
				
				diaryNode.setContent(sCont);
				
				LogUtil.ShowLog("Uploading the first one.");
				showWaitingDialog(null, getString(R.string.hint_posting_diary), false);
				// The post itself waits in handleMessage for the upload result.
				upyunUploading();
			}
		}
	}
	
	/*
	 * The method uploading one attachment to the server.
	 */
	private void upyunUploading() {
		UserInfoNode myNode = YouApplication.getInstance().getUserInfo();
		// The remote name is the avatar path for the uid, plus the string from
		// CalendarUtil.getNowLongTimeString for the uid, plus ".jpg". It is stored in mAttachment
		// first so that sendBottleDiaryRequest sends the same path the upload used.
		String webFile = AppUtil.getAvatarPath(myNode.getUid()) + 
				CalendarUtil.getNowLongTimeString(myNode.getUid()) + ".jpg";
		mAttachment.setWebUrl(webFile);		
		upyunControl.uploadAttachment(mAttachment.getLocalFilePath(), webFile); 
	}
	
	/*
	 * Send the request of posting new diary to the server.
	 */
	private void sendBottleDiaryRequest() {
		LogUtil.ShowLog("sendBottleDiaryRequest");		
		// myInfo is set in onResume, which runs before any click can lead here.
		diaryControl.postUserDiary(myInfo.getUid(), myInfo.getNickname(), diaryNode.getContent(), 
				myInfo.getSkinId(), 0, myInfo.getDeviceCode(), mAttachment);
	}
	
	/*
	 * The method exits this screen.
	 */
	private void exitDiaryAddScreen() {
		// Only the diary request is cancelled; an upload still running through upyunControl is
		// not.
		diaryControl.cancelRequest();
		
		finish();
	}
	
	/*
	 * The method takes one photo from camera.
	 */
	private void takeFromCamera() {
		// The name is built from the uid time string and turned into a full path by SystemUtil. It
		// is kept in tempCameraFile for onActivityResult.
		tempCameraFile = CalendarUtil.getNowLongTimeString(myInfo.getUid());
		tempCameraFile = SystemUtil.getCameraFilePath(tempCameraFile);
		LogUtil.ShowLog("tempCameraFile=" + tempCameraFile);
		takePhotoFromCamera(tempCameraFile, REQUEST_CAMERA);
	}
	
	/*
	 * The method gets the photo from the device's album.
	 */
	private void getPhotoFromAlbum(int myRequestCode) {
		Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent, myRequestCode);
	}
	
	/*
	 * The method gets the photo from device's camera.
	 */
	private void takePhotoFromCamera(String strSavedFile, int myRequestCode) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the image to that file; the camera case in
		// onActivityResult reads only that path.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(strSavedFile)));
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, myRequestCode);
	}
	
	/*
	 * The method shows the IME pane.
	 */
	private void showImePanel(final boolean bParam) {
		// Runs once after 100 ms on a Timer thread, and the timer cancels itself after that run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				IMEUtil.showIMEPanel(UserAddDiaryBottleScreen.this, 
						getCurrentFocus(), bParam);
				timer.cancel();
			}
		}, 100);
	}
	
	/*
	 * The method shows the attachment image view.
	 */
	private void showAttachmentImageView(String mFile) {
		String fileUrl = "file://" + mFile;
		imageLoader.displayImage(fileUrl, imgPreview, AppUtil.getCacheOptions());
		imgHint.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		exitDiaryAddScreen();
    		return true;
    	}
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or failed pick changes nothing, so any image chosen earlier is kept.
		if(resultCode != RESULT_OK)
			return;
		
		switch(requestCode) {
		case REQUEST_ALBUM:
			Uri uri = data.getData();
			ContentResolver cr = UserAddDiaryBottleScreen.this.getContentResolver();
			// The picked URI is queried through the content resolver. With no cursor, or with no
			// first row, the attachment stays as it was.
			Cursor cursor = cr.query(uri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {						
					// The data column of the first row is used as the local file path.
					String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					mAttachment.setType(AppConfig.FILE_TYPE_IMAGE);
					mAttachment.setLocalFilePath(fileName);
					
					showAttachmentImageView(fileName);
				}
				
				if (!cursor.isClosed()) {
					cursor.close();
				}
			} 
			break;
			
		case REQUEST_CAMERA:
			// Uses the path chosen before the camera started; the result intent is not read.
			mAttachment.setType(AppConfig.FILE_TYPE_IMAGE);
			mAttachment.setLocalFilePath(tempCameraFile);
			
			showAttachmentImageView(tempCameraFile);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.add_diary_back_btn:
			// Leaving by this button clears the refresh flag. The hardware back key goes through
			// onKeyDown and leaves the flag untouched.
			GlobalObj.getObject().setIfRefresh(false);
			exitDiaryAddScreen();
			break;
			
		case R.id.add_diary_save_it:			
			saveNewDiary();
			break;
			
		case R.id.add_diary_attach_imgs:
			getPhotoFromAlbum(REQUEST_ALBUM);
			break;
			
		case R.id.add_diary_attach_camera:
			takeFromCamera();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message closes the waiting dialog. An upload failure therefore ends the wait
		// without posting, and after UPYUN_ATTACHMENT_OK the post is sent with no dialog shown.
		dismissWaitingDialog();
		
		switch(msg.what) {
		case MsgCode.UPYUN_ATTACHMENT_ERROR:
			LogUtil.ShowLog("UPYUN_ATTACHMENT_ERROR");
			ToastUtil.ShowToast(getApplicationContext(), 
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
			
		// The attachment is uploaded, so the diary can be posted.
		case MsgCode.UPYUN_ATTACHMENT_OK:
			LogUtil.ShowLog("UPYUN_ATTACHMENT_OK");
			sendBottleDiaryRequest();
			break;
			
		case MsgCode.UPYUN_ATTACHMENT_FAIL:
			LogUtil.ShowLog("UPYUN_ATTACHMENT_FAIL");
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
			
		case MsgCode.ADD_BOTTLE_DIARY_OK:
			LogUtil.ShowLog("ADD_BOTTLE_DIARY_OK");
			// Asks the diary list to refresh.
			GlobalObj.getObject().setIfRefresh(true);			
			exitDiaryAddScreen();
			break;
			
		case MsgCode.ADD_BOTTLE_DIARY_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
			
		case MsgCode.ADD_BOTTLE_DIARY_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), 
					ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		}
		
		// Returns false for every message, so the Handler's own handleMessage also runs
		// afterwards.
		return false;
	}
}
