/*
 * Shows a list of picture attachments full screen in a ViewPager, one page each, with a row of
 * dots marking the current page and that picture's description below. The list and the start index
 * come from the Intent; parseFullParams must run first, and onCreate stops if it has finished the
 * activity. Each page change rebuilds the dot row and the description through onPageSelected.
 * Tapping a page closes the screen.
 */
package com.welsatix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import node.AttachmentNode;

import utils.AppUtil;

public class UserPhotoViewScreen extends AABaseActivity implements ViewPager.OnPageChangeListener {
 
	/**
	 * Index of the page shown at start, read from "you_value"; later page changes reach
	 * showCurrentIndicator directly without updating this field.
	 */
	private int curNum;
	/**
	 * Picture count; stays 0 unless parseFullParams finds a non-empty list.
	 */
	private int sumNum;
	private ImageView imgIndicator;
	private LinearLayout indLayout;
	private TextView txtDescription;
	/**
	 * One wrap-content layout shared by every indicator dot; it is created in initViewFullScreen,
	 * which must run before showCurrentIndicator.
	 */
	private LinearLayout.LayoutParams mParams;
	private ViewFullPagerAdapter mAdapter;
	private ViewPager mViewPager;
 
	private ArrayList<AttachmentNode> picList;
	
	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		setContentView(R.layout.act_photo_full);
		parseFullParams();
		if(isFinishing())
			return;
		initViewFullScreen();
		showCurrentIndicator(curNum);
	}
	

	/**
	 * Reads the list under "you_param" and the start index under "you_value", default 0. Without a
	 * list it calls finish(), and onCreate then stops.
	 */
	@SuppressWarnings("unchecked")
	private void parseFullParams(){
		Intent intent = getIntent();
		if(null!=intent){
			picList = (ArrayList<AttachmentNode>)intent.getSerializableExtra("you_param");
			curNum = intent.getIntExtra("you_value", 0);
		}else{
			finish();
		}
 
		if(null!=picList && picList.size()>0){
			sumNum = picList.size();
		}else{
			// An empty list also finishes the screen: with no picture there is no page to show and
			// no description to read.
			finish();
		}
	}
 
	private void initViewFullScreen(){
		indLayout = (LinearLayout)findViewById(R.id.viewphoto_indicate_lay);
		mAdapter = new ViewFullPagerAdapter(picList);		//设置适配器
		mViewPager = (ViewPager)findViewById(R.id.viewphoto_full_viewpager);
		mViewPager.setAdapter(mAdapter);
		// The start page is set before the listener is attached, so no onPageSelected fires for it
		// and onCreate draws the first indicator itself.
		mViewPager.setCurrentItem(curNum);
		mViewPager.setOnPageChangeListener(this);
		txtDescription = (TextView)findViewById(R.id.viewphoto_descr_txt);
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	}
 

	private void showCurrentIndicator(int pos){
		indLayout.removeAllViews();
		// Rebuilds every dot on each call; with 3 pictures and pos 1 the row is normal,
		// highlighted, normal.
		for(int i=0; i<sumNum; i++){
			imgIndicator = new ImageView(this);
			if(i == pos){
				imgIndicator.setBackgroundResource(R.drawable.ind_hilite);
			}else{
				imgIndicator.setBackgroundResource(R.drawable.ind_norm);
			}
			indLayout.addView(imgIndicator, mParams);
		}
		// A single picture gets no dots at all, since one dot would mark nothing.
		if(sumNum==1){
			indLayout.removeAllViews();
		}
		txtDescription.setText(picList.get(pos).getDescription());
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
 

	@Override
	public void onPageScrollStateChanged(int state) {	
	}

	
	@Override
	public void onPageSelected(int position) {
		showCurrentIndicator(position);
	}
	
	
	private class ViewFullPagerAdapter extends PagerAdapter {
		 
		private LayoutInflater inflater;
		private ArrayList<AttachmentNode> attachments;

		ViewFullPagerAdapter(ArrayList<AttachmentNode> attachments) {
			this.attachments = attachments;
			inflater = getLayoutInflater();
		}
		
		@Override
		public int getCount() {
			int nCount = 0;
			if(null!=attachments){
				nCount = attachments.size();
			}
			return nCount;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			AttachmentNode attachment = attachments.get(position);
			View imageLayout = inflater.inflate(R.layout.item_full_view_photo, null);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.item_viewfull_image);
			final ProgressBar loadingBar = (ProgressBar)imageLayout.findViewById(R.id.item_viewfull_loading);
			
			// The progress bar shows only while this page's image loads; a failure, a completed
			// load and a cancel each hide it.
			imageLoader.displayImage(attachment.getWebUrl(), imageView, AppUtil.getCacheOptions(), 
					new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loadingBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					loadingBar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					loadingBar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					loadingBar.setVisibility(View.GONE);
				}
			});
			
			((ViewPager) view).addView(imageLayout, 0);
			imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return imageLayout;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Keys are the page views themselves, so a view matches only its own key.
			return view.equals(object);
		}
 
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
 
		@Override
		public Parcelable saveState() {
			// No adapter state is saved; pages are rebuilt from attachments when needed.
			return null;
		}
 
		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View) object);
		}
 
		@Override
		public void finishUpdate(View arg0) {
		}
 
	}
 
}
