package utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.UUID;

import config.AppConfig;
import config.YouApplication;

public class SystemUtil {
	/**
	 * Get device information  
	 */
	public static String GetDeviceInfo(){
		
		StringBuffer sbf=new StringBuffer();
		// Report starts with three blank lines and a dashed rule, so it stands apart when appended
		// to other text.
		sbf.append("\n\n\n");
		sbf.append("------------------------------------------\n");
		sbf.append("Model: "+ Build.MODEL+"\n");
		sbf.append("Brand: "+Build.BRAND+"\n");
		sbf.append("Board: "+Build.BOARD+"\n");
		sbf.append("Device: "+Build.DEVICE+"\n");
		sbf.append("Display: "+Build.DISPLAY+"\n");
		sbf.append("SDK.INT: "+Build.VERSION.SDK_INT+"\n");
		sbf.append("Build.ID: "+Build.ID+"\n");
		sbf.append("Release: "+Build.VERSION.RELEASE+"\n");
		sbf.append("--- PROTECTED AND PRIVATE ---\n");
		
		return sbf.toString();
	}
	
	/**
	 * Make unique client id.
	 */
	public static String makeSoleClientID(Context context) {
		String clientID;

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder sb = new StringBuilder();
		// The ID joins Android ID, line number and device ID in that order. A null part is
		// appended as the text "null".
		sb.append(Settings.System.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		// getLine1Number and getDeviceId need phone-state permission.
		sb.append(tm.getLine1Number());
		String deviceId = tm.getDeviceId();
		sb.append(deviceId);
		clientID = sb.toString();

		// Without a usable device ID, each call yields a different random ID.
		if (deviceId == null || deviceId.equals("000000000000000")
				|| deviceId.equals("0"))
			clientID = UUID.randomUUID().toString();

		return SecurityUtil.EncryptToMD5(clientID);
	}
	
	/**
	 * Check if SDCARD can be wrote
	 */
	public static boolean isSDCanWrite(){
		  
		boolean flag=false;
		  
		String state= Environment.getExternalStorageState();
		  
		if(Environment.MEDIA_MOUNTED.equals(state)){
		  
			File sdFile=Environment.getExternalStorageDirectory();
			// The mount state alone is not enough; the directory itself must also be readable and
			// writable.
			if(sdFile.exists() && sdFile.canRead()&& sdFile.canWrite()){
				flag=true;  
			}
		} 
		return flag;
	}
	  
	  /**
	   * get device root path, null if the SD card is not writable
	   */
	  public static String getDeviceSDCardRoot(){
		  
		  String path=null;
		  
		  String state= Environment.getExternalStorageState();
		  
		  if(Environment.MEDIA_MOUNTED.equals(state) &&Environment.getExternalStorageDirectory().canWrite()){
			  
			  // Trailing "/" lets callers append file names directly.
			  path= Environment.getExternalStorageDirectory().getPath()+"/";
		  }
		  
		  return path;
	  }
	  
	  /**
	   * Get application path, creating the directory if needed
	   */
	  public static String getAppPath(){
		  
		  // Hidden ".welsatix" folder under the card root, or under the app's own files folder
		  // when the card is not writable; mkdirs also creates any missing parents.
		  String root=getDeviceSDCardRoot();
		  String appPath=(root != null ? root : YouApplication.getInstance().getFilesDir().getPath() + "/")+ AppConfig.APP_PATH + "/";
		  
		  File mFile=new File(appPath);
		  
		  if(!mFile.exists()){
			  mFile.mkdirs();
		  }
		  
		  return appPath;
	  }
	  
	  /**
	   * Path of the cover file in the application directory
	   */
	  public static String getCoverPath(int shopid){
		 
		  // For example, shopid 12 gives "<app path>cover12.png".
		  return getAppPath()+"cover"+shopid+".png";
	  }
	  
	  public static String getCameraFilePath(String fileName){
		  
		  return getAppPath()+fileName+".jpg";
	  }
	  
	  /**
	   * Path of the user's avatar file in the application directory
	   */
	  public static String getMyAvatarPath(int usrID){
		  
		  // For example, usrID 5 gives "<app path>a5.png".
		  return getAppPath()+"a"+usrID+".png";
	  }
	  
	  public static void hideSoftKeyboard(View view){
		  
		  InputMethodManager imm=(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		  // Flag 0 means no extra hide conditions.
		  imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	  }
	  
	  public static void showSoftKeyboard(View view){
		  
		  Configuration mConfiguration=view.getContext().getResources().getConfiguration();
		  
		  // Soft keyboard is shown only while no hardware keyboard is exposed.
		  if(mConfiguration.hardKeyboardHidden ==Configuration.HARDKEYBOARDHIDDEN_YES){
			  
			  InputMethodManager imm=(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		  }
	  }
}
