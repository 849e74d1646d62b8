/*
 * Exercises the tips feature against the backend: the paged, pull-to-refresh feed and its one-hour
 * cache, and the article screen with its collect toggle, tag panel and related products. It also
 * covers the per-tag list, the user's collected tips, and how network and server errors are shown.
 * Screens are built with Robolectric; each navigation is checked by reading the next started
 * Intent and building the target from it with follow. Loading is awaited with waitFor on list
 * counts or loading views. offline() and via() cut or reroute the app's HTTP traffic for one block
 * and restore it afterwards. The private helpers at the end wrap these steps so each test reads as
 * user actions.
 */
package com.welsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import garrerix.YouWebView;
import httpcontrol.BlogControl;
import node.BlogNode;
import node.ProductNode;
import node.UserInfoNode;
import utils.CalendarUtil;
import utils.SPUtil;

public class TipTest extends AppTestBase {
	/**
	 * Titles of the seeded tips, used to check which tip sits at a position: in the feed TITLES[3]
	 * is at row 1 and, after the second page, TITLES[0] is at row 12.
	 */
	private static final String[] TITLES = { "秋冬换季如何做好保湿", "防晒霜到底该怎么涂", "痘痘肌的正确清洁方式", "敏感肌的护肤原则" };

	@Test
	public void tipsTabPagesRefreshesAndOpensTheArticle() {
		skinChosen();
		TabMainScreen main = Robolectric.buildActivity(TabMainScreen.class).setup().get();
		// main_radio_prod switches to the tips tab, whose tag is prod, as StartTest's tab test
		// also shows.
		click(main, R.id.main_radio_prod);
		ListView list = (ListView) ((TabHost) main.findViewById(R.id.main_tabhost)).getCurrentView()
				.findViewById(R.id.tip_pull_listview);
		// getCount is the ListView's count, which includes any header and footer rows, so 12 is a
		// row count and not the number of tips.
		waitFor("first page", () -> list.getCount() == 12);
		assertEquals(TITLES[3], tip(list, 1).getTitle());
		pullUp(list);
		// The second page adds 2 rows, taking the count from 12 to 14.
		waitFor("second page", () -> list.getCount() == 14);
		assertEquals(TITLES[0], tip(list, 12).getTitle());
		// A drag from y 100 down to 600 in 20-pixel moves pulls the list down far enough to start
		// a refresh; all the events share one timestamp.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 600; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// Lets the refresh's delayed work run; the reload leaves only the first page, so the count
		// drops back from 14 to 12.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor("refreshed first page", () -> list.getCount() == 12);
		// Position 1 is the newest tip, so the article opened must carry TITLES[3].
		list.performItemClick(null, 1, 0);
		TipViewScreen view = follow(TipViewScreen.class);
		assertEquals(TITLES[3], text(view, R.id.subject_detail_title_txt));
	}

	@Test
	public void feedComesFromTheOneHourCacheAndPagesOnFromIt() throws Exception {
		skinChosen();
		// Loads the feed online once, which fills the cache the later offline screens read.
		ListView first = feed();
		waitFor("first page", () -> first.getCount() == 12);
		// A new feed screen built offline still shows 12 rows, so they came from the cache.
		offline(() -> assertEquals("cached without the network", 12, feed().getCount()));
		ListView cached = feed();
		pullUp(cached);
		waitFor("second page", () -> cached.getCount() == 14);
		// Paging from a cached feed continues after the cached page rather than repeating it:
		// position 12 holds TITLES[0], as it does online.
		assertEquals("no page repeated", TITLES[0], tip(cached, 12).getTitle());
		offline(() -> assertEquals("both pages cached", 14, feed().getCount()));

		// Sets the saved blogtime to exactly one hour (3600 * 1000 ms) before now; the cache is
		// already refused at that age, so the limit is exclusive.
		SPUtil.saveLong(SPUtil.getDefaultSP(app()), "blogtime", CalendarUtil.getTimestamp() - 3600 * 1000);
		offline(() -> {
			TipHomeActivity stale = Robolectric.buildActivity(TipHomeActivity.class).setup().get();
			waitFor("network failure", () -> stale.findViewById(R.id.tips_top_loading).getVisibility() == View.GONE);
			// With the cache refused and the network off, the list keeps only its 2 rows without
			// tips.
			assertEquals("an hour old cache is not used", 2, ((ListView) stale.findViewById(R.id.tip_pull_listview)).getCount());
		});
	}

