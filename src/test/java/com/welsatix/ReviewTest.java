/*
 * Covers posting, editing and listing reviews: reviews are made either through ReviewPostScreen
 * opened from the product detail or directly with ProductControl.postReview. Tests then reopen the
 * detail or ReviewListScreen to see what the server stored. The 30-second posting guard reads
 * GlobalObj's last review time, which is reset before every test. Counts are read before and after
 * each action, so assertions stay relative to whatever the backend already holds.
 */
package com.welsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import config.GlobalObj;
import httpcontrol.ProductControl;
import node.ProductNode;
import node.UserInfoNode;
import utils.CalendarUtil;

public class ReviewTest extends AppTestBase {

	/**
	 * Zero means no earlier post, so the 30-second guard cannot trigger at the start of a test.
	 */
	@Before
	public void noRecentPost() {
		GlobalObj.getObject().setLastReviewTime(0);
	}

	/**
	 * The node carries only the id, so the title fills only after the detail request returns;
	 * waiting on a non-empty title ensures the screen has loaded. The controller is returned so a
	 * test can pause and resume the same screen.
	 */
	static ActivityController<ProductScreen> product(int pid) {
		ProductNode node = new ProductNode();
		node.setProdId(pid);
		ActivityController<ProductScreen> c = Robolectric
				.buildActivity(ProductScreen.class, new Intent(app(), ProductScreen.class).putExtra("you_value", node)).setup();
		waitFor("product detail", () -> text(c.get(), R.id.product_detail_title_txt).length() > 0);
		return c;
	}

	/**
	 * Posts directly and waits for the reply's what code. Only 1010057 is accepted, so any other
	 * reply fails the calling test here.
	 */
	static void post(UserInfoNode u, int pid, String skin, int status, int score, String review) {
		AtomicReference<Integer> what = new AtomicReference<>();
		Handler h = new Handler(Looper.getMainLooper(), m -> {
			what.set(m.what);
			return true;
		});
		// The age goes in negated, and status chooses the kind of entry. Status 1 makes a wish,
		// which the detail later counts among wishes; 2 and 3 are used for reviews.
		new ProductControl(app(), h).postReview(u.getUid(), 0, u.getNickname(), u.getToken(), u.getDeviceCode(), pid,
				review, score, -u.getAgeId(), skin, status, 0, u.getCityCode(), "", 0);
		waitFor("post", () -> what.get() != null);
		assertEquals(1010057, (int) what.get());
	}

	private static ReviewPostScreen openEditor(ProductScreen p) {
		click(p, R.id.product_btm_to_review_btn);
		Intent i = nextStarted();
		assertEquals(ReviewPostScreen.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ReviewPostScreen.class, i).setup().get();
	}

	/**
	 * Clicks a rating view and a status view by id, types the text and saves. Any validation toast
	 * comes from that save click.
	 */
	private static void write(ReviewPostScreen s, int rating, int status, String text) {
		click(s, rating);
		click(s, status);
		((EditText) s.findViewById(R.id.wish_input_edt)).setText(text);
		click(s, R.id.wish_btn_top_save);
	}

	/**
	 * Strips every non-digit so a counter text parses as a plain number; text without digits would
	 * throw NumberFormatException.
	 */
	private static int number(Activity a, int id) {
		return Integer.parseInt(text(a, id).replaceAll("\\D", ""));
	}

	/**
	 * Reads the first row of the official review layout, where a newly posted or edited review
	 * appears.
	 */
	private static String firstReview(ProductScreen p) {
		LinearLayout list = (LinearLayout) p.findViewById(R.id.product_latest_offical_review_lay);
		return ((TextView) list.getChildAt(0).findViewById(R.id.review_content_txt)).getText().toString();
	}

