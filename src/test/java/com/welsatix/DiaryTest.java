/*
 * Exercises the diary bottle screens against the backend: posting with an album or camera photo,
 * the plaza list with pull-down refresh, paging and agrees, the photo viewer, and the user's own
 * bottles with paging, context-menu delete and failure handling. Bottles are seeded and checked on
 * the server through DiaryControl via call, which waits for the handler's reply. The row helpers
 * take adapter position 0 as the header and the last one as the footer, so data row i sits at
 * position i + 1.
 */
package com.welsatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import httpcontrol.DiaryControl;
import node.AttachmentNode;
import node.DiaryNode;
import node.UserInfoNode;

public class DiaryTest extends AppTestBase {

	@Test
	public void postBottleWithAlbumPhotoFromPlazaThenPullDownShowsIt() throws Exception {
		UserInfoNode me = loggedIn();
		PlazaActivity plaza = plaza();
		click(plaza, R.id.plaza_btn_add);
		UserAddDiaryBottleScreen add = open(UserAddDiaryBottleScreen.class);
		click(add, R.id.add_diary_attach_imgs);
		// The attach button asks for content with ACTION_GET_CONTENT and expects a result.
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File photo = image(new File(app().getCacheDir(), "album.jpg"));
		// The picked URI is answered by a stubbed cursor whose data column holds the real file
		// path, so the app can read the photo from disk; each lookup finds its index through the
		// column list.
		Uri uri = Uri.parse("content://gallery.example/images/7");
		List<String> columns = Arrays.asList("_id", "_display_name", MediaStore.Images.Media.DATA);
		String[] row = { "7", "album.jpg", photo.getPath() };
		shadowOf(add.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String name) { return columns.indexOf(name); }
			public int getColumnIndexOrThrow(String name) { return columns.indexOf(name); }
			public String getString(int column) { return row[column]; }
			public boolean isClosed() { return true; }
		});
		// Delivers the pick as a successful result carrying that URI.
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(View.GONE, add.findViewById(R.id.add_bottle_hint_img).getVisibility());
		// The nano time makes the text unique, so the refreshed row can be found.
		String text = "album " + System.nanoTime();
		((EditText) add.findViewById(R.id.add_diary_describe_edt)).setText(text);
		click(add, R.id.add_diary_save_it);
		waitFor("posted", add::isFinishing);

		ListView list = list(plaza, R.id.plaza_pull_listview);
		long t = SystemClock.uptimeMillis();
		// A pull-down gesture: down at y 0, then move and up at y 600, all at x 10, each built
		// with the same down and event time.
		for (int[] a : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, a[0], 10, a[1], 0));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// After the refresh the new post must be the top row.
		waitFor("refreshed", () -> rows(list) > 0 && text.equals(rowText(list, 0, R.id.item_plaza_cont)));
		assertEquals(me.getNickname(), rowText(list, 0, R.id.item_plaza_nickname));
		assertEquals("刚刚", rowText(list, 0, R.id.item_plaza_time));
		assertEquals("赞+0", rowText(list, 0, R.id.item_plaza_agree_txt));
		row(list, 0).findViewById(R.id.item_plaza_real_att_image).performClick();
		// The photo tap starts the viewer with an attachment list; the first entry's web address
		// is read.
		String web = ((AttachmentNode) ((ArrayList<?>) nextStarted().getSerializableExtra("you_param")).get(0)).getWebUrl();
		try (InputStream in = new URL(web).openStream()) {
			// The bytes served there must equal the uploaded file exactly.
			assertArrayEquals("uploaded photo is served", Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void cameraPhotoAndTextAreBothRequired() throws Exception {
		// The camera flow is run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loggedIn();
		UserBottleActivity mine = Robolectric.buildActivity(UserBottleActivity.class).setup().get();
		click(mine, R.id.user_bottle_top_add_btn);
		UserAddDiaryBottleScreen add = open(UserAddDiaryBottleScreen.class);
		click(add, R.id.add_diary_save_it);
		// Saving with no photo shows hint_empty_image.
		assertEquals(add.getString(R.string.hint_empty_image), latestToast());

		click(add, R.id.add_diary_attach_camera);
		IntentForResult shot = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		shadowOf(add).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
		click(add, R.id.add_diary_save_it);
		assertEquals("a cancelled photo attaches nothing", add.getString(R.string.hint_empty_image), latestToast());

		click(add, R.id.add_diary_attach_camera);
		shot = shadowOf(add).getNextStartedActivityForResult();
		// Writes a JPEG at the path of the EXTRA_OUTPUT URI the app handed to the camera.
		image(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result has no data; the photo exists only at that output path.
		shadowOf(add).receiveResult(shot.intent, Activity.RESULT_OK, null);
		((EditText) add.findViewById(R.id.add_diary_describe_edt)).setText("   ");
		click(add, R.id.add_diary_save_it);
		// Whitespace-only text counts as empty and shows hint_empty_post.
		assertEquals(add.getString(R.string.hint_empty_post), latestToast());
		((EditText) add.findViewById(R.id.add_diary_describe_edt)).setText(" camera ");
		click(add, R.id.add_diary_save_it);
		waitFor("posted", add::isFinishing);

		UserBottleActivity again = Robolectric.buildActivity(UserBottleActivity.class).setup().get();
		ListView list = list(again, R.id.user_bottle_listview);
		waitFor("my bottle", () -> rows(list) == 1);
		// The text was saved without its surrounding spaces.
		assertEquals("camera", rowText(list, 0, R.id.item_userbottle_cont));
		assertEquals("获赞: 0", rowText(list, 0, R.id.item_userbottle_agree_txt));
	}

	@Test
	public void plazaPagesOnByPlazaIdAndAgreeAddsOneOnServerAndScreen() {
		UserInfoNode me = loggedIn();
		// Eleven bottles, one more than a page of ten, so paging can be checked.
		for (int i = 0; i < 11; i++)
			post(me, "page" + i);
		PlazaActivity plaza = plaza();
		ListView list = list(plaza, R.id.plaza_pull_listview);
		assertEquals(10, rows(list));
		assertEquals("page10", rowText(list, 0, R.id.item_plaza_cont));
		// The footer click asks for the next page, which holds the oldest post.
		footer(list).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor("second page", () -> rows(list) > 10);
		assertEquals("page0", rowText(list, 10, R.id.item_plaza_cont));

		row(list, 1).findViewById(R.id.item_plaza_agree_txt).performClick();
		// The agree tap raises that row's count from zero to one on screen.
		waitFor("agreed", () -> "赞+1".equals(rowText(list, 1, R.id.item_plaza_agree_txt)));
		PlazaActivity fresh = plaza();
		// A freshly loaded plaza shows the same count, so the agree reached the server.
		assertEquals("赞+1", rowText(list(fresh, R.id.plaza_pull_listview), 1, R.id.item_plaza_agree_txt));
	}

	@Test
	public void plazaPhotoOpensViewerOnThatDiarysPhoto() {
		UserInfoNode me = loggedIn();
		for (int i = 0; i < 3; i++)
			post(me, "view" + i);
		PlazaActivity plaza = plaza();
		ListView list = list(plaza, R.id.plaza_pull_listview);
		row(list, 1).findViewById(R.id.item_plaza_real_att_image).performClick();
		Intent intent = nextStarted();
		// you_value is the tapped row's index and you_param holds one attachment per listed row,
		// in list order.
		assertEquals(1, intent.getIntExtra("you_value", -1));
		ArrayList<?> pics = (ArrayList<?>) intent.getSerializableExtra("you_param");
		assertEquals(rows(list), pics.size());
		// The relative path given in post comes back under a full http address.
		assertEquals("http://img1.pictures.example/diary/view1.jpg", ((AttachmentNode) pics.get(1)).getWebUrl());

		UserPhotoViewScreen viewer = Robolectric.buildActivity(UserPhotoViewScreen.class, intent).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewphoto_full_viewpager);
		// The viewer opens on the tapped photo and draws one indicator per picture.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(pics.size(), ((LinearLayout) viewer.findViewById(R.id.viewphoto_indicate_lay)).getChildCount());
		pager.getChildAt(0).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void photoViewerWithNoPicturesCloses() {
		// Both a missing list and an empty one make the viewer finish at once.
		for (Intent intent : new Intent[] { new Intent(app(), UserPhotoViewScreen.class),
				new Intent(app(), UserPhotoViewScreen.class).putExtra("you_param", new ArrayList<AttachmentNode>()) })
			assertTrue(Robolectric.buildActivity(UserPhotoViewScreen.class, intent).setup().get().isFinishing());
	}

	@Test
	public void loggedOutUserIsSentToLoginFromMineAndAdd() {
		PlazaActivity plaza = plaza();
		for (int id : new int[] { R.id.plaza_btn_mine, R.id.plaza_btn_add }) {
			click(plaza, id);
			// Logged out, each button shows hint_login_good and starts LoginScreen.
			assertEquals(plaza.getString(R.string.hint_login_good), latestToast());
			assertEquals(LoginScreen.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void myBottlesPageAndMenuDeletesOnServerAndList() {
		UserInfoNode me = loggedIn();
		for (int i = 0; i < 11; i++)
			post(me, "mine" + i);
		click(plaza(), R.id.plaza_btn_mine);
		UserBottleActivity mine = open(UserBottleActivity.class);
		ListView list = list(mine, R.id.user_bottle_listview);
		waitFor("first page", () -> rows(list) == 10);
		footer(list).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor("second page", () -> rows(list) == 11);

		// Row 2 is adapter position 3 because of the header; rows run newest first, so it holds
		// mine8, and mine7 moves up after the delete.
		list.performItemClick(row(list, 2), 3, 3);
		// Menu item id 0 only shows hint_next_ver; item id 1 deletes the bottle.
		mine.onContextItemSelected(new RoboMenuItem(0));
		assertEquals(mine.getString(R.string.hint_next_ver), latestToast());
		list.performItemClick(row(list, 2), 3, 3);
		mine.onContextItemSelected(new RoboMenuItem(1));
		waitFor("deleted", () -> rows(list) == 10);
		assertEquals("mine7", rowText(list, 2, R.id.item_userbottle_cont));

		UserBottleActivity again = Robolectric.buildActivity(UserBottleActivity.class).setup().get();
		ListView list2 = list(again, R.id.user_bottle_listview);
		waitFor("reloaded", () -> rows(list2) == 10);
		for (int i = 0; i < 10; i++)
			assertFalse(rowText(list2, i, R.id.item_userbottle_cont).equals("mine8"));
	}

	@Test
	public void longPressThenDeleteActsOnThePressedRowAfterATapAndCancel() {
		UserInfoNode me = loggedIn();
		for (int i = 0; i < 3; i++)
			post(me, "press" + i);
		click(plaza(), R.id.plaza_btn_mine);
		UserBottleActivity mine = open(UserBottleActivity.class);
		ListView list = list(mine, R.id.user_bottle_listview);
		waitFor("list", () -> rows(list) == 3);
		// A tap on child 1 opens the menu, which is cancelled; the delete must then act on the
		// long-pressed child 2, not on the tapped row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		chooseInMenu(R.string.menu_bottle_cancel);
		String pressed = ((TextView) list.getChildAt(2).findViewById(R.id.item_userbottle_cont)).getText().toString();
		list.getChildAt(2).performLongClick();
		chooseInMenu(R.string.menu_bottle_delete);
		waitFor("deleted", () -> rows(list) == 2);
		for (int i = 0; i < 2; i++)
			assertFalse(rowText(list, i, R.id.item_userbottle_cont).equals(pressed));
		// The server list, read directly, must hold only the two other bottles.
		ArrayList<?> left = (ArrayList<?>) call(h -> new DiaryControl(app(), h).getUserDiaryList(me.getUid(), 0, 10,
				me.getDeviceCode())).obj;
		assertEquals(2, left.size());
		for (Object bottle : left)
			assertFalse(((DiaryNode) bottle).getContent().equals(pressed));
	}

	/** Picks an item of the context menu that the app opened, as a user does. */
	private static void chooseInMenu(int text) {
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		ListView items = menu.getListView();
		// Clicks the item whose adapter text equals the given string resource.
		for (int i = 0; i < items.getCount(); i++)
			if (items.getAdapter().getItem(i).toString().equals(app().getString(text)))
				items.performItemClick(items.getChildAt(i), i, i);
	}

	@Test
	public void myBottlesLoadFailureRetriesAndFailedDeleteKeepsTheRow() throws Exception {
		UserInfoNode me = loggedIn();
		post(me, "keep");
		UserBottleActivity mine;
		TextView error;
		// The screen is created inside the offline block and waited on there, so its first load
		// fails.
		try (AutoCloseable net = offline()) {
			mine = Robolectric.buildActivity(UserBottleActivity.class).setup().get();
			error = (TextView) mine.findViewById(R.id.user_bottle_error_txt);
			waitFor("error view", () -> error.getVisibility() == View.VISIBLE);
		}
		assertTrue(latestToast() != null && !latestToast().isEmpty());
		ListView list = list(mine, R.id.user_bottle_listview);
		// Tapping the error text retries online and loads the bottle.
		error.performClick();
		waitFor("retried", () -> rows(list) == 1);

		int id = ((DiaryNode) ((ArrayList<?>) call(h -> new DiaryControl(app(), h).getUserDiaryList(me.getUid(), 0, 10,
				me.getDeviceCode())).obj).get(0)).getDiaryId();
		// The bottle is deleted through DiaryControl first, with the test expecting what 101176,
		// so the screen's own delete of it afterwards fails.
		assertEquals(101176, call(h -> new DiaryControl(app(), h).deleteBottleDiary(me.getUid(), id, me.getDeviceCode())).what);
		list.performItemClick(row(list, 0), 1, 1);
		mine.onContextItemSelected(new RoboMenuItem(1));
		// The failed delete shows its error toast and leaves the row in place.
		waitForToast("操作出错，请重新尝试");
		assertEquals(1, rows(list));
	}

	private static PlazaActivity plaza() {
		TabMainScreen main = Robolectric.buildActivity(TabMainScreen.class).setup().get();
		// Switches to the plaza tab through its radio button.
		click(main, R.id.main_radio_bbs);
		View tab = ((TabHost) main.findViewById(R.id.main_tabhost)).getCurrentView();
		// The tab's content is an embedded activity, reached through the context of its list view.
		PlazaActivity plaza = (PlazaActivity) tab.findViewById(R.id.plaza_pull_listview).getContext();
		// Waits until the first load has hidden the loading indicator.
		waitFor("plaza", () -> plaza.findViewById(R.id.plaza_top_loading).getVisibility() == View.GONE);
		return plaza;
	}

	private static <T extends Activity> T open(Class<T> type) {
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static int rows(ListView list) {
		// Subtracts the header and footer: ten bottles give an adapter count of 12 and 10 rows.
		return list.getAdapter().getCount() - 2;
	}

	private static View row(ListView list, int i) {
		// Asks the adapter for position i + 1 with no view to reuse.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String rowText(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	private static View footer(ListView list) {
		// The last adapter position is the footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static File image(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A blank 32 by 24 RGB image written as JPEG.
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static void post(UserInfoNode me, String text) {
		AttachmentNode att = new AttachmentNode();
		// Each post carries one attachment of type 21 with a relative address.
		att.setType(21);
		att.setWebUrl("/diary/" + text + ".jpg");
		// Checks that the reply's what is 101173 before going on.
		assertEquals(101173, call(h -> new DiaryControl(app(), h).postUserDiary(me.getUid(), me.getNickname(), text,
				me.getSkinId(), 0, me.getDeviceCode(), att)).what);
	}

	private static Message call(Consumer<Handler> request) {
		AtomicReference<Message> answer = new AtomicReference<>();
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, since the original is recycled after handleMessage returns.
				answer.set(Message.obtain(msg));
			}
		});
		// Holds the test, pumping the looper, until the reply arrives or ten seconds pass.
		waitFor("answer", () -> answer.get() != null);
		return answer.get();
	}
}
