/*
 * Covers the user's own area, reached from the main screen: the login gate on each entry, an entry
 * not offered yet, and the wish, using and used product lists with their paging, retry and rows.
 * Reviews are posted through ReviewTest.post so each list holds products with a known status.
 * Every list screen is opened from the mine screen by following the started Intent. The last test
 * calls ProductUserAdapter directly to check a row reused for another product.
 */
package com.welsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import adapter.ProductUserAdapter;
import node.CommentNode;
import node.ProductNode;
import node.ReviewNode;
import node.UserInfoNode;

public class UserProductsTest extends AppTestBase {

	private static UserAllMineActivity mine() {
		TabMainScreen main = Robolectric.buildActivity(TabMainScreen.class).setup().get();
		((TabHost) main.findViewById(R.id.main_tabhost)).getCurrentView().findViewById(R.id.baike_top_mine).performClick();
		Intent i = nextStarted();
		assertEquals(UserAllMineActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(UserAllMineActivity.class, i).setup().get();
	}

	private static <T extends AABaseActivity> T open(UserAllMineActivity mine, int entry, Class<T> screen) {
		click(mine, entry);
		Intent i = nextStarted();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/**
	 * Takes a View rather than an Activity so it can also read adapter rows built outside any
	 * screen.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void eachEntryAsksALoggedOutUserToLogIn() {
		UserAllMineActivity mine = mine();
		for (int entry : new int[] { R.id.mine_tips_collected, R.id.mine_prod_wish, R.id.mine_prod_using, R.id.mine_prod_used,
				R.id.mine_reply_topic, R.id.mine_bottle }) {
			click(mine, entry);
			assertEquals(mine.getString(R.string.hint_login_good), latestToast());
			assertEquals(LoginScreen.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void repliedTopicsEntryTellsALoggedInUserItComesLater() {
		loggedIn();
		UserAllMineActivity mine = mine();
		click(mine, R.id.mine_reply_topic);
		assertEquals(mine.getString(R.string.hint_next_ver), latestToast());
		// For a logged-in user this entry only shows the later-version hint and starts nothing.
		assertNull(nextStarted());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void wishUsingAndUsedListTheUsersProductsWithThatStatusAndOpenThem() {
		UserInfoNode me = loggedIn();
		// The fourth argument matches the list each product lands in: 1 puts 1041 in wish, 2 puts
		// 1042 in using, 3 puts 1043 in used.
		ReviewTest.post(me, 1041, "7", 1, 0, "想用");
		ReviewTest.post(me, 1042, "7", 2, 80, "在用中");
		ReviewTest.post(me, 1043, "7", 3, 60, "用完了");
		int uid = me.getUid();
		String nick = me.getNickname();
		// The second loggedIn() switches the session to another user and changes me's fields, so
		// the uid and nickname saved above are set back for the mine screen.
		ReviewTest.post(loggedIn(), 1042, "3", 2, 100, "我也在用");
		me.setUid(uid);
		me.setNickname(nick);
		UserAllMineActivity mine = mine();
		// Each row holds the entry id, screen class, list id, product id, product title and the
		// user's own review text.
		Object[][] lists = { { R.id.mine_prod_wish, UserProdWishActivity.class, R.id.user_prod_wish_listview, 1041, "补水眼膜贴", "想用" },
				{ R.id.mine_prod_using, UserProdUsingActivity.class, R.id.user_prod_using_listview, 1042, "补水保湿面膜", "在用中" },
				{ R.id.mine_prod_used, UserProdUsedActivity.class, R.id.user_prod_used_listview, 1043, "美白亮肤面膜", "用完了" } };
		for (Object[] l : lists) {
			AABaseActivity s = open(mine, (Integer) l[0], (Class<AABaseActivity>) l[1]);
			ListView list = (ListView) s.findViewById((Integer) l[2]);
			// 3 rows per list, with the one product at position 1.
			waitFor("products", () -> list.getCount() == 3);
			View row = list.getAdapter().getView(1, null, list);
			assertEquals(l[4], text(row, R.id.item_comment_prod_title));
			assertTrue(text(row, R.id.item_comment_review_txt).startsWith("我说：" + l[5]));
			// Only 1042 also has the other user's review, so only its row shows the feedback area,
			// ending with that review.
			boolean theirs = l[3].equals(1042);
			assertEquals(theirs ? View.VISIBLE : View.GONE, row.findViewById(R.id.item_comment_feedback_lay).getVisibility());
			if (theirs)
				assertTrue(text(row, R.id.item_comment_theirs_txt).endsWith("正在用：我也在用"));
			list.performItemClick(null, 1, 1);
			Intent i = nextStarted();
			assertEquals(ProductScreen.class.getName(), i.getComponent().getClassName());
			assertEquals(l[3], ((ProductNode) i.getSerializableExtra("you_value")).getProdId());
		}
	}

	@Test
	public void usedListRetriesAfterAFailedLoadAndPagesByTheLastComment() throws Exception {
		UserInfoNode me = loggedIn();
		// Posts 21 used products, 1001 to 1021, one more than a page holds.
		for (int pid = 1001; pid <= 1021; pid++)
			ReviewTest.post(me, pid, "7", 3, 40, "用过" + pid);
		UserAllMineActivity mine = mine();
		UserProdUsedActivity s;
		// Only the opening load runs offline; the network is back before the retry click.
		try (AutoCloseable net = offline()) {
			s = open(mine, R.id.mine_prod_used, UserProdUsedActivity.class);
			View error = s.findViewById(R.id.user_prod_used_offline_txt);
			waitFor("error text", () -> error.getVisibility() == View.VISIBLE);
		}
		click(s, R.id.user_prod_used_offline_txt);
		ListView list = (ListView) s.findViewById(R.id.user_prod_used_listview);
		// 22 rows hold the first 20 products, newest first, with 1021 at position 1.
		waitFor("first page", () -> list.getCount() == 22);
		assertTrue(text(list.getAdapter().getView(1, null, list), R.id.item_comment_review_txt).startsWith("我说：用过1021"));
		((View) ReflectionHelpers.getField(list, "mFooterView")).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The next page continues after the last comment shown and adds only 1001, at position 21.
		waitFor("second page", () -> list.getCount() == 23);
		assertTrue(text(list.getAdapter().getView(21, null, list), R.id.item_comment_review_txt).startsWith("我说：用过1001"));
	}

	@Test
	public void aRecycledRowHidesTheFeedbackOfTheProductBeforeIt() {
		// The first row has another user's review (uid 2 against 1) and shows feedback; the second
		// product has none.
		ReviewNode theirs = new ReviewNode();
		theirs.setUid(2);
		CommentNode reviewed = new CommentNode(), alone = new CommentNode();
		reviewed.setUid(1);
		reviewed.setLastReviewNode(theirs);
		ProductUserAdapter adapter = new ProductUserAdapter(app(), List.of(reviewed, alone));
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_comment_feedback_lay).getVisibility());
		// The first row is passed back as convertView, so the second row must hide the feedback
		// area that the reused view still showed.
		assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.item_comment_feedback_lay).getVisibility());
	}
}
