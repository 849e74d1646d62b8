/*
 * Collects the user's gender, skin type, age band and spending level on one screen, writing each
 * tap straight into the user info object and marking the chosen label with a check icon. onCreate
 * must build the handler and views before parseUserInfo preselects the stored values.
 * parseUserInfo must also set myInfo before any location fix arrives. Saving checks the required
 * fields, stores the object in the application and, when the uid is positive, sends it through
 * UserControl. Location updates run until the first fix with a city code. That code is matched
 * against the city_names array to record the city code and the air-quality area id.
 */
package com.welsatix;

import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import config.GlobalObj;
import config.GlobalResources;
import config.YouApplication;

import httpcontrol.UserControl;

import java.util.ArrayList;
import java.util.List;

import node.CityNode;
import node.UserInfoNode;

import utils.LogUtil;
import utils.StringUtil;
import utils.ToastUtil;

public class SkinTestScreen extends AABaseActivity implements View.OnClickListener,
		Handler.Callback,AMapLocationListener{

	/**
	 * UI组件 
	 */
	private LinearLayout  skinDescribeLayout;
	/**
	 * Tap targets; the index of a label in its array is what the update methods receive and
	 * translate into server ids.
	 */
	private TextView[] txtGenders,txtSkinNames,txtAges,txtCosts;
	private UserControl userControl;
	/**
	 * Edited in place by every selection and by the location callback; it stays null until
	 * parseUserInfo runs.
	 */
	private UserInfoNode myInfo;
	/**
	 * Passed to UserControl; handleMessage returns false, so messages posted here get only the
	 * Handler's default processing.
	 */
	private Handler mHandler;

	/**
	 * 高德地图 
	 */
	private LocationManagerProxy mAMapLocManager = null;

	/**
	 * 当前是否显示了肤质描述 
	 */
	private boolean isShowing;

	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		setContentView(R.layout.act_skin_test_screen);

		//初始化相关参数
		initSkinTestParams();
		initSkinTestViews();
		// Runs after the views exist because it calls the update methods, and before location
		// starts because the fix callback writes into myInfo.
		parseUserInfo();
		getLocationCode();
	}

	/**
	 * 初始化相关参数
	 */
	private void initSkinTestParams(){
		isShowing = false;
		mHandler = new Handler(this);
		// UserControl is given the handler, so it has to be created after mHandler.
		userControl = new UserControl(this,mHandler);
	}

	/**
	 * 初始化界面组件
	 */
	private void initSkinTestViews(){
		//返回键
		findViewById(R.id.skin_test_back_btn).setOnClickListener(this);
		findViewById(R.id.skintest_all_save_txt).setOnClickListener(this);

		skinDescribeLayout = (LinearLayout)findViewById(R.id.skin_describe_lay);

		TextView txtWoman = (TextView)findViewById(R.id.skintest_gender_1);
		TextView txtMan = (TextView)findViewById(R.id.skintest_gender_2);
		txtGenders = new TextView[]{txtWoman,txtMan};
		int num = txtGenders.length;
		for(int i=0;i<num;i++){
			txtGenders[i].setOnClickListener(this);
		}
		//肤质
		TextView txtSkin3 = (TextView)findViewById(R.id.skintest_skin_s3);
		TextView txtSkin4 = (TextView)findViewById(R.id.skintest_skin_s4);
		TextView txtSkin7 = (TextView)findViewById(R.id.skintest_skin_s7);
		TextView txtSkin8 = (TextView)findViewById(R.id.skintest_skin_s8);
		TextView txtSkin9 = (TextView)findViewById(R.id.skintest_skin_s9);
		TextView txtSkina = (TextView)findViewById(R.id.skintest_skin_sa);
		TextView txtSkinb = (TextView)findViewById(R.id.skintest_skin_sb);
		TextView txtSkinc = (TextView)findViewById(R.id.skintest_skin_sc);
		// This order is the selection index order, and it must match the id string in
		// parseUserInfo and the array in updateSkinNameViews.
		txtSkinNames = new TextView[]{
				txtSkin7,
				txtSkin8,
				txtSkin3,
				txtSkin4,
				txtSkin9,
				txtSkina,
				txtSkinb,
				txtSkinc,
		};
		num = txtSkinNames.length;
		for(int i=0;i<num;i++){
			txtSkinNames[i].setOnClickListener(this);
		}
		TextView txtHelp3 = (TextView)findViewById(R.id.skintest_skin_info_3);
		TextView txtHelp4 = (TextView)findViewById(R.id.skintest_skin_info_4);
		TextView txtHelp7 = (TextView)findViewById(R.id.skintest_skin_info_7);
		TextView txtHelp8 = (TextView)findViewById(R.id.skintest_skin_info_8);
		TextView txtHelp9 = (TextView)findViewById(R.id.skintest_skin_info_9);
		TextView txtHelpa = (TextView)findViewById(R.id.skintest_skin_info_a);
		TextView txtHelpb = (TextView)findViewById(R.id.skintest_skin_info_b);
		TextView txtHelpc = (TextView)findViewById(R.id.skintest_skin_info_c);
		// Help labels only open descriptions; onClick sends them to description indexes in the
		// order 3,4,7,8,9,a,b,c, which differs from the selection order.
		TextView[] txtHelps = new TextView[]{
				txtHelp3,
				txtHelp4,
				txtHelp7,
				txtHelp8,
				txtHelp9,
				txtHelpa,
				txtHelpb,
				txtHelpc,
		};
		num = txtHelps.length;
		for(int i=0;i<num;i++){
			txtHelps[i].setOnClickListener(this);
		}
		//年龄
		TextView txtAge1 = (TextView)findViewById(R.id.skintest_age_1);
		TextView txtAge2 = (TextView)findViewById(R.id.skintest_age_2);
		TextView txtAge3 = (TextView)findViewById(R.id.skintest_age_3);
		TextView txtAge4 = (TextView)findViewById(R.id.skintest_age_4);
		TextView txtAge5 = (TextView)findViewById(R.id.skintest_age_5);
		TextView txtAge6 = (TextView)findViewById(R.id.skintest_age_6);
		TextView txtAge7 = (TextView)findViewById(R.id.skintest_age_7);
		TextView txtAge8 = (TextView)findViewById(R.id.skintest_age_8);
		txtAges = new TextView[]{
				txtAge1,
				txtAge2,
				txtAge3,
				txtAge4,
				txtAge5,
				txtAge6,
				txtAge7,
				txtAge8,
		};
		num = txtAges.length;
		for(int i=0;i<num;i++){
			txtAges[i].setOnClickListener(this);
		}
		//消费水平
		TextView txtCost1 = (TextView)findViewById(R.id.skintest_cost1);
		TextView txtCost2 = (TextView)findViewById(R.id.skintest_cost2);
		TextView txtCost3 = (TextView)findViewById(R.id.skintest_cost3);
		TextView txtCost4 = (TextView)findViewById(R.id.skintest_cost4);
		TextView txtCost5 = (TextView)findViewById(R.id.skintest_cost5);
		TextView txtCost6 = (TextView)findViewById(R.id.skintest_cost6);
		TextView txtCost7 = (TextView)findViewById(R.id.skintest_cost7);
		// Seven spending levels, so updateCostViews accepts indexes 0 to 6.
		txtCosts = new TextView[]{
				txtCost1,
				txtCost2,
				txtCost3,
				txtCost4,
				txtCost5,
				txtCost6,
				txtCost7,
		};
		num = txtCosts.length;
		for(int i=0;i<num;i++){
			txtCosts[i].setOnClickListener(this);
		}
	}

	/**
	 * 退出测试[首次测试时不允许直接退出，只能通过保存完成]
	 */
	private void exitSkinTestScreen(){
		// First-start mode blocks back and the back button, so the user cannot skip the required
		// fields. An open skin description panel still closes.
		if(GlobalObj.getObject().isFirstStart() && !isShowing){//第一次测试肤质必须填完所有信息
			ToastUtil.ShowToast(this, R.string.ui_skin_must);
			return;
		}
		if(isShowing){
			hideSkinDescribeView();
		}else{
			// Reached only outside first-start mode, because the first-start case with no open
			// panel returned above; pending requests are cancelled and the screen closes without
			// saving.
			GlobalObj.getObject().setFirstStart(false);
			userControl.cancelRequest();
			finish();
		}
	}

	/**
	 * 数据检查，如果信息有缺失，禁止退出
	 */
	private void saveUserInfoValues(){
		// Requires a skin id other than "1", the untested value the splash screen also checks, a
		// nonzero gender and an age id of at least 2 (age index 0 or more); the spending level is
		// not checked.
		if(StringUtil.isNull(myInfo.getSkinId()) || myInfo.getSkinId().equals("1")
				|| (myInfo.getGenderId()==0)
				|| myInfo.getAgeId()<2){
			ToastUtil.ShowToast(this, R.string.ui_skin_must);
		}else{
			LogUtil.ShowLog("saveUserInfoValues="+myInfo.toString());

			// Stored locally before any request, so a user with uid 0 keeps the values without a
			// network call.
			YouApplication.getInstance().setUserInfo(myInfo);
			if(myInfo.getUid()>0){
				userControl.updateProfile(
						myInfo.getUid(),
						myInfo.getToken(),
						myInfo.getNickname(),
						myInfo.getSignature(),
						myInfo.getCityCode(),
						myInfo.getAgeId(),
						myInfo.getGenderId(),
						myInfo.getSkinId(),
						myInfo.getCoverId(),
						myInfo.getCostId(),
						myInfo.getHasAvatar(),
						myInfo.getSkinIntro());
			}
			
			// Finishes right after starting the update, without waiting for its reply.
			GlobalObj.getObject().setFirstStart(false);
			finish();
		}
	}
	
	/**
	 * 解析用户信息,显示自动
	 */
	private void parseUserInfo(){
		myInfo = YouApplication.getInstance().getUserInfo();
		LogUtil.ShowLog("parseUserInfo="+myInfo.toString());
		
		int genderChoose = myInfo.getGenderId();
		// Server gender 1 is man (index 1); 2 and 0 are woman (index 0). A stored 0 is therefore
		// rewritten to 2 by updateGenderView and no longer fails the save check.
		if(genderChoose==1){
			genderChoose = 1;
		}else if(genderChoose==2 || genderChoose==0){
			genderChoose = 0;
		}
		updateGenderView(genderChoose);
		
		// Characters follow the selection order: skin id "3" gives index 2, which is txtSkin3. An
		// id not in the string, such as "1", selects nothing.
		String skinNameValue = "78349abc";
		int skinIndex = skinNameValue.indexOf(myInfo.getSkinId());
		if(skinIndex>=0){
			updateSkinNameViews(skinIndex);
		}
		
		//年龄，服务器的年龄编号比界面下标大2
		if(myInfo.getAgeId()>1){
			// Example: age id 5 selects index 3, the fourth age label.
			updateAgeViews(myInfo.getAgeId()-2);
		}
		
		// The cost id is used as the index directly; values of 7 or more fall back to index 0.
		updateCostViews(myInfo.getCostId());
	}
	
	/**
	 * 更新自己的性别
	 * @param pos 0 女 1 男
	 */
	private void updateGenderView(int pos){
		int num = txtGenders.length;
		if(pos>num){
			pos = 0;
		}
		for(int n=0;n<num;n++){
			txtGenders[n].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Only the chosen label keeps the check icon, because every label was cleared first.
		txtGenders[pos].setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_selected_c, 0, 0, 0);
		if(pos==0){
			myInfo.setGenderId(2);
		}else if(pos==1){
			myInfo.setGenderId(1);
		}
	}
	/**
	 * 选择肤质
	 * @param pos
	 */
	private void updateSkinNameViews(int pos){
		int num = txtSkinNames.length;
		if(pos>num){
			pos = 0;
		}
		for(int n=0;n<num;n++){
			txtSkinNames[n].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		txtSkinNames[pos].setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_selected_c, 0, 0, 0);
		String[] skinNameValue = {"7", "8", "3", "4", "9", "a", "b", "c"};
		// The index maps back to the same character parseUserInfo looks up, so the stored id and
		// the selection match each other.
		myInfo.setSkinId(skinNameValue[pos]);
	}

	/**
	 * 显示肤质介绍信息
	 * @param pos
	 */
	private void showSkinInfoView(int pos){
		isShowing = true;

		// The panel is rebuilt each time it opens; removeAllViews keeps only the latest
		// description.
		View currentView = LayoutInflater.from(this).inflate(R.layout.sub_skin_characters, null);
		skinDescribeLayout.removeAllViews();
		skinDescribeLayout.addView(currentView);

		TextView txtTitle = (TextView)currentView.findViewById(R.id.skininfo_title_txt);
		String[] names = getResources().getStringArray(R.array.skin_names);
		txtTitle.setText(getString(R.string.skin_test_skin_info,names[pos]));

		TextView txt1 = (TextView)currentView.findViewById(R.id.skininfo_info1_txt);
		TextView txt2 = (TextView)currentView.findViewById(R.id.skininfo_info2_txt);
		TextView txt3 = (TextView)currentView.findViewById(R.id.skininfo_info3_txt);
		TextView txt4 = (TextView)currentView.findViewById(R.id.skininfo_info4_txt);
		TextView txt5 = (TextView)currentView.findViewById(R.id.skininfo_info5_txt);
		TextView[] txtInfo ={
			txt1,txt2,txt3,txt4,txt5
		};
		// pos indexes both skin_names and the describe array; each line is numbered from 1, and
		// labels beyond the array's length keep the visibility set in the layout.
		String[] infos = getResources().getStringArray(GlobalResources.getSkinDescribeArray(pos));
		int maxLen = infos.length;
		for(int i=0;i<maxLen;i++){
			txtInfo[i].setVisibility(View.VISIBLE);
			txtInfo[i].setText((i+1)+". "+infos[i]);
		}

		// Looked up on the activity because the inflated panel is now part of its view tree.
		TextView txtClose = (TextView)findViewById(R.id.skininfo_close_txt);
		txtClose.setOnClickListener(this);

		//动画从底部飞入
		Animation aniUp = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
		skinDescribeLayout.setVisibility(View.VISIBLE);
		skinDescribeLayout.startAnimation(aniUp);
	}

	/**
	 * 去掉肤质描述界面
	 */
	private void hideSkinDescribeView(){
		// Clearing the flag lets the next back press leave the screen instead of closing the
		// panel.
		isShowing = false;
		Animation aniDown = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
		skinDescribeLayout.startAnimation(aniDown);
		skinDescribeLayout.removeAllViews();
		skinDescribeLayout.setVisibility(View.GONE);
	}

	/**
	 * 选择年龄
	 * @param pos
	 */
	private void updateAgeViews(int pos){
		int num = txtAges.length;
		// Out-of-range indexes fall back to the first age label.
		if(pos>=num){
			pos = 0;
		}
		for(int n=0;n<num;n++){
			txtAges[n].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		txtAges[pos].setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_selected_c, 0, 0, 0);
		//注意，服务器的年龄编号比界面下标大2
		myInfo.setAgeId(pos+2);
	}
	private void updateCostViews(int pos){
		int num = txtCosts.length;
		if(pos>=num){
			pos = 0;
		}
		for(int n=0;n<num;n++){
			txtCosts[n].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		txtCosts[pos].setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_selected_c, 0, 0, 0);
		// Unlike age, the spending level is stored as the index itself, with no offset.
		myInfo.setCostId(pos);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to exitSkinTestScreen, so the system never finishes this
		// screen on its own. Other keys go on to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//退出提示
			exitSkinTestScreen();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_test_back_btn:
			exitSkinTestScreen();
			break;
		case R.id.skintest_gender_1://女
			updateGenderView(0);
			break;
		case R.id.skintest_gender_2://男
			updateGenderView(1);
			break;
			
		case R.id.skintest_skin_s7:
			updateSkinNameViews(0);
			break;
		// Description indexes follow the order 3,4,7,8,9,a,b,c, so the 7 help label opens
		// description 2 while the 7 row selects index 0.
		case R.id.skintest_skin_info_7:
			showSkinInfoView(2);
			break;
		case R.id.skintest_skin_s8:
			updateSkinNameViews(1);
			break;
		case R.id.skintest_skin_info_8:
			showSkinInfoView(3);
			break;
		case R.id.skintest_skin_s3:
			updateSkinNameViews(2);
			break;
		case R.id.skintest_skin_info_3:
			showSkinInfoView(0);
			break;
		case R.id.skintest_skin_s4:
			updateSkinNameViews(3);
			break;
		case R.id.skintest_skin_info_4:
			showSkinInfoView(1);
			break;
		case R.id.skintest_skin_s9:
			updateSkinNameViews(4);
			break;
		case R.id.skintest_skin_info_9:
			showSkinInfoView(4);
			break;
		case R.id.skintest_skin_sa:
			updateSkinNameViews(5);
			break;
		case R.id.skintest_skin_info_a:
			showSkinInfoView(5);
			break;
		case R.id.skintest_skin_sb:
			updateSkinNameViews(6);
			break;
		case R.id.skintest_skin_info_b:
			showSkinInfoView(6);
			break;
		case R.id.skintest_skin_sc:
			updateSkinNameViews(7);
			break;
		case R.id.skintest_skin_info_c:
			showSkinInfoView(7);
			break;
			
		case R.id.skintest_age_1:
			updateAgeViews(0);
			break;
		case R.id.skintest_age_2:
			updateAgeViews(1);
			break;
		case R.id.skintest_age_3:
			updateAgeViews(2);
			break;
		case R.id.skintest_age_4:
			updateAgeViews(3);
			break;
		case R.id.skintest_age_5:
			updateAgeViews(4);
			break;
		case R.id.skintest_age_6:
			updateAgeViews(5);
			break;
		case R.id.skintest_age_7:
			updateAgeViews(6);
			break;
		case R.id.skintest_age_8:
			updateAgeViews(7);
			break;
			
		case R.id.skintest_cost1:
			updateCostViews(0);
			break;
		case R.id.skintest_cost2:
			updateCostViews(1);
			break;
		case R.id.skintest_cost3:
			updateCostViews(2);
			break;
		case R.id.skintest_cost4:
			updateCostViews(3);
			break;
		case R.id.skintest_cost5:
			updateCostViews(4);
			break;
		case R.id.skintest_cost6:
			updateCostViews(5);
			break;
		case R.id.skintest_cost7:
			updateCostViews(6);
			break;
			
		case R.id.skintest_all_save_txt:
			// Validation happens inside; missing fields show a toast and keep the screen open.
			saveUserInfoValues();
			break;
		case R.id.skininfo_close_txt:
			hideSkinDescribeView();
			break;
			
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		clearGeoObjects();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops fixes while the screen is hidden; onResume asks for them again.
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause removes the updates, so each resume asks again until the first fix clears the
		// manager.
		if (mAMapLocManager != null) {
			mAMapLocManager.requestLocationUpdates("lbs", 5000L, 10.0F, this);
		}
	}

	/**
	 * 获得LBS坐标数据
	 */
	private void getLocationCode(){
		initLBSParams();
	}

	/**
	 * 初始化LBS查询参数 
	 */
	private void initLBSParams(){
		// Exceptions are swallowed. If getInstance fails, the field stays null and onPause and
		// onResume skip location work.
		try{
			// 获取LocationManagerProxy实例
			mAMapLocManager = LocationManagerProxy.getInstance(SkinTestScreen.this);
			// 网络定位，最短间隔5000毫秒，距离间隔10米
			mAMapLocManager.requestLocationUpdates("lbs", 5000L, 10.0F, this);
		}catch(Exception e){}
	}

	/**
	 * 清理地图查询 
	 */
	private void clearGeoObjects(){
		LogUtil.ShowLog("destroy map fetching.");
		if(mAMapLocManager!=null){
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		// Nulling the field keeps onResume from restarting updates; a second call finds it null
		// and only logs.
		mAMapLocManager = null;
	}

	/**
	 * 获取城市名 
	 * @return
	 */
	private ArrayList<CityNode> getCityNames(){
		String[] names = getResources().getStringArray(R.array.city_names);
		int num = names.length;
		ArrayList<CityNode> result = new ArrayList<CityNode>();

		for(int i=0;i<num;i++){
			CityNode temp = new CityNode();
			// Each entry needs at least four comma-separated fields: sort key, city name, the code
			// compared with the padded city code, and the air-quality index.
			String[] oneLine = names[i].split(",");
			temp.setNameSort(oneLine[0]);
			temp.setCityName(oneLine[1]);
			temp.setZipCode(oneLine[2]);
			temp.setIndex(oneLine[3]);
			result.add(temp);
		}
		return result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message to the Handler's own handleMessage.
		return false;
	}
	@Override
	public void onLocationChanged(Location location) {
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		if(location!=null){
			String sCode = location.getCityCode();
			if(!StringUtil.isNull(sCode)){
				// Updates stop before the lookup, so only the first fix with a city code is used.
				clearGeoObjects();

				
				List<CityNode> cityLists = getCityNames();
				//补零后取末4位作为城市编码
				String temp = "0000000"+sCode;
				temp = temp.substring(temp.length()-4);
				int num = cityLists.size();
				int pos = -1;
				for(int i=0;i<num;i++){
					if(temp.equals(cityLists.get(i).getZipCode())){
						pos = i;
						myInfo.setCityCode(temp);
						break;
					}
				}
				
				// With no match, pos stays -1, get(-1) throws, and the catch leaves kq at 0; the
				// city code is then left unchanged.
				int kq = 0;
				try{
					kq = Integer.valueOf(cityLists.get(pos).getIndex());
				}catch(Exception e){}
				
				//保存空气质量区域编号
				myInfo.setKongqiId(kq);
				return;
			}
		}
	}
}
