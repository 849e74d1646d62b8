/*
 * Shared set-up and helpers for the app's Robolectric tests. waitFor idles the main looper between
 * checks, so handler replies from background requests reach the test while it polls; offline and
 * loggedIn build on it. loggedIn chains skinChosen, a UserControl registration and a write into
 * YouApplication, so screens opened later see a logged-in user.
 */
package com.welsatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import config.YouApplication;
import host.RobolectricHost;
import httpcontrol.UserControl;
import node.UserInfoNode;
import server.BackendServer;
import utils.SecurityUtil;

/** Shared set-up for the app's tests: the backend stand-in, the host's TabHost part and polling helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RobolectricHost.RealTabHost.class, RobolectricHost.RealTabSpec.class })
public abstract class AppTestBase {
	protected BackendServer backend;
	// Static, so it keeps counting across tests; together with the nano time it keeps each
	// registered email unique.
	private static int accounts;

	@Before
	public void startHost() throws Exception {
		backend = RobolectricHost.backend();
		RobolectricHost.allowEmbeddedActivities();
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the queued main-thread messages first, so handler callbacks land before the
			// check; a condition that already holds returns without sleeping.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Points the proxy at a closed port, so requests fail as when offline, until closed. */
	protected static AutoCloseable offline() throws IOException {
		String port = System.getProperty("http.proxyPort");
		// Port 0 takes a free port, and closing the socket at once leaves nothing listening there,
		// so connections through that proxy port are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		// Callers close this handle in try-with-resources to put the saved port back.
		return () -> System.setProperty("http.proxyPort", port);
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static Intent nextStarted() {
		// Takes the next recorded start off the queue, so repeated calls return later starts.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Marks the skin test as done, as a returning user has it. */
	protected static UserInfoNode skinChosen() {
		UserInfoNode info = YouApplication.getInstance().getUserInfo();
		info.setSkinId("7");
		YouApplication.getInstance().setUserInfo(info);
		return info;
	}

	/** Registers a fresh account through the app's UserControl and keeps it as the logged-in user. */
	protected static UserInfoNode loggedIn() {
		String email = "user" + (++accounts) + "_" + System.nanoTime() + "@mail.example";
		AtomicReference<Message> answer = new AtomicReference<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, since the looper recycles the original after handleMessage
				// returns and clears its fields.
				answer.set(Message.obtain(msg));
			}
		};
		// Sets the skin id first so that the registration sends it.
		UserInfoNode info = skinChosen();
		new UserControl(app(), handler).registerUser(email, SecurityUtil.EncryptToMD5("secret1"), "tester" + accounts,
				info.getCityCode(), 0, 0, 1, 0, "test", info.getDeviceCode(), info.getSkinId(), info.getAgeId(),
				info.getGenderId(), info.getCostId(), info.getSkinIntro());
		waitFor("registration", () -> answer.get() != null);
		// Only uid, token and nickname come from the reply's registered user; the local record
		// keeps its device code, city and skin data.
		UserInfoNode registered = (UserInfoNode) answer.get().obj;
		info.setUid(registered.getUid());
		info.setToken(registered.getToken());
		info.setNickname(registered.getNickname());
		info.setAccount(email);
		YouApplication.getInstance().setUserInfo(info);
		return info;
	}
}