	@Test
	public void articleShowsItsBodyAndCollectsThenUncollects() {
		loggedIn();
		Intent intent = articleIntent(1);
		TipViewScreen view = article(intent);
		// The body is loaded into the web view with loadDataWithBaseURL, so the shadow's last such
		// call holds the article text.
		assertTrue(shadowOf((YouWebView) view.findViewById(R.id.subject_detail_cont_webview)).getLastLoadDataWithBaseURL().data
				.contains("精简步骤、成分温和"));
		// collectIcon is null while the tip is not collected and set once it is.
		assertNull(collectIcon(view));
		click(view, R.id.selected_collect_me);
		waitForToast(view.getString(R.string.hint_collect_ok));
		assertNotNull(collectIcon(view));

		// A fresh screen from the same Intent gets its collected state from the server, not from
		// the earlier screen.
		TipViewScreen again = article(intent);
		assertNotNull("the server keeps it collected", collectIcon(again));
		click(again, R.id.selected_collect_me);
		waitForToast(view.getString(R.string.hint_collect_not));
		assertNull(collectIcon(again));
		// A third screen confirms that the uncollect reached the server.
		assertNull(collectIcon(article(intent)));
	}

	@Test
	public void loggedOutUserIsAskedToLogInBeforeCollecting() {
		skinChosen();
		ActivityController<TipViewScreen> controller = Robolectric.buildActivity(TipViewScreen.class, articleIntent(1)).setup();
		TipViewScreen view = controller.get();
		waitFor("article", () -> view.findViewById(R.id.blogview_loading_lay).getVisibility() == View.GONE);
		click(view, R.id.selected_collect_me);
		// Collecting while logged out shows the login hint and starts the login screen instead of
		// sending a request.
		assertEquals(view.getString(R.string.hint_login_good), latestToast());
		assertEquals(LoginScreen.class.getName(), nextStarted().getComponent().getClassName());

		// The pause and resume around loggedIn() let the screen pick up the new login the way it
		// would on returning from the login screen.
		controller.pause();
		loggedIn();
		controller.resume();
		click(view, R.id.selected_collect_me);
		waitForToast(view.getString(R.string.hint_collect_ok));
	}

	@Test
	public void tagsPanelOpensTheTagListPagedByPageNumber() {
		skinChosen();
		// Feed row 9 is a tip with three tags, so the fourth tag slot stays hidden.
		TipViewScreen view = article(articleIntent(9));
		View panel = view.findViewById(R.id.subjectdetail_tags_lay);
		click(view, R.id.selected_tags_me);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("祛痘", text(view, R.id.blogdetail_tag1_txt));
		assertEquals("基础护肤", text(view, R.id.blogdetail_tag3_txt));
		assertEquals(View.GONE, view.findViewById(R.id.blogdetail_tag4_txt).getVisibility());
		click(view, R.id.blogdetail_tag_close_txt);
		assertEquals(View.GONE, panel.getVisibility());

		click(view, R.id.blogdetail_tag1_txt);
		TipTagListScreen one = follow(TipTagListScreen.class);
		assertEquals("祛痘", text(one, R.id.tagblogged_title_txt));
		ListView oneList = (ListView) one.findViewById(R.id.tagblogged_listviews);
		waitFor("tagged tips", () -> oneList.getCount() == 1);
		assertEquals(TITLES[2], tip(oneList, 0).getTitle());

		click(view, R.id.blogdetail_tag3_txt);
		TipTagListScreen all = follow(TipTagListScreen.class);
		ListView list = (ListView) all.findViewById(R.id.tagblogged_listviews);
		// This tag has enough tips for paging: 10 rows on page 1, 2 more on page 2, and page 3 is
		// empty.
		waitFor("page 1", () -> list.getCount() == 10);
		scrollToEnd(list);
		// A second idle event while page 2 is still loading must not ask again; an exact count of
		// 12 shows page 2 was added only once.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("page 2, asked once while loading", () -> list.getCount() == 12);
		scrollToEnd(list);
		// Reaching the end again asks for page 3, which is empty, so the loading footer hides and
		// the count stays at 12.
		waitFor("page 3 is empty", () -> all.findViewById(R.id.tagged_blog_loading_lay).getVisibility() == View.GONE);
		assertEquals(12, list.getCount());
		// Row 11 is the last tip of the tag list, TITLES[0].
		list.performItemClick(null, 11, 0);
		assertEquals(TITLES[0], text(follow(TipViewScreen.class), R.id.subject_detail_title_txt));
	}