	@Test
	public void newReviewIsCleanedAndShowsFirstAndInCountsThenCanBeEdited() {
		loggedIn();
		ActivityController<ProductScreen> c = product(1057);
		ProductScreen p = c.get();
		int reviews = number(p, R.id.product_number_review_txt), using = number(p, R.id.product_number_inusing_txt);
		ReviewPostScreen s = openEditor(p);
		assertEquals(s.getString(R.string.ui_rev_new), text(s, R.id.chat_title_txt));
		// The text contains a phrase the server masks, so the stored and shown review has it
		// replaced by "*".
		write(s, R.id.wish_rating_txt4, R.id.wish_in_use_txt, "很温和，办证勿扰");
		waitForToast(s.getString(R.string.hint_post_rev_ok));
		assertTrue(s.isFinishing());
		// Pausing and resuming the same detail screen makes it show the new review without
		// reopening.
		c.pause().resume();
		assertEquals("很温和，*勿扰", firstReview(p));

		p = product(1057).get();
		assertEquals(reviews + 1, number(p, R.id.product_number_review_txt));
		assertEquals(using + 1, number(p, R.id.product_number_inusing_txt));
		assertEquals("很温和，*勿扰", firstReview(p));
		// Moving the last post time 30 seconds back puts it outside the guard. The editor then
		// opens in edit mode, filled with the stored text, and the chosen rating and status are
		// marked by compound drawables.
		GlobalObj.getObject().setLastReviewTime(CalendarUtil.getTimestamp() - 30000);
		s = openEditor(p);
		assertEquals(s.getString(R.string.ui_rev_edit), text(s, R.id.chat_title_txt));
		assertEquals("很温和，*勿扰", text(s, R.id.wish_input_edt));
		assertNotNull(((TextView) s.findViewById(R.id.wish_rating_txt4)).getCompoundDrawables()[1]);
		assertNotNull(((TextView) s.findViewById(R.id.wish_in_use_txt)).getCompoundDrawables()[2]);
		// Editing replaces the review rather than adding one: the text changes, but the count
		// stays at reviews + 1.
		write(s, R.id.wish_rating_txt2, R.id.wish_want_used_txt, "用完一瓶，有点干");
		waitForToast(s.getString(R.string.hint_edit_rev_ok));
		p = product(1057).get();
		assertEquals("用完一瓶，有点干", firstReview(p));
		assertEquals(reviews + 1, number(p, R.id.product_number_review_txt));
	}

	@Test
	public void postRefusesMissingFieldsAndARepeatWithin30SecondsAndTurnsAWishIntoAReview() {
		// A wish with status 1 exists first, so saving a review from the editor converts it. The
		// save toasts the edit message, the wish count drops by one and the review count rises by
		// one.
		post(loggedIn(), 1058, "7", 1, 0, "想用");
		ProductScreen p = product(1058).get();
		int wishes = number(p, R.id.product_number_wish_txt), reviews = number(p, R.id.product_number_review_txt);
		ReviewPostScreen s = openEditor(p);
		assertEquals(s.getString(R.string.ui_rev_new), text(s, R.id.chat_title_txt));
		// Saving checks the rating first, then empty text, then the status. 140 characters trigger
		// hint_over_words as soon as the text is set, not on save.
		click(s, R.id.wish_btn_top_save);
		assertEquals(s.getString(R.string.hint_rating), latestToast());
		click(s, R.id.wish_rating_txt5);
		click(s, R.id.wish_btn_top_save);
		assertEquals(s.getString(R.string.hint_empty_post), latestToast());
		EditText input = (EditText) s.findViewById(R.id.wish_input_edt);
		input.setText(new String(new char[140]).replace('\0', '好'));
		assertEquals(s.getString(R.string.hint_over_words), latestToast());
		click(s, R.id.wish_btn_top_save);
		assertEquals(s.getString(R.string.hint_status), latestToast());
		click(s, R.id.wish_want_used_txt);
		click(s, R.id.wish_btn_top_save);
		waitForToast(s.getString(R.string.hint_edit_rev_ok));
		p = product(1058).get();
		assertEquals(wishes - 1, number(p, R.id.product_number_wish_txt));
		assertEquals(reviews + 1, number(p, R.id.product_number_review_txt));

		// This second save comes within 30 seconds of the first on another product. It is refused
		// with hint_guanshui, and the editor stays open.
		s = openEditor(product(1059).get());
		write(s, R.id.wish_rating_txt3, R.id.wish_in_use_txt, "第二条");
		assertEquals(s.getString(R.string.hint_guanshui), latestToast());
		assertFalse(s.isFinishing());
	}

