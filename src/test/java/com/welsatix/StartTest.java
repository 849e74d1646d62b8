/*
 * Covers start-up and its first screens: the splash screen's timed hand-off to the tab screen,
 * plus the skin test on a first run; switching tabs with the bottom radio buttons; and the skin
 * test screen's saving, validation and key handling. Activities are built directly with
 * Robolectric, and every launch is checked by taking the next started Intent. Delays are driven by
 * idling the main looper for a set time. Server effects are awaited through the backend's
 * lastRequest record.
 */
package com.welsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.amap.api.location.LocationManagerProxy;

import config.YouApplication;
import node.UserInfoNode;

public class StartTest extends AppTestBase {

	@Test
	public void splashShowsVersionThenOpensTabsAndSkinTestOnFirstRun() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals("版本 1.0", text(splash, R.id.splash_ver_txt));
		// Idling 1200 ms runs the splash screen's delayed hand-off, so the test relies on that
		// delay being no longer than this.
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		// On a first run the skin test is started before the tab screen, so the two Intents are
		// read in that order.
		assertEquals(SkinTestScreen.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(TabMainScreen.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void returningUserGoesStraightToTabs() {
		// With a skin already chosen, the splash starts only the tab screen; the null below shows
		// nothing else was started.
		skinChosen();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		assertEquals(TabMainScreen.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(null, nextStarted());
	}

	@Test
	public void radioButtonsSwitchTheFourTabs() {
		TabMainScreen main = Robolectric.buildActivity(TabMainScreen.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(R.id.main_tabhost);
		// Lets the default tab finish its setup, so its list holds one row per entry of the
		// skin_care_problem array.
		ShadowLooper.idleMainLooper();
		ListView problems = (ListView) tabs.getCurrentView().findViewById(R.id.blog_pull_listview);
		assertEquals(main.getResources().getStringArray(R.array.skin_care_problem).length, problems.getCount());
		// radios[i] must match tags[i]; the loop ends on news, which the checked-state asserts
		// after it rely on.
		int[] radios = { R.id.main_radio_prod, R.id.main_radio_bbs, R.id.main_radio_table, R.id.main_radio_news };
		String[] tags = { "prod", "bbs", "table", "news" };
		for (int i = 0; i < radios.length; i++) {
			click(main, radios[i]);
			assertEquals(tags[i], tabs.getCurrentTabTag());
		}
		assertTrue(((RadioButton) main.findViewById(R.id.main_radio_news)).isChecked());
		assertFalse(((RadioButton) main.findViewById(R.id.main_radio_table)).isChecked());
	}

	@Test
	public void skinTestSaveReachesTheServerAfterTheScreenClosesAndOtherKeysPass() {
		UserInfoNode me = loggedIn();
		ActivityController<SkinTestScreen> controller = Robolectric.buildActivity(SkinTestScreen.class).setup();
		SkinTestScreen screen = controller.get();
		// false means the screen leaves keys other than Back to the system.
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		click(screen, R.id.skintest_skin_sa);
		click(screen, R.id.skintest_age_3);
		click(screen, R.id.skintest_all_save_txt);
		// Destroying the activity before waiting shows that the save request does not depend on
		// the screen staying alive.
		controller.destroy();
		assertTrue(screen.isFinishing());
		// The uid check keeps a stale updateProfile request for another user from passing the
		// wait.
		waitFor("profile update", () -> backend.lastRequest("updateProfile") != null
				&& backend.lastRequest("updateProfile").optInt("uid") == me.getUid());
		// The sa skin button is sent to the server as skinid a.
		assertEquals("a", backend.lastRequest("updateProfile").optString("skinid"));
	}

	@Test
	public void skinTestSavesChoicesAndCityAndRefusesMissingFields() {
		// A fixed city code makes the location result predictable; it is cleared at the end so
		// other tests get the normal lookup.
		LocationManagerProxy.setTestCityCode("010");
		// Set so the screen runs as on a first start, where Back is refused with the must-choose
		// toast.
		config.GlobalObj.getObject().setFirstStart(true);
		ActivityController<SkinTestScreen> controller = Robolectric.buildActivity(SkinTestScreen.class).setup();
		SkinTestScreen screen = controller.get();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.ui_skin_must), latestToast());

		click(screen, R.id.skintest_all_save_txt);
		assertFalse("no skin chosen yet", screen.isFinishing());

		click(screen, R.id.skintest_gender_2);
		click(screen, R.id.skintest_skin_s9);
		// The info button opens the description panel, which is closed again before the remaining
		// choices are made.
		click(screen, R.id.skintest_skin_info_9);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.skin_describe_lay).getVisibility());
		click(screen, R.id.skininfo_close_txt);
		click(screen, R.id.skintest_age_3);
		click(screen, R.id.skintest_cost2);
		click(screen, R.id.skintest_all_save_txt);
		assertTrue(screen.isFinishing());

		UserInfoNode saved = YouApplication.getInstance().getUserInfo();
		assertEquals("9", saved.getSkinId());
		// The second gender button is stored as gender id 1.
		assertEquals(1, saved.getGenderId());
		// The located code 010 is stored as 0010, with a leading 0 added.
		assertEquals("0010", saved.getCityCode());
		LocationManagerProxy.setTestCityCode(null);
	}
}
