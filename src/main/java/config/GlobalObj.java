/*
 * Holds process-wide client state, such as device code, review list, last review time, thumbnail
 * size and several flags, in one lazily created instance. Callers fetch it with getObject and then
 * use plain getters and setters; only creation is locked.
 */
package config;

import java.util.List;

import node.ReviewNode;

import utils.StringUtil;

public class GlobalObj {
	
	private static GlobalObj mObj;
	private long lastReviewTime = 0;
	private String deviceCode;
	private List<ReviewNode> reviewList;
	
	private int thumbSize;
	private boolean ifRefresh = false;
	private boolean isFirstStart;
	private ReviewNode newReview;
	private boolean hasSentSos = false;

	/**
	 * The outer null test skips the lock once the instance exists; the inner test keeps two
	 * threads that both saw null from creating two instances.
	 */
	public static GlobalObj getObject() {
		if(mObj==null)
		{
			synchronized(GlobalObj.class){
				if(mObj==null)
				{
					mObj = new GlobalObj();
				}
			}
		
		}
		return mObj;
	}
	
	
	public String getDeviceCode() {
		// When StringUtil.isNull flags the stored code, the field is overwritten with an empty
		// string before returning, so this getter also writes state.
		if(StringUtil.isNull(deviceCode))
		{deviceCode = "";
		}
		return deviceCode;
	}
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	
	
	public List<ReviewNode> getReviewList() {
		// Returns the stored list itself, so changes made through it are seen by every other
		// caller.
		return reviewList;
	}
	public void setReviewList(List<ReviewNode> reviewList) {
		this.reviewList = reviewList;
	}
	
	public int getThumbSize() {
		return thumbSize;
	}
	public void setThumbSize(int thumbSize) {
		this.thumbSize = thumbSize;
	}
	public boolean isIfRefresh() {
		return ifRefresh;
	}
	public void setIfRefresh(boolean ifRefresh) {
		this.ifRefresh = ifRefresh;
	}
	public ReviewNode getNewReview() {
		return newReview;
	}
	public void setNewReview(ReviewNode newReview) {
		this.newReview = newReview;
	}
	public long getLastReviewTime() {
		return lastReviewTime;
	}
	public void setLastReviewTime(long lastReviewTime) {
		this.lastReviewTime = lastReviewTime;
	}
	
	
	public boolean isFirstStart() {
		return isFirstStart;
	}
	public void setFirstStart(boolean isFirstStart) {
		this.isFirstStart = isFirstStart;
	}


	public boolean isHasSentSos() {
		return hasSentSos;
	}


	public void setHasSentSos(boolean hasSentSos) {
		this.hasSentSos = hasSentSos;
	}
	
}
