/*
 * Lists the top-level product categories from the full_effect_category string array. A tap goes
 * either to ManCategoryScreen or straight to ProductListScreen. Each array entry is split on ':'
 * into key, value and items for ProdClassAdapter, and the key also serves as the category ID. The
 * search and daily-new buttons open their own screens.
 */
package com.welsatix;

import adapter.ProdClassAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import config.GlobalResources;

import java.util.ArrayList;

import node.CategoryNode;
import node.TinyKeyValue;

import utils.LogUtil;

/**
 * 分类首界面
 *
 */
public class ProductCategoryScreen extends AABaseActivity {
	
	/**
	 * Key that sends a tap to ManCategoryScreen instead of a product list. ManCategoryScreen
	 * numbers its own subcategories from 2000 upward.
	 */
	private static final String MAN_CLASS_ID = "2000"; // 男用分类ID
	private ArrayList<TinyKeyValue> classList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_prod_category);
		initCategoryViews();
	}
	
	private void initCategoryViews() {
		classList = new ArrayList<>();
		String[] names = getResources().getStringArray(R.array.full_effect_category);
		int num = names.length;
		for ( int i=0; i<num; i++) {
			TinyKeyValue mNode = new TinyKeyValue();
			// Each entry needs at least three ':'-separated fields, or lines[1] or lines[2]
			// throws. Any further fields are ignored.
			String[] lines = names[i].split(":");
			mNode.setKey(lines[0]);
			mNode.setValue(lines[1]);
			mNode.setItems(lines[2]);
			classList.add(mNode);
		}
		
		ListView mListView = (ListView) findViewById(R.id.prod_cate_listviews);
		ProdClassAdapter mAdapter = new ProdClassAdapter(this, classList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				openCategory(arg2);
			}
		});
		
		findViewById(R.id.home_btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProductCategoryScreen.this, SearchInputScreen.class));
			}
		});
		
		findViewById(R.id.prod_btn_newone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProductCategoryScreen.this, DailyNewScreen.class));
			}
		});
	}
	
	private void openCategory(int pos) {
		String mKey = classList.get(pos).getKey();
		Intent intent = new Intent();
		// Only the Man key opens the subcategory screen, and it passes no extra. Every other key
		// becomes a CategoryNode whose name comes from GlobalResources.getEffectNameById.
		if (MAN_CLASS_ID.equals(mKey)) {
			intent.setClass(this, ManCategoryScreen.class);
		} else {
			CategoryNode node = new CategoryNode();
			node.setName(GlobalResources.getEffectNameById(mKey, this));
			LogUtil.ShowLog("In master, catid=" + mKey);
			// The key must be a decimal integer, because Integer.valueOf throws
			// NumberFormatException otherwise.
			node.setCatId(Integer.valueOf(mKey));
			intent.setClass(this, ProductListScreen.class);
			intent.putExtra("you_value", node);
		}
		startActivity(intent);
	}

}
