/*
 * Hosts four embedded screens in a TabHost and switches between them from a bottom RadioGroup,
 * sliding the old and new content with animations whose direction depends on the choice. onCreate
 * builds the tabs through a LocalActivityManager and loads the animations. It then gathers the
 * four radio buttons, and only after that wires the change listener and highlights the first
 * button. mCurrentId holds the radio id of the shown tab; the listener reads it to pick the slide
 * direction and to skip repeat selections. Each lifecycle callback is forwarded to the
 * LocalActivityManager so the embedded activities follow the host.
 */
package com.welsatix;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * App主页面，继承于AABaseActivity，主要显示四个tab主题页
 */
public class TabMainScreen extends AABaseActivity {

	/**
	 * The tags link each tab to its case in the change listener, and buildTabSpec also uses them
	 * as the indicator text.
	 */
	private static final String TAB_NEWS = "news";
	private static final String TAB_PROD = "prod";
	private static final String TAB_BBS = "bbs";
	private static final String TAB_TABLE = "table";

	private LocalActivityManager lam;
	private TabHost tabHostMain;
	private RadioGroup radioGroup;
	/**
	 * Holds the buttons in tab order, news to table, so an index passed to setCurrentTabView
	 * equals the tab position.
	 */
	private RadioButton[] radios;
	// 记录上一个点击的id
	private int mCurrentId;
	// 动画
	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;

	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		setContentView(R.layout.tab_main_act);
		// Init View
		initMainViews(savedinstanceState);
		// The order matters: setCurrentTabView reads radios, so initRadioButtonsList must run
		// before it. Also, mCurrentId already holds the news id when setCurrentTabView(0) checks
		// that button, so if the listener is called for that check it finds no change and does
		// nothing.
		initAnimations();
		initRadioButtonsList();
		setTabSpecEvent();
		setCurrentTabView(0);
	}

	private void initMainViews(Bundle savedInstanceState) {
		// The manager is created and given the saved state before TabHost.setup(lam), which
		// intent-based tab content needs in order to start its activities.
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);

		tabHostMain = (TabHost) findViewById(R.id.main_tabhost);
		tabHostMain.setup(lam);

		// 嵌入百科资讯
		tabHostMain.addTab(buildTabSpec(TAB_NEWS, TAB_NEWS, new Intent(this, BaikeHomeActivity.class)));
		// 嵌入囧事
		tabHostMain.addTab(buildTabSpec(TAB_PROD, TAB_PROD, new Intent(this, TipHomeActivity.class)));
		// 嵌入我的广场
		tabHostMain.addTab(buildTabSpec(TAB_BBS, TAB_BBS, new Intent(this, PlazaActivity.class)));
		// 嵌入产品分类
		tabHostMain.addTab(buildTabSpec(TAB_TABLE, TAB_TABLE, new Intent(this, ProductCategoryScreen.class)));
		// 设置默认tab
		tabHostMain.setCurrentTabByTag(TAB_NEWS);
		// Matches the tab selected just above, so the first listener call compares against the tab
		// actually shown.
		mCurrentId = R.id.main_radio_news;
	}

	/**
	 * The indicator is the raw tag string; in this class, switching tabs goes through the radio
	 * listener.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, String strIndicator, Intent content) {
		return tabHostMain.newTabSpec(tag).setIndicator(strIndicator).setContent(content);
	}

	/**
	 * 初始化四个tab动画的效果（4个效果，2个进入，2个退出）
	 */
	private void initAnimations() {
		left_in = AnimationUtils.loadAnimation(this, R.anim.anim_left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.anim_left_out);

		right_in = AnimationUtils.loadAnimation(this, R.anim.anim_right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.anim_right_out);
	}

	private void initRadioButtonsList() {
		RadioButton newsButton = (RadioButton) findViewById(R.id.main_radio_news);
		RadioButton prodButton = (RadioButton) findViewById(R.id.main_radio_prod);
		RadioButton bbsButton = (RadioButton) findViewById(R.id.main_radio_bbs);
		RadioButton tableButton = (RadioButton) findViewById(R.id.main_radio_table);
		radios = new RadioButton[] { newsButton, prodButton, bbsButton, tableButton };
	}

	/**
	 * 设置四个tab监听事件
	 */
	private void setTabSpecEvent() {
		radioGroup = (RadioGroup) findViewById(R.id.main_radio_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Re-selecting the shown tab changes nothing and plays no animation.
				if (mCurrentId != checkedId) {
					// 表示从左往右划
					boolean isLeft = false;
					// The direction comes from comparing the numeric resource ids, so it matches
					// the on-screen order only if the four ids ascend in that order.
					if (mCurrentId < checkedId) {
						isLeft = true;
					}

					if (isLeft) {
						// The exit animation starts before the switch, while getCurrentView still
						// returns the outgoing view; the entry animation further down runs on the
						// new view.
						tabHostMain.getCurrentView().startAnimation(left_out);
					} else {
						tabHostMain.getCurrentView().startAnimation(right_out);
					}

					switch (checkedId) {
						case R.id.main_radio_news :
							tabHostMain.setCurrentTabByTag(TAB_NEWS);
							setCurrentTabView(0);
							break;
						case R.id.main_radio_prod :
							tabHostMain.setCurrentTabByTag(TAB_PROD);
							setCurrentTabView(1);
							break;
						case R.id.main_radio_bbs :
							tabHostMain.setCurrentTabByTag(TAB_BBS);
							setCurrentTabView(2);
							break;
						case R.id.main_radio_table :
							tabHostMain.setCurrentTabByTag(TAB_TABLE);
							setCurrentTabView(3);
							break;
					}

					if (isLeft) {
						tabHostMain.getCurrentView().startAnimation(left_in);
					} else {
						tabHostMain.getCurrentView().startAnimation(right_in);
					}

					// Recorded last, so the next selection compares against this tab.
					mCurrentId = checkedId;
				}
			}
		});
	}

	/**
	 * 设置当前tab样式
	 */
	private void setCurrentTabView(int pos) {
		// Resets every button to unchecked gray, then marks pos; pos must be 0 to 3, or
		// radios[pos] throws ArrayIndexOutOfBoundsException.
		int num = radios.length;
		for (int i = 0; i < num; i++) {
			radios[i].setTextColor(getResources().getColor(R.color.gray_dark));
			radios[i].setChecked(false);
		}
		radios[pos].setTextColor(getResources().getColor(R.color.white_light));
		radios[pos].setChecked(true);
	}

	@Override
	protected void onResume() {
		this.lam.dispatchResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Passing isFinishing() tells the manager whether this pause is part of the host closing.
		this.lam.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onStop() {
		this.lam.dispatchStop();
		// The inherited imageLoader is also stopped each time the host stops.
		this.imageLoader.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		this.lam.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

}
