/*
 * Drives the Baike screens end to end against the backend: from a problem row on the home tab to
 * categories, article and sharing, to the paged reply list with quick replies, answers,
 * experiences and SOS, and to products. Replies are seeded on the server through BaikeControl
 * before a screen opens. Screens are built with the intents the app itself started, and offline
 * runs make requests fail so the retry views can be checked.
 */
package com.welsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;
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
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import config.GlobalObj;
import config.GlobalResources;
import config.YouApplication;
import garrerix.YouWebView;
import httpcontrol.BaikeControl;
import node.BaikeNode;
import node.ReplyNode;
import node.UserInfoNode;
import youpulllist.XListView;

public class BaikeTest extends AppTestBase {

	/** Opens the problem row on the news tab and taps one of its three buttons; returns the started Intent. */
	private static Intent openFromHome(int row, int button) {
		TabMainScreen main = Robolectric.buildActivity(TabMainScreen.class).setup().get();
		View tab = ((TabHost) main.findViewById(R.id.main_tabhost)).getCurrentView();
		ListView problems = (ListView) tab.findViewById(R.id.blog_pull_listview);
		// getChildCount counts only laid-out children, so this waits until the wanted row exists
		// on screen before it is clicked.
		waitFor("rows", () -> problems.getChildCount() > row);
		problems.performItemClick(problems.getChildAt(row), row, row);
		// The tap reveals the row's button panel; its buttons are clicked only once it is visible.
		waitFor("panel", () -> problems.getChildAt(row).findViewById(R.id.hufu_act_layout).getVisibility() == View.VISIBLE);
		problems.getChildAt(row).findViewById(button).performClick();
		// The button starts the next screen, and its intent is taken from the queue here.
		return nextStarted();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void problemOpensCategoriesWithIconsThenArticleWhichShares() {
		BaikeCategoryActivity cats = open(BaikeCategoryActivity.class, openFromHome(0, R.id.item_hufu_baike));
		assertEquals("痘痘", text(cats, R.id.baike_class_title));
		GridView grid = (GridView) cats.findViewById(R.id.baike_class_listview);
		waitFor("categories", () -> grid.getChildCount() == 2);
		assertEquals("护理方法", ((BaikeNode) grid.getItemAtPosition(1)).getCategory());
		View cell = grid.getChildAt(1);
		assertEquals("护理方法", ((TextView) cell.findViewById(R.id.baike_class_name)).getText().toString());
		// The second cell's icon must be built from entry 4 of the GlobalResources skin class icon
		// list.
		assertEquals(GlobalResources.getSkinClassIconList()[4],
				shadowOf(cell.findViewById(R.id.baike_class_item_icon).getBackground()).getCreatedFromResId());

		grid.performItemClick(cell, 1, 1);
		BaikeDetailActivity detail = open(BaikeDetailActivity.class, nextStarted());
		assertEquals("痘痘-护理方法", text(detail, R.id.baike_detail_title));
		YouWebView web = (YouWebView) detail.findViewById(R.id.baike_detail_webview);
		// The article arrives through loadDataWithBaseURL, so the test waits for that call and
		// then reads its data.
		waitFor("article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("不要用手挤痘"));
		click(detail, R.id.baike_detail_top_share);
		// Sharing must set the social service's content to hint_share_cont formatted with the
		// article HTML; the test looks up the same service descriptor to read it.
		assertEquals(detail.getString(R.string.hint_share_cont, html), UMServiceFactory
				.getUMSocialService("app.share-site.example", RequestType.SOCIAL).getShareContent());
	}

	/** Runs the action with the proxy pointing at a closed port, so requests fail as when offline. */
	private static void offline(Runnable action) throws Exception {
		// try-with-resources puts the proxy port back even when the action fails.
		try (AutoCloseable net = offline()) {
			action.run();
		}
	}

	@Test
	public void failedCategoryLoadRetriesAndMissingArticleShowsItsErrorAndCannotBeShared() throws Exception {
		BaikeNode node = new BaikeNode();
		node.setBaikeID("6");
		node.setSkinShowName("黑头");
		Intent intent = new Intent(app(), BaikeCategoryActivity.class).putExtra("you_param", node);
		// One-slot array, because the lambda below cannot assign a local variable but must hand
		// the activity out.
		BaikeCategoryActivity[] cats = new BaikeCategoryActivity[1];
		offline(() -> {
			cats[0] = open(BaikeCategoryActivity.class, intent);
			// The wait stays inside the offline block, so the first load fails before the proxy
			// port is restored.
			waitFor("offline text", () -> cats[0].findViewById(R.id.baike_class_offline_txt).getVisibility() == View.VISIBLE);
		});
		assertTrue(latestToast(), latestToast().length() > 0);
		GridView grid = (GridView) cats[0].findViewById(R.id.baike_class_listview);
		assertEquals(0, grid.getCount());
		// Tapping the offline text retries, now online; the test expects both categories and the
		// text hidden again.
		click(cats[0], R.id.baike_class_offline_txt);
		waitFor("categories", () -> grid.getCount() == 2);
		assertEquals(View.GONE, cats[0].findViewById(R.id.baike_class_offline_txt).getVisibility());

		// Same problem, but with class id 999 the test expects the article error toast, and
		// sharing then only shows hint_next_share.
		node.setClassID(999);
		BaikeDetailActivity detail = open(BaikeDetailActivity.class, new Intent(app(), BaikeDetailActivity.class).putExtra("you_param", node));
		waitForToast("错误链接，神马情况");
		click(detail, R.id.baike_detail_top_share);
		assertEquals(detail.getString(R.string.hint_next_share), latestToast());
	}

	/** Posts replies to a problem through the app's BaikeControl as the logged-in user. */
	private static void postReplies(String probid, int count) {
		UserInfoNode me = YouApplication.getInstance().getUserInfo();
		AtomicInteger done = new AtomicInteger();
		// Counts every reply message, whatever its result, so the wait below ends once each post
		// has answered.
		BaikeControl control = new BaikeControl(app(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done.incrementAndGet();
			}
		});
		for (int i = 1; i <= count; i++)
			control.postBaikeReply(probid, me.getDeviceCode(), me.getNickname(), me.getUid(), 0, "reply " + i, "", me.getSkinId());
		waitFor("replies posted", () -> done.get() == count);
	}

	private static XListView replyList(Activity screen) {
		return (XListView) screen.findViewById(R.id.baike_replylist_listview);
	}

	private static int rows(XListView list) {
		// The list adapter is a HeaderViewListAdapter; the wrapped adapter's count is the data
		// rows alone, without header or footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static ReplyNode reply(XListView list, int row) {
		// Adapter positions include the header views, so data row 0 sits right after them.
		return (ReplyNode) list.getItemAtPosition(list.getHeaderViewsCount() + row);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void topicButtonListsRepliesPagedAndQuickReplyAppends() {
		loggedIn();
		// 21 replies, one more than the 20 the first page holds, so the second page has exactly
		// one row.
		postReplies("3", 21);
		BaikeReplyListActivity screen = open(BaikeReplyListActivity.class, openFromHome(2, R.id.item_hufu_topic));
		assertEquals("讨论·红血丝", text(screen, R.id.baike_replylist_title));
		XListView list = replyList(screen);
		waitFor("first page", () -> rows(list) == 20);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The last adapter position is the footer; its view is fetched and clicked to load the
		// next page.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		// Lets two seconds of delayed main-looper work run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor("second page", () -> rows(list) == 21);
		Set<String> texts = new HashSet<>();
		for (int i = 0; i < 21; i++)
			texts.add(reply(list, i).getContent());
		// 21 distinct contents show the second page did not repeat a first-page reply.
		assertEquals(21, texts.size());

		click(screen, R.id.baikereply_fast_post_btn);
		assertEquals(screen.getString(R.string.send_reply_less), latestToast());
		type(screen, R.id.baikereply_fast_edit, "很有用");
		click(screen, R.id.baikereply_fast_post_btn);
		waitFor("my reply", () -> rows(list) == 22);
		// The own reply is appended as the last row, number 21, and the edit field is cleared.
		assertEquals("很有用", reply(list, 21).getContent());
		assertEquals("", text(screen, R.id.baikereply_fast_edit));
	}

	@Test
	public void tapOnReplyAnswersThatReplyAndExperienceShowsOnReturn() {
		loggedIn();
		postReplies("4", 3);
		ActivityController<BaikeReplyListActivity> controller = Robolectric
				.buildActivity(BaikeReplyListActivity.class, openFromHome(3, R.id.item_hufu_topic)).setup();
		XListView list = replyList(controller.get());
		// Also waits for more children than rows, so the header and the reply rows are laid out.
		waitFor("replies", () -> rows(list) == 3 && list.getChildCount() > 3);
		int position = list.getHeaderViewsCount() + 1;
		// Reply 1's adapter position counts the headers, while getChildAt takes an index among
		// visible children, hence the subtraction of the first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Intent answer = nextStarted();
		// The answer screen gets REPLY_FLAG_RPY and the tapped reply under you_value.
		assertEquals(BaikeReplyListActivity.REPLY_FLAG_RPY, answer.getIntExtra("you_action", 0));
		ReplyNode target = (ReplyNode) answer.getSerializableExtra("you_value");
		assertEquals(reply(list, 1).getContent(), target.getContent());

		BaikeReplyPostActivity post = open(BaikeReplyPostActivity.class, answer);
		assertEquals("回复 " + target.getNickname(), text(post, R.id.baike_replypost_title));
		click(post, R.id.baike_reply_post_send_btn);
		assertEquals(post.getString(R.string.send_reply_less), latestToast());
		type(post, R.id.baike_reply_post_edit, "谢谢");
		click(post, R.id.baike_reply_post_send_btn);
		waitFor("answer posted", post::isFinishing);
		controller.pause().resume();
		assertEquals("To " + target.getNickname() + "://谢谢", reply(list, 3).getContent());

		click(controller.get(), R.id.sub_bk_head_exp);
		Intent share = nextStarted();
		assertEquals(BaikeReplyListActivity.REPLY_FLAG_EXP, share.getIntExtra("you_action", 0));
		BaikeReplyPostActivity exp = open(BaikeReplyPostActivity.class, share);
		type(exp, R.id.baike_reply_post_edit, "我的经验");
		click(exp, R.id.baike_reply_post_send_btn);
		waitFor("experience posted", exp::isFinishing);
		controller.pause().resume();
		// The experience is appended as row 4 and carries status 5.
		assertEquals(5, reply(list, 4).getStatus());

		// A new screen on the same intent reloads from the server, where the experience comes
		// first and the answer second.
		XListView again = replyList(open(BaikeReplyListActivity.class, controller.getIntent()));
		waitFor("stored replies", () -> rows(again) == 5);
		assertEquals("我的经验", reply(again, 0).getContent());
		assertEquals(5, reply(again, 0).getStatus());
		assertEquals("To " + target.getNickname() + "://谢谢", reply(again, 1).getContent());
	}

	private static Intent topicOf(String id, String name) {
		BaikeNode node = new BaikeNode();
		node.setBaikeID(id);
		node.setSkinShowName(name);
		return new Intent(app(), BaikeReplyListActivity.class).putExtra("you_param", node);
	}

	@Test
	public void repliesNeedLoginAndSosIsSentOnlyOnce() {
		// GlobalObj keeps the SOS flag globally, so it is cleared first to let this test send one.
		GlobalObj.getObject().setHasSentSos(false);
		BaikeReplyListActivity screen = open(BaikeReplyListActivity.class, topicOf("5", "色斑"));
		XListView list = replyList(screen);
		type(screen, R.id.baikereply_fast_edit, "求助");
		click(screen, R.id.baikereply_fast_post_btn);
		// Logged out, a quick reply only shows hint_login_good and starts LoginScreen.
		assertEquals(screen.getString(R.string.hint_login_good), latestToast());
		assertEquals(LoginScreen.class.getName(), nextStarted().getComponent().getClassName());
		click(screen, R.id.sub_bk_head_exp);
		assertEquals(LoginScreen.class.getName(), nextStarted().getComponent().getClassName());

		// The login happens after the screen opened, and the SOS below still goes through.
		loggedIn();
		click(screen, R.id.sub_bk_head_sos);
		View panel = screen.findViewById(R.id.baikereply_sos_lay);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(screen, R.id.baikereply_sos_txt);
		assertEquals(View.GONE, panel.getVisibility());
		waitFor("sos row", () -> rows(list) == 1);
		assertEquals(2, reply(list, 0).getStatus());
		assertEquals("sos", reply(list, 0).getContent());
		assertTrue(GlobalObj.getObject().isHasSentSos());

		click(screen, R.id.sub_bk_head_sos);
		click(screen, R.id.baikereply_sos_txt);
		// A second SOS is refused with hint_sos_limit and no loading indicator is shown.
		assertEquals(screen.getString(R.string.hint_sos_limit), latestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.baike_replylist_top_loading).getVisibility());
		// A fresh screen still shows one row, so only one SOS was stored.
		XListView again = replyList(open(BaikeReplyListActivity.class, topicOf("5", "色斑")));
		waitFor("stored sos", () -> rows(again) == 1);
	}

	@Test
	public void replyAndSosSentTogetherBothShow() {
		GlobalObj.getObject().setHasSentSos(false);
		loggedIn();
		BaikeReplyListActivity screen = open(BaikeReplyListActivity.class, topicOf("8", "痘印"));
		XListView list = replyList(screen);
		// Waits for the first load to end before anything is posted.
		waitFor("empty list", () -> screen.findViewById(R.id.baike_replylist_top_loading).getVisibility() == View.GONE);
		type(screen, R.id.baikereply_fast_edit, "求助");
		click(screen, R.id.baikereply_fast_post_btn);
		click(screen, R.id.sub_bk_head_sos);
		click(screen, R.id.baikereply_sos_txt);
		// Both are sent without waiting for each other, and both rows must show, the quick reply
		// first.
		waitFor("both rows", () -> rows(list) == 2);
		assertEquals("求助", reply(list, 0).getContent());
		assertEquals("sos", reply(list, 1).getContent());
		assertEquals(2, reply(list, 1).getStatus());
	}

	@Test
	public void failedReplyLoadRetriesAndFailedAnswerKeepsItsAddresseeOnRetry() throws Exception {
		BaikeReplyListActivity[] screen = new BaikeReplyListActivity[1];
		offline(() -> {
			screen[0] = open(BaikeReplyListActivity.class, topicOf("7", "粉刺"));
			waitFor("offline text", () -> screen[0].findViewById(R.id.baikereply_offline).getVisibility() == View.VISIBLE);
		});
		assertEquals(latestToast(), text(screen[0], R.id.baikereply_offline));
		loggedIn();
		// One reply is posted meanwhile, so the retry below has exactly one row to find.
		postReplies("7", 1);
		click(screen[0], R.id.baikereply_offline);
		XListView list = replyList(screen[0]);
		waitFor("replies", () -> rows(list) == 1);
		assertEquals(View.GONE, screen[0].findViewById(R.id.baikereply_offline).getVisibility());

		ReplyNode target = reply(list, 0);
		// Builds the answer intent by hand: the same topic, action 1 and the reply being answered.
		Intent answer = new Intent(screen[0], BaikeReplyPostActivity.class).putExtra("you_param", screen[0].getIntent()
				.getSerializableExtra("you_param")).putExtra("you_action", 1).putExtra("you_value", target);
		BaikeReplyPostActivity post = open(BaikeReplyPostActivity.class, answer);
		type(post, R.id.baike_reply_post_edit, "同问");
		offline(() -> {
			click(post, R.id.baike_reply_post_send_btn);
			// The send button is enabled again once the failed attempt has been handled.
			waitFor("failure toast", () -> post.findViewById(R.id.baike_reply_post_send_btn).isEnabled());
		});
		assertFalse(post.isFinishing());
		click(post, R.id.baike_reply_post_send_btn);
		waitFor("answer posted", post::isFinishing);
		assertEquals("To " + target.getNickname() + "://同问", YouApplication.getInstance().getMyReplyNode().getContent());
	}

	@Test
	public void productsButtonOpensScreenWhoseBackCloses() {
		BaikeProductActivity prod = open(BaikeProductActivity.class, openFromHome(1, R.id.item_hufu_prod));
		assertEquals(prod.getString(R.string.hufu_prob_prod), text(prod, R.id.bk_prod_title_txt));
		click(prod, R.id.bk_prod_back_txt);
		assertTrue(prod.isFinishing());
	}
}
