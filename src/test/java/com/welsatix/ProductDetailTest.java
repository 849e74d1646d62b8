/*
 * Drives the product detail screen under Robolectric against the test backend: each test builds a
 * ProductScreen from a ProductNode passed in the "you_value" extra, waits for its asynchronous
 * load, then checks the rendered views, toasts and started intents. Helpers post reviews through
 * ProductControl directly, so the server already holds data when the screen opens. Login state,
 * network switching and waiting come from the shared base class. Order inside each test matters,
 * because later steps read what earlier clicks changed on the server.
 */
package com.welsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import config.ErrorMsg;
import httpcontrol.ProductControl;
import node.ProductNode;
import node.UserInfoNode;
import utils.TaoInstallation;

public class ProductDetailTest extends AppTestBase {

	/**
	 * Builds the node the way the app parses server lists: a one-element JSONArray holding the
	 * backend's product JSON goes through parseProdByJsonArray, and element 0 is the populated
	 * node. setup() runs create, start and resume, so loading has already begun when this returns.
	 */
	private ProductScreen open(int pid) {
		ProductNode node = ProductControl.parseProdByJsonArray(new JSONArray().put(backend.product(pid))).get(0);
		return Robolectric.buildActivity(ProductScreen.class, new Intent().putExtra("you_value", node)).setup().get();
	}

	/**
	 * The detail counts as loaded once the sub-loading layout is GONE. Asserting on view text
	 * before this would race the network callback.
	 */
	private static void loaded(ProductScreen screen) {
		waitFor("detail", () -> screen.findViewById(R.id.prod_detail_sub_loading_lay).getVisibility() == View.GONE);
	}

