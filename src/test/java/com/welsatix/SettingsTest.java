/*
 * Drives the settings screen as a user reaches it, from the main screen's current tab, and checks
 * what each entry starts by reading the next started Intent with nextStarted. The version-check
 * tests work through the backend: one sets the version code the server reports, the other sends
 * the app's HTTP clients to a local page by rewriting the JVM-wide http.proxyPort property. Each
 * then waits for either the no-update toast or an update dialog. Both put the version or the proxy
 * port back in finally, so later tests in the same JVM see the usual server.
 */
package com.welsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TabHost;

import com.sun.net.httpserver.HttpServer;

public class SettingsTest extends AppTestBase {

	/** Opens Settings as the user does: the news tab's settings button. */
	static SettingsActivity openSettings() {
		skinChosen();
		// The settings button sits inside the current tab's content view, so it is reached through
		// the TabHost rather than on the activity itself.
		TabMainScreen main = Robolectric.buildActivity(TabMainScreen.class).setup().get();
		((TabHost) main.findViewById(R.id.main_tabhost)).getCurrentView().findViewById(R.id.baike_top_settings).performClick();
		// The click only records a start request, so the test builds SettingsActivity itself from
		// that Intent, which carries any extras the main screen put in.
		Intent intent = nextStarted();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	@Test
	public void settingsShowsVersionAndOpensItsLinks() {
		SettingsActivity settings = openSettings();
		assertEquals("版本 1.0", text(settings, R.id.setting_version));
		// The settings screen is built before loggedIn(), so seeing login first and the account
		// screen after shows that the login state is read at click time.
		click(settings, R.id.setting_account);
		assertEquals(LoginScreen.class.getName(), nextStarted().getComponent().getClassName());
		loggedIn();
		click(settings, R.id.setting_account);
		assertEquals(AccountScreen.class.getName(), nextStarted().getComponent().getClassName());
		click(settings, R.id.setting_skin_test);
		assertEquals(SkinTestScreen.class.getName(), nextStarted().getComponent().getClassName());
		click(settings, R.id.setting_website);
		assertEquals("http://www.vendor.example/wap", nextStarted().getDataString());
		click(settings, R.id.setting_sina);
		Intent weibo = nextStarted();
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals("http://weibo.com/u/0000000000", weibo.getDataString());

		click(settings, R.id.setting_email);
		// The started Intent wraps the mail Intent under EXTRA_INTENT, so the send details are
		// read from the inner one.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("意见反馈_1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body text carries the SDK level the test runs under, so this check follows that
		// level.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("SDK.INT: 35"));

		click(settings, R.id.setting_um_feedback);
		// This entry starts nothing that nextStarted can see.
		assertNull(nextStarted());
		click(settings, R.id.settings_top_back);
		assertTrue(settings.isFinishing());
	}

	/**
	 * ProgressDialog extends AlertDialog, so the progress shown while checking would also be the
	 * latest dialog; it is mapped to null so that null means no update dialog.
	 */
	private static AlertDialog updateDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	@Test
	public void versionCheckOffersUpdateOnlyWhenServerCodeIsNewer() {
		SettingsActivity settings = openSettings();
		try {
			backend.setVersion(1, "http://www.vendor.example/download/app.apk");
			click(settings, R.id.setting_version_ck);
			// Server code 1 is not newer, so only the no-new toast appears and no dialog follows.
			waitForToast(settings.getString(R.string.hint_no_new));
			assertNull(updateDialog());

			backend.setVersion(2, "http://www.vendor.example/download/app2.apk");
			click(settings, R.id.setting_version_ck);
			// The check answers asynchronously, so the dialog is polled for rather than asserted
			// at once.
			waitFor("update dialog", () -> updateDialog() != null);
			AlertDialog dialog = updateDialog();
			assertEquals(settings.getString(R.string.hint_update_title), shadowOf(dialog).getTitle().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the work posted by the button click, so the download Intent has been
			// started before it is read.
			ShadowLooper.idleMainLooper();
			assertEquals("http://www.vendor.example/download/app2.apk", nextStarted().getDataString());
		} finally {
			backend.setVersion(1, "http://www.vendor.example/download/app.apk");
		}
	}

	@Test
	public void versionCheckTakesAnErrorPageAsNoUpdate() throws Exception {
		SettingsActivity settings = openSettings();
		// Port 0 lets the system pick a free port, read back below through getAddress().
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", ex -> {
			// A 200 answer whose body is an HTML page, not version data; the screen must treat it
			// as no update.
			byte[] body = "<html>Service busy, try again later</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		page.start();
		// The current value is kept because it is where the backend receives the app's traffic;
		// the finally block sends later requests back there.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
		try {
			click(settings, R.id.setting_version_ck);
			waitForToast(settings.getString(R.string.hint_no_new));
			assertNull(updateDialog());
		} finally {
			System.setProperty("http.proxyPort", port);
			page.stop(0);
		}
	}
}