	@Test
	public void allReviewsPageByLastIdAndFilterByTheTappedSkin() {
		// Posts 23 reviews. Every fourth one (i = 0, 4, ..., 20, six in all) gets skin 3 and the
		// rest skin 7; the list shows them newest first.
		for (int i = 0; i < 23; i++)
			post(loggedIn(), 1060, i % 4 == 0 ? "3" : "7", 2, 80, "第" + i + "条");
		ProductScreen p = product(1060).get();
		click(p, R.id.subprod_more_reivews_txt);
		Intent i = nextStarted();
		assertEquals(ReviewListScreen.class.getName(), i.getComponent().getClassName());
		ReviewListScreen s = Robolectric.buildActivity(ReviewListScreen.class, i).setup().get();
		ListView list = (ListView) s.findViewById(R.id.review_all_listview_reviews);
		// The first page holds 20 rows. Scrolling to row 19 and firing SCROLL_STATE_IDLE on the
		// list's own scroll listener, read by reflection, loads the page after the last id with
		// the remaining 3.
		waitFor("first page", () -> list.getCount() == 20);
		assertEquals("第22条", row(list, 0, R.id.review_content_txt));
		list.setSelection(19);
		waitFor("layout", () -> list.getLastVisiblePosition() == 19);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("second page", () -> list.getCount() == 23);
		assertEquals("第0条", row(list, 22, R.id.review_content_txt));

		click(s, R.id.review_btm_filter_btn);
		assertEquals(View.VISIBLE, s.findViewById(R.id.review_skin_filter_layout).getVisibility());
		// Choosing skin1 hides the panel and reloads only the six skin-3 reviews, each labelled
		// with the dry-skin name. Only the chosen option gets its left drawable.
		click(s, R.id.review_filter_panel_skin1);
		assertEquals(View.GONE, s.findViewById(R.id.review_skin_filter_layout).getVisibility());
		waitFor("dry skin reviews", () -> list.getCount() == 6);
		String dry = s.getString(R.string.ui_skin3_gan_only);
		for (int n = 0; n < 6; n++)
			assertEquals(dry, row(list, n, R.id.review_user_skin_txt_img));
		assertNotNull(((TextView) s.findViewById(R.id.review_filter_panel_skin1)).getCompoundDrawables()[0]);
		assertNull(((TextView) s.findViewById(R.id.review_filter_panel_skin3)).getCompoundDrawables()[0]);
		assertNull(((TextView) s.findViewById(R.id.review_filter_panel_skin0)).getCompoundDrawables()[0]);
	}

	@Test
	public void reviewListPassesOtherKeysAndBackExitsAfterARowTapAndEditorWithoutProductCloses() {
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		post(loggedIn(), 1055, "7", 2, 80, "不错");
		ProductNode node = new ProductNode();
		node.setProdId(1055);
		ReviewListScreen s = Robolectric.buildActivity(ReviewListScreen.class, new Intent().putExtra("you_param", node)).setup().get();
		ListView list = (ListView) s.findViewById(R.id.review_all_listview_reviews);
		waitFor("reviews", () -> list.getCount() > 0);
		// Volume keys are passed on. After a row tap, back is consumed and finishes the list.
		assertFalse(s.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		ProductTest.tap(list, 0);
		assertTrue(s.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(s.isFinishing());

		// ReviewPostScreen started without a product extra finishes at once and toasts err_param.
		assertTrue(Robolectric.buildActivity(ReviewPostScreen.class).setup().get().isFinishing());
		assertEquals(app().getString(R.string.err_param), latestToast());
	}

	/**
	 * Builds a fresh row view for position n from the adapter and returns the text of one of its
	 * TextViews.
	 */
	private static String row(ListView list, int n, int id) {
		View v = list.getAdapter().getView(n, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void failedReviewListShowsRetryAndTapLoadsIt() throws Exception {
		post(loggedIn(), 1056, "7", 3, 60, "还行");
		ProductNode node = new ProductNode();
		node.setProdId(1056);
		ReviewListScreen s;
		// Opened offline, the list shows its retry layout with the hint at the end of the status
		// text. After the network returns, tapping that layout reloads the list and hides the
		// layout.
		try (AutoCloseable net = offline()) {
			s = Robolectric.buildActivity(ReviewListScreen.class, new Intent().putExtra("you_param", node)).setup().get();
			View retry = s.findViewById(R.id.review_sub_loading_lay);
			waitFor("retry view", () -> retry.getVisibility() == View.VISIBLE);
		}
		assertTrue(text(s, R.id.review_inc_sub_txt).endsWith(s.getString(R.string.hint_retry)));
		click(s, R.id.review_sub_loading_lay);
		ListView list = (ListView) s.findViewById(R.id.review_all_listview_reviews);
		waitFor("reviews", () -> list.getCount() > 0);
		assertEquals(View.GONE, s.findViewById(R.id.review_sub_loading_lay).getVisibility());
	}
}
