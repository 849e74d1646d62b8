/*
 * Builds a category list from the names returned by GlobalResources.getManClassNames and gives
 * each entry a numeric category ID. Twelve fixed text views map to list positions 0 to 11, and the
 * back button closes the screen. A tap opens ProductListScreen with the chosen CategoryNode passed
 * as the "you_value" extra. manCateNodes is filled before any listener is attached, so a click
 * always sees a populated list.
 */
package com.welsatix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import config.GlobalResources;

import java.util.ArrayList;
import java.util.List;

import node.CategoryNode;

import utils.LogUtil;

/**
 * 分类筛选界面
 *
 */
public class ManCategoryScreen extends AABaseActivity implements
		View.OnClickListener {

	/**
	 * One node per class name, indexed by the position the click handler passes, and built once
	 * during onCreate.
	 */
	private List<CategoryNode> manCateNodes;
	
	@Override
	public void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		setContentView(R.layout.act_cate_sub_screen);
		initManCategoryParams();
	}
	
	private void initManCategoryParams() {
		String[] classNames = GlobalResources.getManClassNames(this);
		int num = classNames.length;
		manCateNodes = new ArrayList<CategoryNode>();
		for (int i=0; i<num; i++) {
			CategoryNode tmp = new CategoryNode();
			tmp.setName(classNames[i]);
			// 分类ID：(序号 + 20) * 100
			int id = (i + 20) * 100;
			tmp.setCatId(id);
			manCateNodes.add(tmp);
		}
		
		findViewById(R.id.man_txt_cat1).setOnClickListener(this);
		findViewById(R.id.man_txt_cat2).setOnClickListener(this);
		findViewById(R.id.man_txt_cat3).setOnClickListener(this);
		findViewById(R.id.man_txt_cat4).setOnClickListener(this);
		findViewById(R.id.man_txt_cat5).setOnClickListener(this);
		findViewById(R.id.man_txt_cat6).setOnClickListener(this);
		findViewById(R.id.man_txt_cat7).setOnClickListener(this);
		findViewById(R.id.man_txt_cat8).setOnClickListener(this);
		findViewById(R.id.man_txt_cat9).setOnClickListener(this);
		findViewById(R.id.man_txt_cat10).setOnClickListener(this);
		findViewById(R.id.man_txt_cat11).setOnClickListener(this);
		findViewById(R.id.man_txt_cat12).setOnClickListener(this);
		
		findViewById(R.id.sub_category_top_back_btn).setOnClickListener(this); // 返回
	}
	
	private void openSelectedChildCategory(int pos) {
		CategoryNode node = manCateNodes.get(pos);
		// Every node opened from here is tagged with colour ID 7 before it is sent. The cached
		// node itself is changed, so the value stays set on later taps.
		node.setColorId(7);
		LogUtil.ShowLog("Cat id=" + node.getCatId());
		Intent intent = new Intent();
		intent.setClass(this, ProductListScreen.class);
		intent.putExtra("you_value", node);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		// Each text view is wired to a fixed index. A thirteenth category would need both a new
		// view ID here and a name at index 12.
		switch (v.getId()) {
		case R.id.sub_category_top_back_btn:
			finish();
			break;
		case R.id.man_txt_cat1:
			openSelectedChildCategory(0);
			break;
		case R.id.man_txt_cat2:
			openSelectedChildCategory(1);
			break;
		case R.id.man_txt_cat3:
			openSelectedChildCategory(2);
			break;
		case R.id.man_txt_cat4:
			openSelectedChildCategory(3);
			break;
		case R.id.man_txt_cat5:
			openSelectedChildCategory(4);
			break;
		case R.id.man_txt_cat6:
			openSelectedChildCategory(5);
			break;
		case R.id.man_txt_cat7:
			openSelectedChildCategory(6);
			break;
		case R.id.man_txt_cat8:
			openSelectedChildCategory(7);
			break;
		case R.id.man_txt_cat9:
			openSelectedChildCategory(8);
			break;
		case R.id.man_txt_cat10:
			openSelectedChildCategory(9);
			break;
		case R.id.man_txt_cat11:
			openSelectedChildCategory(10);
			break;
		case R.id.man_txt_cat12:
			openSelectedChildCategory(11);
			break;
		default:
			break;
		}
	}
}
