/*
 * Exercises the product browsing screens under Robolectric: the category tab of TabMainScreen,
 * product lists with paging and sub-categories, the men's category screen, daily new products,
 * search, and the list adapter on its own. The static helpers are shared with the other test
 * classes. tap simulates an item click, follow checks and launches the last started activity, and
 * title reads a row's ProductNode. Each test opens a screen, waits for the asynchronous backend
 * reply, then asserts on list counts and row contents.
 */
package com.welsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import adapter.ProdListAdapter;
import node.ProductNode;
import node.ThirdProdReviewNode;
import node.UserInfoNode;

public class ProductTest extends AppTestBase {

	/**
	 * Builds the row view through the adapter and passes the position also as the row id.
	 */
	static void tap(AdapterView<?> list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/**
	 * Takes the most recent intent the app started and asserts it targets the given class. It then
	 * launches that activity with the same intent so its extras reach the new screen; it fails if
	 * a different screen was started.
	 */
	static <T extends Activity> T follow(Class<T> type) {
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Starts the main screen and selects the products tab through its radio button. The tab host's
	 * current view is then that tab's content.
	 */
	static View productsTab() {
		TabMainScreen main = Robolectric.buildActivity(TabMainScreen.class).setup().get();
		click(main, R.id.main_radio_table);
		return ((TabHost) main.findViewById(R.id.main_tabhost)).getCurrentView();
	}

	static String title(AdapterView<?> list, int pos) {
		return ((ProductNode) list.getItemAtPosition(pos)).getTitle();
	}

	@Test
	public void categoryListsItsProductsPagesAndSwitchesSubCategory() {
		skinChosen();
		View cats = productsTab();
		ListView list = (ListView) cats.findViewById(R.id.prod_cate_listviews);
		assertEquals(13, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("洁面", ((TextView) row.findViewById(R.id.prodclass_parent_name)).getText().toString());
		assertEquals("洗面奶 卸妆 去角质", ((TextView) row.findViewById(R.id.prodclass_sub_effects)).getText().toString());
		tap(list, 0);
		ProductListScreen screen = follow(ProductListScreen.class);
		ListView prods = (ListView) screen.findViewById(R.id.prod_listview_products);
		// The product list has one extra row before the products and one after. So 24 products
		// count as 26, the first product sits at position 1, and the last row is the load-more
		// footer clicked below.
		waitFor("first page", () -> prods.getCount() == 24 + 2);
		assertEquals("木瓜酵素洁颜粉", title(prods, 2));
		// Clicking the footer requests the next page. The main looper is idled two seconds so
		// delayed posts run before polling; the second page adds only two products.
		prods.getAdapter().getView(prods.getCount() - 1, null, prods).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor("second page", () -> prods.getCount() == 26 + 2);
		assertEquals("温和氨基酸洗面奶", title(prods, 26));

		// Opening the sub-category panel and tapping its third entry reloads the list with that
		// sub-category's nine products and changes the title.
		click(screen, R.id.prod_list_top_sub_category_bg);
		tap((AdapterView<?>) screen.findViewById(R.id.prodlist_sub_category_gridview), 2);
		waitFor("sub-category", () -> prods.getCount() == 9 + 2);
		assertEquals("卸妆-洁面", text(screen, R.id.prod_list_title_txt));
		// Tapping the first product starts the detail screen with its ProductNode in the
		// "you_value" extra.
		tap(prods, 1);
		assertEquals("清爽卸妆露", ((ProductNode) nextStarted().getSerializableExtra("you_value")).getTitle());
	}

	@Test
	public void menCategoriesOpenTheirListsAndAnEmptyOneSaysSo() {
		skinChosen();
		ListView list = (ListView) productsTab().findViewById(R.id.prod_cate_listviews);
		tap(list, 10);
		ManCategoryScreen men = follow(ManCategoryScreen.class);
		click(men, R.id.man_txt_cat2);
		ProductListScreen screen = follow(ProductListScreen.class);
		ListView prods = (ListView) screen.findViewById(R.id.prod_listview_products);
		waitFor("men's toners", () -> prods.getCount() == 1 + 2);
		assertEquals("男士清爽爽肤水", title(prods, 1));

		// The category list from the earlier tab is still usable. This entry gets an empty reply,
		// which the list screen reports with hint_no_data.
		tap(list, 9);
		follow(ProductListScreen.class);
		waitForToast(app().getString(R.string.hint_no_data));
	}

	@Test
	public void dailyNewListsTodaysProductsForTheSkinWithMatchingQuestions() {
		UserInfoNode me = skinChosen();
		me.setAgeId(3);
		productsTab().findViewById(R.id.prod_btn_newone).performClick();
		DailyNewScreen screen = follow(DailyNewScreen.class);
		ListView list = (ListView) screen.findViewById(R.id.home_new_listview);
		waitFor("today's products", () -> list.getCount() == 7);
		// The daily request carries the user's device code. Each row lists its matching questions
		// as "area: question", and a row with none yields an empty list.
		assertEquals(me.getDeviceCode(), backend.lastRequest("getDailyNewlyList").optString("devicecode"));
		assertEquals("[]", questions(list, 0));
		assertEquals("[脸颊: 脸颊泛红刺痛]", questions(list, 2));
		assertEquals("[脸颊: 洗脸后干痒]", questions(list, 6));
		tap(list, 6);
		assertEquals("温和氨基酸洗面奶", ((ProductNode) nextStarted().getSerializableExtra("you_value")).getTitle());
	}

	@Test
	public void searchFindsByHotWordAndTypedTextOnlyWhenLoggedIn() {
		skinChosen();
		View cats = productsTab();
		cats.findViewById(R.id.home_btn_search).performClick();
		SearchInputScreen screen = follow(SearchInputScreen.class);
		tap((AdapterView<?>) screen.findViewById(R.id.hot_search_gridview), 0);
		assertEquals(app().getString(R.string.find_login), latestToast());

		loggedIn();
		cats.findViewById(R.id.home_btn_search).performClick();
		screen = follow(SearchInputScreen.class);
		// Tapping a hot word copies it into the input and runs the search. Showing results hides
		// the hot-word panel.
		tap((AdapterView<?>) screen.findViewById(R.id.hot_search_gridview), 6);
		assertEquals("保湿", text(screen, R.id.find_search_input));
		ListView list = (ListView) screen.findViewById(R.id.find_listview_find_result);
		waitFor("results", () -> list.getCount() == 7);
		assertEquals(View.GONE, screen.findViewById(R.id.find_hot_words_lay).getVisibility());
		tap(list, 1);
		assertEquals("补水保湿面膜", ((ProductNode) nextStarted().getSerializableExtra("you_value")).getTitle());

		((TextView) screen.findViewById(R.id.find_search_input)).setText("口红");
		click(screen, R.id.find_search_btn);
		waitForToast(app().getString(R.string.find_not_fount));
		assertEquals(0, list.getCount());
	}

	@Test
	public void listLeavesOtherKeysToTheSystem() {
		skinChosen();
		// Built without any intent extra; the screen still passes unhandled keys on by returning
		// false.
		ProductListScreen screen = Robolectric.buildActivity(ProductListScreen.class).setup().get();
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void dailyNewOffersRetryAfterANetworkFailure() throws Exception {
		skinChosen();
		DailyNewScreen screen;
		String retry = app().getString(R.string.hint_retry);
		// Loading with the network off leaves the status text as the failure toast, a newline,
		// then the retry hint. Once the network is back, tapping the loading layout retries and
		// hides it when rows arrive.
		try (AutoCloseable net = offline()) {
			screen = Robolectric.buildActivity(DailyNewScreen.class).setup().get();
			waitFor("retry", () -> text(screen, R.id.main_inc_sub_txt).endsWith(retry));
		}
		assertEquals(text(screen, R.id.main_inc_sub_txt), latestToast() + "\n" + retry);
		click(screen, R.id.main_sub_loading_lay);
		ListView list = (ListView) screen.findViewById(R.id.home_new_listview);
		waitFor("today's products", () -> list.getCount() == 7);
		assertEquals(View.GONE, screen.findViewById(R.id.main_sub_loading_lay).getVisibility());
	}

	/**
	 * Collects the question names from a row's questions layout in order and returns the List's
	 * string form, such as "[]" for none.
	 */
	private static String questions(ListView list, int pos) {
		LinearLayout lay = (LinearLayout) list.getAdapter().getView(pos, null, list).findViewById(R.id.dailynew_questions_lay);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lay.getChildCount(); i++)
			out.add(((TextView) lay.getChildAt(i).findViewById(R.id.item_prod_question_name)).getText().toString());
		return out.toString();
	}

	@Test
	public void aProductWhoseOnlyThirdPartyReviewHasNoNicknameStillShows() {
		// A third-party review with an empty nickname must still render. The adapter fills
		// ui_i_using_days with the empty nickname and the review text, and getView is called with
		// a null parent.
		ThirdProdReviewNode third = new ThirdProdReviewNode();
		third.setNickname("");
		third.setReviewCont("清爽");
		ProductNode product = new ProductNode();
		product.setThirdNodeList(List.of(third));
		View row = new ProdListAdapter(app(), List.of(product)).getView(0, null, null);
		assertEquals(app().getString(R.string.ui_i_using_days, "", "清爽"), ((TextView) row.findViewById(R.id.item_prodlist_latest_review_txt)).getText().toString());
	}
}
