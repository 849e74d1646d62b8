/*
 * Runs the account settings screen. It shows the login info, lets the user edit the nickname and
 * signature in a slide-up input panel, replaces the avatar, logs off, and opens the password
 * screens. All edits go into the shared myInfo node, which is written back to the application on
 * profile success, log-off and exit. Server replies from UserControl and UpyunControl arrive
 * through mHandler in handleMessage. The avatar path runs in order: album or camera, then crop,
 * then save the bitmap to the per-uid file, then upload, then on upload success send a profile
 * update with the avatar flag set to 1.
 */
package com.welsatix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import config.AppConfig;
import config.ErrorMsg;
import config.YouApplication;

import httpcontrol.MsgCode;
import httpcontrol.UpyunControl;
import httpcontrol.UserControl;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import node.UserInfoNode;

import utils.AppUtil;
import utils.BitmapUtil;
import utils.IMEUtil;
import utils.StringUtil;
import utils.SystemUtil;
import utils.ToastUtil;

public class AccountScreen extends AABaseActivity implements View.OnClickListener, Handler.Callback {
	/**
	 * Request codes for startActivityForResult; onActivityResult routes each result by these
	 * values.
	 */
	public static final int REQUEST_CROP_PHOTO = 1307200;
	public static final int REQUEST_COVER = 1307211;
	public static final int REQUEST_ALBUM = 1307212;
	public static final int REQUEST_CAMERA = 1307213;
	private LinearLayout actLayout;
	private TextView txtAccount, txtSign, txtNickname;
	private EditText edtNickname, edtSignature;
	private ImageView imgAvatar;
	/**
	 * True while the nickname or signature panel is open; the back button and back key close the
	 * panel instead of finishing while it is set.
	 */
	private boolean bShowing;
	private UserInfoNode myInfo;
	private Handler mHandler;
	private UserControl userControl;
	/**
	 * The inflated input panel; hideCommonInputView passes it to IMEUtil to hide the keyboard
	 * before clearing it.
	 */
	private View currentView;
	private TextView txtScreenTitle;
	/**
	 * Uri the crop intent reads from: the avatar file for camera shots, or the picked image for
	 * album picks; it must be set before doCropImage runs.
	 */
	private Uri mCropUri;
	
	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		// initAccountView must run first because it loads myInfo and the views; checkOpenStatus
		// runs after checkLoginStatus so a platform label overwrites the account text.
		setContentView(R.layout.account_act);
		initAccountView();
		checkLoginStatus();
		checkOpenStatus();
		showAvatar();
	}
	
	private void initAccountView() {
		bShowing = false;
		currentView = null;
		myInfo = YouApplication.getInstance().getUserInfo();
		// The handler takes this activity as callback, so replies posted by UserControl and
		// UpyunControl land in handleMessage.
		mHandler = new Handler(this);
		userControl = new UserControl(this, mHandler);
		txtAccount = (TextView) findViewById(R.id.account_account_info); 
		txtSign = (TextView) findViewById(R.id.account_sign_info);
		txtNickname = (TextView) findViewById(R.id.account_nick_info);
		imgAvatar = (ImageView) findViewById(R.id.account_img_avatar);
		txtScreenTitle = (TextView) findViewById(R.id.account_top_title_txt);
		findViewById(R.id.account_top_back_btn).setOnClickListener(this);
		findViewById(R.id.account_lay_login_status).setOnClickListener(this);
		findViewById(R.id.account_lay_nickname).setOnClickListener(this);
		findViewById(R.id.account_lay_sign).setOnClickListener(this);
		findViewById(R.id.account_lost_pwd).setOnClickListener(this);
		findViewById(R.id.account_reset_pwd).setOnClickListener(this);
		findViewById(R.id.account_txt_album).setOnClickListener(this);
		findViewById(R.id.account_txt_camera).setOnClickListener(this);
		findViewById(R.id.account_log_off_txt).setOnClickListener(this);
		actLayout = (LinearLayout) findViewById(R.id.account_lay_sub_actions);
		// Clicks on the panel container reach onClick, whose switch has no case for its id, so
		// they do nothing.
		actLayout.setOnClickListener(this);
		imgAvatar.setOnClickListener(this);
	}
	
	/**
	 * check if the user has logged in, and if so show his account, signature and nickname.
	 */
	private void checkLoginStatus() {
		// A uid of 0 marks a logged-off user (logOff sets it), and then the labels keep their
		// layout text.
		if (myInfo.getUid() != 0) {
			txtAccount.setText(getString(R.string.ui_opt_login_method) + "\n" + myInfo.getAccount());
			txtSign.setText(getString(R.string.ui_opt_sign) + "\n" + myInfo.getSignature());
			txtNickname.setText(getString(R.string.ui_opt_nick) + "\n" + myInfo.getNickname());
		}
	}
	
	/**
	 * show the third-party platform the user logged in with (1 sina, 2 qq)
	 */
	private void checkOpenStatus() {
		// For other platforms the account text set by checkLoginStatus stays.
		if (myInfo.getPlatform() == AppConfig.OPEN_PLATFORM_1_SINA) {
			txtAccount.setText(getString(R.string.thrd_sina));
		} else if (myInfo.getPlatform() == AppConfig.OPEN_PLATFORM_2_QQ) {
			txtAccount.setText(getString(R.string.thrd_qq));
		}
	}
	
	/**
	 * exit current screen 
	 */
	private void exitAccountScreen() {
		// An open input panel takes priority: the first exit only closes it. Otherwise the pending
		// request is cancelled and myInfo is stored before finishing.
		if (bShowing) {
			hideCommonInputView();
		} else {
			userControl.cancelRequest();
			YouApplication.getInstance().setUserInfo(myInfo);
			finish();
		}
	}
	
	/**
	 * show the local avatar file if present, otherwise load it from the web
	 */
	private void showAvatar() {
		// The local avatar file is keyed by uid, the same path the crop result is saved to, so a
		// freshly cropped avatar is shown from disk on later visits.
		String pathUrl = SystemUtil.getMyAvatarPath(myInfo.getUid());
		File coverFile = new File(pathUrl);
		if (coverFile.exists()) {
			int size = 100;
			try {
				Bitmap bmp = BitmapUtil.getBitmapByPath(pathUrl, size, size);
				if (null != bmp) {
					// The foreground image is cleared so the rounded bitmap set as background is
					// what shows.
					imgAvatar.setImageBitmap(null);
					imgAvatar.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getRoundCorner(bmp, AppConfig.AVATAR_ROUND_RADIUS)));
				} else {
					imgAvatar.setBackgroundResource(R.drawable.dft_avatar_rc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no local file, the avatar is loaded from the uid's web url by the inherited
			// imageLoader.
			imageLoader.displayImage(AppUtil.getAvatarUrl(myInfo.getUid()), imgAvatar, AppUtil.getAvatarOptions());
		}
	}
	
	/**
	 * 20 lost password, 10 reset password
	 * @param param
	 */
	private void openPwdScreen(int param) {
		Intent intent = new Intent();
		intent.setClass(this, PasswdScreen.class);
		intent.putExtra("you_param", param);
		// The function code doubles as the request code, and the target screen also receives it as
		// the "you_param" extra.
		startActivityForResult(intent, param);
	}
	
	private void logOff() {
		new AlertDialog.Builder(this).setTitle(R.string.ui_opt_login_logoff)
										.setMessage(R.string.ui_opt_login_askoff)
										.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
			// OK resets the session fields to defaults: uid 0, the age, cost and kongqi ids to 1,
			// gender 0 and the own-account platform. Fields not listed here, such as the skin and
			// cover ids, keep their values.
			myInfo.setUid(0);
			myInfo.setAccount("");
			myInfo.setNickname("");
			myInfo.setSignature("");
			myInfo.setToken("");
			myInfo.setAgeId(1);
			myInfo.setCostId(1);
			myInfo.setKongqiId(1);
			myInfo.setCityCode("");
			myInfo.setPlatform(AppConfig.OPEN_PLATFORM_0_ME);
			myInfo.setGenderId(0);
			YouApplication.getInstance().setUserInfo(myInfo);
			exitAccountScreen();
		}
		}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}
	
	private void exitSettingScreen() {
		if (bShowing) {
			hideCommonInputView();
		} else {
			userControl.cancelRequest();
			YouApplication.getInstance().setUserInfo(myInfo);
			finish();
		}
	}
	
	private void showNicknameInputView() {
		bShowing = true;
		// Both edit panels inflate the same sub_act_input layout, and removeAllViews drops
		// whatever panel was there before.
		currentView = LayoutInflater.from(this).inflate(R.layout.sub_act_input, null);
		actLayout.removeAllViews();
		actLayout.addView(currentView);
		TextView txtIntro = (TextView) currentView.findViewById(R.id.common_input_hint_up);
		edtNickname = (EditText) currentView.findViewById(R.id.common_input_edt_input);
		edtNickname.setText(myInfo.getNickname());
		Button btnNickSave = (Button) currentView.findViewById(R.id.common_input_save_btn);
		txtScreenTitle.setText(getString(R.string.ui_opt_nick_edt));
		txtIntro.setText(getString(R.string.ui_opt_nick_intrto));
		btnNickSave.setOnClickListener(saveNicknameEvent);
		Animation aniUp = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
		actLayout.setVisibility(View.VISIBLE);
		actLayout.startAnimation(aniUp);
		// Focus is requested before openImePanel so that getCurrentFocus in its delayed task
		// returns this field.
		edtNickname.requestFocus();
		openImePanel();
	}
	
	private void hideCommonInputView() {
		// The keyboard is hidden while currentView is still set, since it is cleared just below.
		IMEUtil.showIMEPanel(this, currentView, false);
		txtScreenTitle.setText(getString(R.string.ui_opt_login_status));
		bShowing = false;
		currentView = null;
		Animation aniDown = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
		actLayout.startAnimation(aniDown);
		actLayout.removeAllViews();
		actLayout.setVisibility(View.GONE);
	}
	
	private View.OnClickListener saveNicknameEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String newNick = edtNickname.getText().toString().trim();
			// A blank or all-space nickname only shows a toast and leaves the panel open for
			// another try.
			if (StringUtil.isNull(newNick)) {
				ToastUtil.ShowToast(AccountScreen.this, R.string.hint_empty_info);
			} else {
				hideCommonInputView();
				if (edtNickname != null) {
					txtNickname.setText(getString(R.string.ui_opt_nick) + "\n" + newNick);
					myInfo.setNickname(newNick);
					// Every other profile field is sent with its current value, so only the
					// nickname changes; the reply comes back as a USER_MOD_EDIT_PROFILE_* message.
					userControl.updateProfile(myInfo.getUid(), myInfo.getToken(), newNick, myInfo.getSignature(), 
												myInfo.getCityCode(), myInfo.getAgeId(), myInfo.getGenderId(), 
												myInfo.getSkinId(), myInfo.getCoverId(), myInfo.getCostId(), myInfo.getHasAvatar(),
												myInfo.getSkinIntro());
					// Records an analytics event named "nick" for the edit.
					MobclickAgent.onEvent(AccountScreen.this, "nick");
				}
			}
		}
	};
	
	private void showSignatureInputView() {
		bShowing = true;
		currentView = LayoutInflater.from(this).inflate(R.layout.sub_act_input, null);
		actLayout.removeAllViews();
		actLayout.addView(currentView);
		TextView txtSignIntro = (TextView) currentView.findViewById(R.id.common_input_hint_up);
		txtScreenTitle.setText(getString(R.string.ui_opt_sign_edt));
		txtSignIntro.setText(getString(R.string.ui_opt_sign_intro));
		edtSignature = (EditText) currentView.findViewById(R.id.common_input_edt_input);
		edtSignature.setText(myInfo.getSignature());
		Button btnSignSave = (Button) currentView.findViewById(R.id.common_input_save_btn);
		btnSignSave.setOnClickListener(saveSignatureEvent);
		Animation aniUp = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
		actLayout.setVisibility(View.VISIBLE);
		actLayout.startAnimation(aniUp);
		edtSignature.requestFocus();
		openImePanel();
	}
	
	private View.OnClickListener saveSignatureEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String newSign = edtSignature.getText().toString().trim();
			// As with the nickname, blank input keeps the panel open, and a valid signature is
			// sent with all other fields unchanged.
			if (StringUtil.isNull(newSign)) {
				ToastUtil.ShowToast(AccountScreen.this, R.string.hint_empty_info);
			} else {
				hideCommonInputView();
				txtSign.setText(getString(R.string.ui_opt_sign) + "\n" + newSign);
				myInfo.setSignature(newSign);
				userControl.updateProfile(myInfo.getUid(), myInfo.getToken(), myInfo.getNickname(), newSign, 
											myInfo.getCityCode(), myInfo.getAgeId(), myInfo.getGenderId(), 
											myInfo.getSkinId(), myInfo.getCoverId(), myInfo.getCostId(), myInfo.getHasAvatar(),
											myInfo.getSkinIntro());
				MobclickAgent.onEvent(AccountScreen.this, "sign");
			}
		}
	};
	
	/**
	 * show the soft keyboard after a short delay, once the input view has focus
	 */
	private void openImePanel() {
		// The Timer runs its task on its own thread after 200 ms, giving the new panel time to
		// take focus. Cancelling inside run ends that thread after the single use.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				IMEUtil.showIMEPanel(AccountScreen.this, getCurrentFocus(), true);
				timer.cancel();
			}
		}, 200);
	}
	
	/**
	 * 对获取相册中图片或是拍摄图片进行裁剪操作
	 * @param myRequestCode
	 */
	private void doCropImage(int myRequestCode) {
		int imgSize = 200;
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Reads mCropUri, so callers set it first: the camera click sets it to the avatar file,
		// and the album result sets it to the picked image.
		intent.setDataAndType(mCropUri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat", "JPEG");
		// 设置裁剪后的图像的宽和高
		intent.putExtra("outputX", imgSize);
		intent.putExtra("outputY", imgSize);
		// 裁剪框的宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("noFaceDetection", true);
		// return-data asks for the cropped bitmap in the result extras under "data", which is
		// where the REQUEST_CROP_PHOTO case reads it.
		intent.putExtra("return-data", true);
		try {
			// If no activity handles the crop action, the start throws; the catch turns that into
			// a toast instead of a crash.
			startActivityForResult(intent, myRequestCode);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.ShowToast(this, R.string.hint_croping);
		}
	}
	
	/**
	 * 使用设备的摄像头拍摄新图片
	 * @param strSavedFile  用于保存的图片文件路径
	 * @param mCropUri
	 * @param myRequestCode
	 */
	private void takePhotoFromCamera(String strSavedFile, Uri mCropUri, int myRequestCode) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to the given uri, which can leave the
		// result intent empty. That is why onActivityResult accepts null data for REQUEST_CAMERA.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, myRequestCode);
    }
	
	/**
	 * 从设备相册中获取已拍摄的图片
	 */
	private void getPhotoFromAlbum(int myRequestCode) {
		Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
		// 只显示图像文件
		albumIntent.setType("image/*");
		// The chosen image's content uri comes back in the REQUEST_ALBUM case.
		startActivityForResult(albumIntent, myRequestCode);
	}
	
	/**
	 * 请求更新头像数据
	 */
	private void requestUploadAvatar() {
		// Uploads only for a logged-in user; the file sent is the per-uid avatar file the crop
		// case has just written.
		if (myInfo.getUid() > 0) {
			ToastUtil.ShowToast(this, R.string.ui_opt_uping_acatar);
			// The upload result arrives on mHandler as an UPLOAD_UPYUN_* message.
			UpyunControl upyun = new UpyunControl(this, mHandler);
			String webFilename = AppUtil.getAvatarFilePath(myInfo.getUid());
			upyun.uploadAvatar(SystemUtil.getMyAvatarPath(myInfo.getUid()), webFilename);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, with data except from the camera (it wrote mCropUri).
        if (resultCode == RESULT_OK && (data != null || requestCode == REQUEST_CAMERA)) {
        	switch (requestCode) {
			case REQUEST_CROP_PHOTO: //裁剪之后的图片显示
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The bitmap is the one requested through return-data in doCropImage.
					Bitmap photo = extras.getParcelable("data");
					if (photo != null && imgAvatar != null) {
						imgAvatar.setImageBitmap(null);
						// Clears any earlier background before the rounded photo is set in its
						// place.
						imgAvatar.setBackgroundResource(0);
						imgAvatar.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.getRoundCorner(photo, 50)));
						String avatarFile = SystemUtil.getMyAvatarPath(myInfo.getUid());
						boolean isSaved = BitmapUtil.saveBitmapToFile(avatarFile, photo);
						// Upload is skipped when the bitmap could not be written, since the upload
						// reads that file.
						if (isSaved) {
							requestUploadAvatar();
						}
					}
				}
				break;
				
			case REQUEST_ALBUM:
				Uri uri = data.getData();
				// The file path is read from the DATA column; a provider without one (documents,
				// cloud) leaves it null, and the crop step then reads the picked uri itself.
				Cursor cursor = this.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					// An empty cursor starts no crop; the cursor is closed either way.
					if (cursor.moveToFirst()) {
						String fileName = cursor.getString(0);
						mCropUri = fileName == null ? uri : Uri.fromFile(new File(fileName));
						doCropImage(REQUEST_CROP_PHOTO);
					}
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
				break;
				
			case REQUEST_CAMERA:
				// mCropUri already points at the file the camera wrote, set in onClick before the
				// capture started.
				doCropImage(REQUEST_CROP_PHOTO);
				break;
				
			case REQUEST_COVER:
				// The cover id is applied and sent only when the result carries the "you_param"
				// extra.
				if (data.hasExtra("you_param")) {
					int newCover = data.getIntExtra("you_param", 0);
					myInfo.setCoverId(newCover);
					userControl.updateProfile(myInfo.getUid(), myInfo.getToken(), myInfo.getNickname(), myInfo.getSignature(), 
												myInfo.getCityCode(), myInfo.getAgeId(), myInfo.getGenderId(), 
												myInfo.getSkinId(), newCover, myInfo.getCostId(), myInfo.getHasAvatar(),
												myInfo.getSkinIntro());
				}
				break;
        	}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_top_back_btn:
			exitAccountScreen();
			break;
			
		case R.id.account_lay_login_status:
			ToastUtil.ShowToast(this, R.string.ui_opt_login_acc_func);
			break;
			
		case R.id.account_lay_nickname:
			showNicknameInputView();
			break;
			
		case R.id.account_lay_sign:
			showSignatureInputView();
			break;
			
		case R.id.account_lost_pwd:
			// Password screens are only for own-account logins; a third-party login gets a toast
			// instead.
			if (myInfo.getPlatform() == AppConfig.OPEN_PLATFORM_0_ME) {
				openPwdScreen(PasswdScreen.FUNC_LOST_PWD);
			} else {
				ToastUtil.ShowToast(this, R.string.thrd_pwd_edit);
			}
			break;
			
		case R.id.account_reset_pwd:
			if (myInfo.getPlatform() == AppConfig.OPEN_PLATFORM_0_ME) {
				openPwdScreen(PasswdScreen.FUNC_RESET_PWD);
			} else {
				ToastUtil.ShowToast(this, R.string.thrd_pwd_edit);
			}
			break;
			
		case R.id.account_txt_album:
			getPhotoFromAlbum(REQUEST_ALBUM);
			break;
			
		case R.id.account_txt_camera:
			// The camera writes straight onto the per-uid avatar file, and the field mCropUri is
			// set here so the later crop reads the same file.
			String fileName = SystemUtil.getMyAvatarPath(myInfo.getUid());
			mCropUri = Uri.fromFile(new File(fileName));
			takePhotoFromCamera(fileName, mCropUri, REQUEST_CAMERA);
			break;
			
		case R.id.account_log_off_txt:
			logOff();
			break;
		}
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bShowing) {
				hideCommonInputView();
			} else {
				exitSettingScreen();
			}
			// Returning true consumes the back key, so the default finish does not run and the
			// open panel can close first.
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Shows the maintenance message and then the inherited system alert dialog.
		case MsgCode.SYSTEM_MOD_MAINTAINING:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			showSystemAlertDialog();
			break;
			
		case MsgCode.USER_MOD_EDIT_PROFILE_SUCCESS:
			ToastUtil.ShowToast(this, R.string.hint_update_profile_ok);
			// Only a confirmed update stores the edited myInfo in the application.
			YouApplication.getInstance().setUserInfo(myInfo);
			break;
			
		case MsgCode.USER_MOD_EDIT_PROFILE_ERROR:
			// ERROR messages carry a code that ErrorMsg turns into text, while FAIL messages carry
			// text that is shown as is.
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		
		case MsgCode.USER_MOD_EDIT_PROFILE_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
			
		case MsgCode.UPLOAD_UPYUN_SUCCESS:
			ToastUtil.ShowToast(this, R.string.ui_opt_uping_ok);
			// The avatar flag is set on myInfo and also passed as the literal 1, so the server and
			// the local copy agree.
			myInfo.setHasAvatar(1);
			userControl.updateProfile(myInfo.getUid(), myInfo.getToken(), myInfo.getNickname(), 
										myInfo.getSignature(), myInfo.getCityCode(), myInfo.getAgeId(), 
										myInfo.getGenderId(), myInfo.getSkinId(), myInfo.getCoverId(), 
										myInfo.getCostId(), 1, myInfo.getSkinIntro());
			break;
			
		case MsgCode.UPLOAD_UPYUN_FAIL:
			ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
			break;
			
		case MsgCode.UPLOAD_UPYUN_ERROR:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
			break;
		}
		// Returning false lets the handler's own handleMessage run afterwards, which for a plain
		// Handler does nothing.
		return false;
	}
}
