/*
 * Builds image URLs and image-loader display settings. Avatar and product URLs are a host, then a
 * two-level directory from getAvatarPath or getProductPhotoPath, then a file name and a size
 * suffix constant; both directories come from the string returned by SecurityUtil.EncryptToMD5.
 * The option builders share exact scaling, memory and disc caching, and RGB_565 bitmaps.
 */
package utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welsatix.R;

import config.GlobalObj;

import java.util.Locale;

/**
 * 
 * 产品图片的相关帮助类
 *
 */
public class AppUtil {
	
	
	/**
	 * These suffixes go after the file extension to pick an image size; FLAG_PROD_LIST_SMALL is
	 * empty, so it gives the bare file URL.
	 */
	public static final String 	AVARTAR_SUFFIC			= "!mavartar";
	public static final String 	AVATAR_BIG_SIZE 		= "!mportrait";
	public static final String 	AVATAR_LIST_TINY 		= "!mlist";
	
	public static final String FLAG_PROD_THUMB 		= "!mgrid";
	public static final String FLAG_PROD_DETAILS	= "!mdetail";
	public static final String FLAG_PROD_TAOBAO		= "!mtao";
	public static final String FLAG_PROD_WATERFALL 	= "!mfalls";
	public static final String FLAG_PROD_LIST_SMALL = "";
	
	public static String getAvatarUrl(int uid){
		// A uid of 0 maps to a fixed default avatar and skips the digest-based path.
		if(uid==0)
			return "http://icon.app.example/default/avatar.png";
		else
			return "http://icon.app.example"+getAvatarPath(uid)+uid+".png"+AVARTAR_SUFFIC;
					
	}
	
	/**
	 * Same path and name as getAvatarUrl, without the host or size suffix; uid 42 gives the
	 * getAvatarPath directory plus 42.png.
	 */
	public static String getAvatarFilePath(int uid){
		return getAvatarPath(uid)+uid+".png";
	}
		
	/**
	 * 獲得產品圖片地址：
	 * @param uid
	 * @param cretTime
	 * @param sign 圖片尺寸後綴
	 * @return
	 */
	public static String getProdPhotoUrl(int uid,long cretTime,String sign) {
		
		String thumbUrl = "";
		
		// A zero creation time returns an empty string instead of a URL. For uid 7, time 1000 and
		// sign !mgrid, the name part is 7_1000.jpg!mgrid.
		if (cretTime !=0) {
			thumbUrl = "http://img.app.example" + getProductPhotoPath(cretTime)+ uid + "_"+ cretTime + ".jpg" + sign;
		}
		return thumbUrl;
	}
	
	private static String getProductPhotoPath(long mTime) {
		
		String mdString = SecurityUtil.EncryptToMD5(String.valueOf(mTime));
		
		int len = mdString.length();	
		StringBuilder sb = new StringBuilder();
	    // Takes the last two characters, then the two before them, so a digest ending in ab12
	    // gives /12/ab/.
	    sb.append("/").append(mdString.substring(len -2,len)).append("/").append(mdString.substring(len -4,len-2)).append("/");
		String str = sb.toString();
		// Locale.US keeps the lowercasing the same whatever the device language.
		return str.toLowerCase(Locale.US);
	}
	
	public static String getAvatarPath(int uid) {			
		
		String mdString = SecurityUtil.EncryptToMD5(String.valueOf(uid));			
		int len =mdString.length();	
				
		StringBuilder sbBuilder = new StringBuilder();	
		sbBuilder.append("/").append(mdString.substring(len -2,len)).append("/").append(mdString.substring(len -4,len-2)).append("/");
		
		String str = sbBuilder.toString();
		return str.toLowerCase(Locale.US);
	}
	
	public static DisplayImageOptions getCacheOptions(){
		// Shows the loading drawable while fetching and for an empty URI; RGB_565 stores two bytes
		// per pixel and has no alpha.
		return new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.pic_loading)
		.showImageForEmptyUri(R.drawable.pic_loading)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(200))
		.showImageOnFail(R.drawable.pic_error)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	public static DisplayImageOptions getCacheCoverOptions(){
		return new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.dft_subject_cover)
		.showImageForEmptyUri(R.drawable.dft_subject_cover)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(200))
		.showImageOnFail(R.drawable.pic_error)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	public static DisplayImageOptions getOptionsEmpty(){
		// Same as getCacheOptions, but with no stub image and no empty-URI image.
		return new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(200))
		.showImageOnFail(R.drawable.pic_error)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	public static DisplayImageOptions getAvatarOptions(){
		// The corner radius comes from GlobalObj's thumb size, and only a failure image is set.
		return new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new RoundedBitmapDisplayer(GlobalObj.getObject().getThumbSize()))
		.showImageOnFail(R.drawable.dft_avatar_rc)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**@Description 去掉ID为2、5、6的皮肤，其余以逗号拼接
	 * @param skinIds
	 * @return
	 */
	public static String clearOldSkinItem(String[] skinIds){
		StringBuilder sBuilder = new StringBuilder();
		
		for(int i=0,size=skinIds.length;i<size;i++){
			// Each kept id is followed by a comma, so {1,2,3,5} gives 1,3, and an input with
			// nothing kept gives an empty string.
			if(!skinIds[i].equals("2")&&!skinIds[i].equals("5")&&!skinIds[i].equals("6"))
				sBuilder.append(skinIds[i]).append(",");
		}
		
		return sBuilder.toString();
	}

}