	@Test
	public void relatedProductsLoadOnRequestOrAtTheEndAndOpenTheProduct() {
		skinChosen();
		TipViewScreen view = article(articleIntent(1));
		View panel = view.findViewById(R.id.subjectdetail_prod_lay);
		// The products text asks for the related products at once, without reaching the end of the
		// article.
		click(view, R.id.subjectdetail_products_txt);
		GridView grid = (GridView) view.findViewById(R.id.subjectdetail_prod_grids);
		waitFor("products", () -> grid.getCount() == 3);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(1005, ((ProductNode) grid.getItemAtPosition(0)).getProdId());
		grid.performItemClick(null, 1, 0);
		Intent product = nextStarted();
		assertEquals(ProductScreen.class.getName(), product.getComponent().getClassName());
		// The product is handed on in the you_value extra as a serializable ProductNode.
		assertEquals(1030, ((ProductNode) product.getSerializableExtra("you_value")).getProdId());
		// Back while the products panel is open closes the panel instead of finishing the screen.
		view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(view.isFinishing());

		TipViewScreen scrolled = article(articleIntent(2));
		// Scrolling the web view down to 400 loads the products without a tap.
		scrolled.findViewById(R.id.subject_detail_cont_webview).scrollTo(0, 400);
		GridView grid2 = (GridView) scrolled.findViewById(R.id.subjectdetail_prod_grids);
		waitFor("products at the end", () -> grid2.getCount() == 2);
		assertEquals(View.VISIBLE, scrolled.findViewById(R.id.subjectdetail_prod_lay).getVisibility());
	}