	/**
	 * Posts a review outside the UI and blocks until ProductControl replies on the main looper.
	 * Message.obtain copies the message because the looper recycles the original after
	 * handleMessage returns. Only the arrival of a reply is checked here, not its what code.
	 */
	private static void review(UserInfoNode who, int pid, String text, int score) {
		AtomicReference<Message> answer = new AtomicReference<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer.set(Message.obtain(msg));
			}
		};
		// Only the user fields, product id, text and score vary. In the slot ReviewTest fills with
		// the negated age id this passes -3. Status 2 is the one that makes the detail count the
		// user as "in use" below.
		new ProductControl(app(), handler).postReview(who.getUid(), 0, who.getNickname(), who.getToken(), who.getDeviceCode(),
				pid, text, score, -3, who.getSkinId(), 2, 1, "0", "", 0);
		waitFor("review", () -> answer.get() != null);
	}

	/**
	 * Joins a grade bar's score text and count text with a space, so one assert checks both, for
	 * example "4' " followed by the formatted count of one.
	 */
	private static String grade(ProductScreen screen, int id) {
		View bar = screen.findViewById(id);
		return ((TextView) bar.findViewById(R.id.sub_grade_widget_score_txt)).getText() + " "
				+ ((TextView) bar.findViewById(R.id.sub_grade_widget_number_txt)).getText();
	}

	@Test
	public void detailShowsProductSkinsQuestionsReviewsAndScores() {
		// The review is posted before the skin and age are changed, so the screen opened
		// afterwards sees skin 8 and age 3 rather than the values the review was sent with.
		review(loggedIn(), 1031, "吸收快，很滋润", 80);
		UserInfoNode me = loggedIn();
		me.setSkinId("8");
		me.setAgeId(3);
		ProductScreen screen = open(1031);
		loaded(screen);
		assertEquals("玻尿酸保湿精华", text(screen, R.id.product_detail_title_txt));
		assertEquals("参考价：￥289", text(screen, R.id.product_detail_view_price_txt));
		assertEquals("1人在用", text(screen, R.id.product_number_inusing_txt));
		assertEquals("1条点评", text(screen, R.id.product_number_review_txt));
		// Nobody has wished for this product, so the wish counter is hidden rather than showing
		// zero.
		assertEquals(View.GONE, screen.findViewById(R.id.product_number_wish_txt).getVisibility());
		assertEquals("玻尿酸保湿精华，高浓度补水成分，深入滋润。", text(screen, R.id.product_details_cont_body_txt));
		assertEquals(screen.getString(R.string.ui_skin3_gan_only), text(screen, R.id.prod_skin_name_txt1));
		assertEquals("脸颊: 脸颊容易泛红", text(screen, R.id.item_prod_question_name));
		assertEquals("吸收快，很滋润", text(screen, R.id.review_content_txt));
		assertEquals(2, ((ViewGroup) screen.findViewById(R.id.product_latest_third_container)).getChildCount());
		// Each grade bar shows its own score with a count of one review. grade_3 is also checked
		// for progress 80, the score posted above.
		assertEquals("5' " + screen.getString(R.string.info_default_number, "1"), grade(screen, R.id.grade_1));
		assertEquals("4' " + screen.getString(R.string.info_default_number, "1"), grade(screen, R.id.grade_3));
		assertEquals("3' " + screen.getString(R.string.info_default_number, "1"), grade(screen, R.id.grade_6));
		assertEquals(80, ((ProgressBar) screen.findViewById(R.id.grade_3).findViewById(R.id.sub_grade_bar_prog)).getProgress());
		// The big image arrives asynchronously, so the test polls until a BitmapDrawable is set.
		// It then checks one pixel's colour to be sure it is the product photo and not just any
		// bitmap.
		waitFor("photo", () -> {
			Drawable photo = ((ImageView) screen.findViewById(R.id.product_img_big)).getDrawable();
			return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getPixel(1, 1) == 0xFFF4D6E0;
		});

		// Opening the more menu fills the social service's share content with the share2 template
		// plus the product's detail link. The test reads it back from the same service instance
		// the screen uses.
		click(screen, R.id.product_top_more_btn);
		assertEquals(screen.getString(R.string.share2, "玻尿酸保湿精华", "玻尿酸保湿精华，高浓度补水成分，深入滋润。")
				+ "http://www.shop.example/detail.php?id=1031",
				UMServiceFactory.getUMSocialService("app.welsatix.com", RequestType.SOCIAL).getShareContent());
	}

	@Test
	public void unknownProductShowsTheServerError() {
		// A bare node carrying only an id the backend does not know makes the detail request fail.
		// The screen toasts ErrorMsg's text for code 404.
		skinChosen();
		ProductNode gone = new ProductNode();
		gone.setProdId(999);
		Robolectric.buildActivity(ProductScreen.class, new Intent().putExtra("you_value", gone)).setup();
		waitForToast(ErrorMsg.getErrorMessage("404"));
	}

	/**
	 * The wish button's left compound drawable marks the wished state: present when the user
	 * wishes for the product, null otherwise.
	 */
	private static Drawable wishIcon(ProductScreen screen) {
		return ((TextView) screen.findViewById(R.id.product_btm_wish_touse_btn)).getCompoundDrawables()[0];
	}

	@Test
	public void afterAFailedLoadActionsWaitAndOtherKeysPass() throws Exception {
		loggedIn();
		ProductScreen screen;
		// The detail opens with the network off, so the load fails and the status text ends with
		// the retry hint. Leaving the try block restores the network, but nothing retries, so the
		// checks below run against the failed screen.
		try (AutoCloseable net = offline()) {
			screen = open(1046);
			ProductScreen shown = screen;
			waitFor("retry", () -> text(shown, R.id.prod_details_sub_txt).endsWith(shown.getString(R.string.hint_retry)));
		}
		// With no product loaded, the wish button refuses with hint_disable. onKeyDown returns
		// false for keys the screen does not handle, such as volume up.
		click(screen, R.id.product_btm_wish_touse_btn);
		assertEquals(screen.getString(R.string.hint_disable), latestToast());
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void wishAndUnwishNeedLoginAndFollowTheServer() {
		skinChosen();
		ProductScreen screen = open(1045);
		loaded(screen);
		// The first tap is anonymous: it toasts the login hint and starts LoginScreen instead of
		// calling the server.
		click(screen, R.id.product_btm_wish_touse_btn);
		assertEquals(screen.getString(R.string.hint_login_good), latestToast());
		assertEquals(LoginScreen.class.getName(), nextStarted().getComponent().getClassName());

		// After login, the same screen instance handles the tap, so login state is read at click
		// time.
		loggedIn();
		click(screen, R.id.product_btm_wish_touse_btn);
		waitForToast(screen.getString(R.string.hint_mark_wish_ok));
		assertTrue(wishIcon(screen) != null);
		// Reopening shows the wish was stored on the server: the wish count, the user's own entry
		// text and the icon all reflect it.
		screen = open(1045);
		loaded(screen);
		assertEquals("1人想用", text(screen, R.id.product_number_wish_txt));
		assertEquals(screen.getString(R.string.ui_i_wish), text(screen, R.id.review_content_txt));
		assertTrue(wishIcon(screen) != null);

		// A second tap removes the wish. After reopening, the whole number layout is GONE because
		// no counts remain, and a further tap wishes again.
		click(screen, R.id.product_btm_wish_touse_btn);
		waitForToast(screen.getString(R.string.hint_mark_wish_no));
		assertNull(wishIcon(screen));
		screen = open(1045);
		loaded(screen);
		assertEquals(View.GONE, screen.findViewById(R.id.product_number_layout).getVisibility());
		assertNull(wishIcon(screen));
		click(screen, R.id.product_btm_wish_touse_btn);
		waitForToast(screen.getString(R.string.hint_mark_wish_ok));
	}

	@Test
	public void shareCarriesTheTextAndBuyOpensTheCountedLinkInTheBrowser() {
		skinChosen();
		ProductScreen screen = open(1044);
		loaded(screen);
		// This product's share text uses the share1 template, unlike the share2 text in the detail
		// test.
		click(screen, R.id.product_top_more_btn);
		assertEquals(screen.getString(R.string.share1, "清洁泥膜", "清洁泥膜，涂抹即可，使用方便。") + "http://www.shop.example/detail.php?id=1044",
				UMServiceFactory.getUMSocialService("app.welsatix.com", RequestType.SOCIAL).getShareContent());

		// Tapping the price opens the browser screen, and the backend's tap counter for the
		// product rising to one shows the buy tap was reported.
		click(screen, R.id.product_detail_view_price_txt);
		WebBrowserScreen web = ProductTest.follow(WebBrowserScreen.class);
		waitFor("tap counted", () -> backend.product(1044).optInt("taps") == 1);
		WebView view = (WebView) web.findViewById(R.id.webview_webview);
		ShadowWebView page = shadowOf(view);
		// The expected item link carries the installation-specific sid and the ttid parameter. The
		// same suffix is reused for the mobile URL below.
		String sid = "sid=" + TaoInstallation.id(web) + "&ttid=YOUR_TTID", link = "http://item.shop.example/item.htm?id=501044&" + sid;
		assertEquals(link, page.getLastLoadedUrl());
		// The shadow WebView keeps no real history, so entries are pushed by hand. Calling
		// onPageStarted directly simulates navigation: it shows the progress bar and makes the
		// screen load the mobile form of the item page.
		page.pushEntryToHistory(link);
		page.getWebViewClient().onPageStarted(view, link, null);
		assertEquals(View.VISIBLE, web.findViewById(R.id.webview_prog_loading).getVisibility());
		String mobile = "http://a.m.taobao.com/i501044.htm?" + sid;
		assertEquals(mobile, page.getLastLoadedUrl());
		page.pushEntryToHistory(mobile);
		// Back moves to the previous history entry instead of closing, so onKeyDown returns true.
		// Next, prior and refresh map to forward, back and reload, and only close finishes the
		// activity.
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(link, view.getOriginalUrl());
		click(web, R.id.webview_next_txt);
		assertEquals(mobile, view.getOriginalUrl());
		click(web, R.id.webview_prior_txt);
		assertEquals(link, view.getOriginalUrl());
		click(web, R.id.webview_refresh_txt);
		assertEquals(1, page.getReloadInvocations());
		assertFalse(web.isFinishing());
		click(web, R.id.webview_close_txt);
		assertTrue(web.isFinishing());
	}
}