	@Test
	public void feedAndArticleLeaveOtherKeysThanBackToTheSystem() {
		skinChosen();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// false means volume keys are not consumed by the feed or the article.
		assertFalse(Robolectric.buildActivity(TipHomeActivity.class).setup().get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertFalse(article(articleIntent(1)).onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
	}

	@Test
	public void collectedTipsFromMineArePagedAndOpen() {
		skinChosen();
		UserAllMineActivity mine = Robolectric.buildActivity(UserAllMineActivity.class).setup().get();
		click(mine, R.id.mine_tips_collected);
		assertEquals(mine.getString(R.string.hint_login_good), latestToast());
		assertEquals(LoginScreen.class.getName(), nextStarted().getComponent().getClassName());

		UserInfoNode me = loggedIn();
		AtomicInteger answers = new AtomicInteger();
		// incrementAndGet() < 0 is always false here, so the callback only counts each reply.
		BlogControl control = new BlogControl(app(), new Handler(Looper.getMainLooper(), m -> answers.incrementAndGet() < 0));
		// Collects tips 1 to 12 through BlogControl directly, one request each, so 12 replies mean
		// all of them are stored.
		for (int id = 1; id <= 12; id++)
			control.markCollected(me.getUid(), id, 5, 1, "tip " + id);
		waitFor("collected", () -> answers.get() == 12);

		click(mine, R.id.mine_tips_collected);
		UserCollectedTipActivity collected = follow(UserCollectedTipActivity.class);
		ListView list = (ListView) collected.findViewById(R.id.user_collect_listview);
		waitFor("first page", () -> list.getCount() == 12);
		pullUp(list);
		waitFor("second page", () -> list.getCount() == 14);
		assertEquals(TITLES[0], tip(list, 12).getTitle());
		// Row 12 is a collected tip; its article opens with the collect marker set and the
		// related-products entry shown.
		list.performItemClick(null, 12, 0);
		TipViewScreen view = follow(TipViewScreen.class);
		waitFor("article", () -> collectIcon(view) != null);
		assertEquals(View.VISIBLE, view.findViewById(R.id.subjectdetail_products_txt).getVisibility());
	}

	@Test
	public void failedTagListOffersRetry() throws Exception {
		skinChosen();
		Intent intent = new Intent(app(), TipTagListScreen.class).putExtra("you_param", "保湿");
		// A one-element array lets the lambda pass the built screen out, because a lambda can only
		// capture effectively final locals.
		TipTagListScreen[] tags = new TipTagListScreen[1];
		offline(() -> {
			tags[0] = Robolectric.buildActivity(TipTagListScreen.class, intent).setup().get();
			// Offline, the loading view turns into a retry prompt whose text ends with hint_retry.
			waitFor("retry", () -> failed(tags[0], R.id.tagged_blog_sub_txt));
		});
		// The click on the loading view happens after offline() has restored the network, so the
		// retry succeeds.
		click(tags[0], R.id.tagged_blog_loading_lay);
		ListView list = (ListView) tags[0].findViewById(R.id.tagblogged_listviews);
		waitFor("tagged tips", () -> list.getCount() == 3);
		assertEquals(View.GONE, tags[0].findViewById(R.id.tagged_blog_loading_lay).getVisibility());
	}

	@Test
	public void serverErrorsAreShownAndStopTheLoading() throws Exception {
		skinChosen();
		Intent intent = articleIntent(1);
		// An empty BlogNode has nothing to open, so the screen shows its wrong-link toast and the
		// retry prompt.
		TipViewScreen missing = article(new Intent(app(), TipViewScreen.class).putExtra("you_param", new BlogNode()));
		assertEquals("错误链接，神马情况", latestToast());
		assertTrue(failed(missing, R.id.blogview_inc_sub_txt));

		// Answers every path with status 500 and no body; -1 as the length means no body is sent.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		// via points http.proxyPort at the failing server only while the block runs.
		via(failing.getAddress().getPort(), () -> {
			TipTagListScreen tags = Robolectric.buildActivity(TipTagListScreen.class,
					new Intent(app(), TipTagListScreen.class).putExtra("you_param", "保湿")).setup().get();
			// The tag list shows the bad-status toast and hides its loading view.
			waitForToast("异常响应码");
			assertEquals(View.GONE, tags.findViewById(R.id.tagged_blog_loading_lay).getVisibility());

			TipViewScreen view = Robolectric.buildActivity(TipViewScreen.class, intent).setup().get();
			View loading = view.findViewById(R.id.blogview_loading_lay);
			waitFor("detail error", () -> failed(view, R.id.blogview_inc_sub_txt));
			click(view, R.id.subjectdetail_products_txt);
			// The products request fails the same way; it hides the loading view again and shows
			// the same toast.
			waitFor("products error", () -> loading.getVisibility() == View.GONE);
			assertEquals("异常响应码", latestToast());
		});
		failing.stop(0);
	}

	private static BlogNode tip(ListView list, int position) {
		return (BlogNode) list.getItemAtPosition(position);
	}

	private static ListView feed() {
		return (ListView) Robolectric.buildActivity(TipHomeActivity.class).setup().get().findViewById(R.id.tip_pull_listview);
	}

	/** The feed row's Intent (row 1 is the newest tip, blog 12). */
	private static Intent articleIntent(int row) {
		// Each call builds a fresh feed and waits for its first page before clicking, so it costs
		// a full feed load.
		ListView list = feed();
		waitFor("feed", () -> list.getCount() == 12);
		list.performItemClick(null, row, 0);
		return nextStarted();
	}

	private static TipViewScreen article(Intent intent) {
		TipViewScreen view = Robolectric.buildActivity(TipViewScreen.class, intent).setup().get();
		// Stops waiting when the loading view hides or when it shows the retry prompt, so callers
		// can also use it for failing articles.
		waitFor("article", () -> view.findViewById(R.id.blogview_loading_lay).getVisibility() == View.GONE
				|| failed(view, R.id.blogview_inc_sub_txt));
		return view;
	}

	private static boolean failed(Activity screen, int loadingText) {
		// Only the ending is compared, so any text before the retry hint is allowed.
		return text(screen, loadingText).endsWith(screen.getString(R.string.hint_retry));
	}

	private static Object collectIcon(TipViewScreen view) {
		// Index 0 is the left compound drawable, which is set only while the tip is collected.
		return ((TextView) view.findViewById(R.id.selected_collect_me)).getCompoundDrawables()[0];
	}

	private static <T extends Activity> T follow(Class<T> type) {
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The target class is checked before the screen is built, so a wrong navigation fails here
		// with a clear message.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the load-more footer and lets the screen's two-second delay pass. */
	private static void pullUp(ListView list) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	private static void scrollToEnd(ListView list) {
		// The idle scroll state is delivered by hand to the list's OnScrollListener after the
		// selection moves to the last row.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void offline(Runnable run) throws Exception {
		// try-with-resources restores the network even when run throws.
		try (AutoCloseable net = offline()) {
			run.run();
		}
	}

	private static void via(int port, Runnable run) {
		// The previous port is put back in finally, so the app's clients return to the backend
		// even if run fails.
		String backend = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			run.run();
		} finally {
			System.setProperty("http.proxyPort", backend);
		}
	}
}
