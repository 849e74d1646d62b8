/*
 * Robolectric tests of the account flows: email register and login, Weibo and QQ sign-in, password
 * change and recovery, nickname and signature edits, avatar capture and crop, and log off. Each
 * test drives real screens by typing into EditTexts and clicking views, then checks toasts, the
 * profile returned by YouApplication, and the default preferences. Screens are chained: a click
 * starts an intent, and follow builds the started activity from it. Server replies arrive
 * asynchronously and are awaited with waitForToast, while purely local refusals are read at once
 * with latestToast.
 */
package com.welsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import config.YouApplication;
import node.UserInfoNode;
import utils.AppUtil;
import utils.SPUtil;
import utils.SystemUtil;

public class AccountTest extends AppTestBase {

	@After
	public void clearIdentities() {
		// Runs after every test so that a Weibo or QQ identity cannot leak into the next test;
		// with null identities, sign-in is expected to cancel, which cancelledSignInStoresNothing
		// relies on.
		Weibo.setTestIdentity(null, null, null);
		Tencent.setTestIdentity(null, null, null);
	}

	private static <T extends Activity> T follow(Class<T> screen) {
		// Takes the intent the last click started and fails unless it targets the expected screen.
		// It then builds and sets up that screen with the same intent, so its extras reach it.
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static UserInfoNode me() {
		return YouApplication.getInstance().getUserInfo();
	}

	private static LoginScreen loginScreen() {
		// Reaches the login screen through settings; the account entry is expected to open
		// LoginScreen only while uid is 0.
		click(SettingsTest.openSettings(), R.id.setting_account);
		return follow(LoginScreen.class);
	}

	private static String email() {
		// nanoTime makes every address new, so a registration never collides with an account left
		// from an earlier run.
		return "u" + System.nanoTime() + "@mail.example";
	}

	private static void login(LoginScreen login, String email, String pwd) {
		type(login, R.id.login_edt_email, email);
		type(login, R.id.login_edt_passwd, pwd);
		click(login, R.id.login_btn_loginnow);
	}

	@Test
	public void registerFromLoginScreenKeepsCleanedNicknameAndToken() {
		LoginScreen login = loginScreen();
		click(login, R.id.login_txt_reg_new);
		// The register link is expected to close the login screen as it opens registration.
		assertTrue(login.isFinishing());
		RegisterScreen reg = follow(RegisterScreen.class);
		String email = email();
		type(reg, R.id.reg_edt_account, email);
		type(reg, R.id.reg_edt_passwd, "pass12");
		type(reg, R.id.reg_edt_nickname, "管理员小美");
		click(reg, R.id.reg_btn_register);
		// Waits for the server reply. The greeting uses the stored nickname, in which the test
		// expects the typed nickname's leading word to be replaced by an asterisk.
		waitForToast("*小美，欢迎你回来！");
		assertTrue(reg.isFinishing());
		assertTrue(me().getUid() > 0);
		assertEquals(email, me().getAccount());
		// The same nickname, token and uid are also expected in the default preferences, not only
		// in memory.
		assertEquals("*小美", SPUtil.getString(SPUtil.getDefaultSP(app()), "nickname"));
		assertEquals(me().getToken(), SPUtil.getString(SPUtil.getDefaultSP(app()), "token"));
		assertEquals(me().getUid(), SPUtil.getInt(SPUtil.getDefaultSP(app()), "uid"));
	}

	@Test
	public void registerRefusesEmptyFieldsAndTakenEmail() {
		String taken = loggedIn().getAccount();
		RegisterScreen reg = Robolectric.buildActivity(RegisterScreen.class).setup().get();
		// Each row of fields leaves one input empty, or whitespace only for the nickname, and is
		// paired with the toast at the same index. These are refused before any request, so
		// latestToast can be read at once.
		int[][] cases = { { R.string.ui_reg_login_acc_null }, { R.string.ui_reg_login_pwd_null }, { R.string.ui_reg_login_reg_nick } };
		String[][] fields = { { "", "p", "n" }, { taken, "", "n" }, { taken, "p", " " } };
		for (int i = 0; i < cases.length; i++) {
			type(reg, R.id.reg_edt_account, fields[i][0]);
			type(reg, R.id.reg_edt_passwd, fields[i][1]);
			type(reg, R.id.reg_edt_nickname, fields[i][2]);
			click(reg, R.id.reg_btn_register);
			assertEquals(reg.getString(cases[i][0]), latestToast());
		}
		// After the loop, the fields hold the taken email, p and a blank nickname. Filling in the
		// nickname makes the form valid, so the request reaches the server, which refuses the
		// email.
		type(reg, R.id.reg_edt_nickname, "again");
		click(reg, R.id.reg_btn_register);
		waitForToast("该帐号已经被注册过了");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void emailLoginStoresProfile() {
		UserInfoNode account = loggedIn();
		int uid = account.getUid();
		String email = account.getAccount(), token = account.getToken();
		// Signs out locally so that settings leads to the login screen; secret1 is expected to be
		// the password of the account that loggedIn made.
		me().setUid(0);
		LoginScreen login = loginScreen();
		login(login, email, "secret1");
		waitForToast(account.getNickname() + "，欢迎你回来！");
		assertTrue(login.isFinishing());
		assertEquals(uid, me().getUid());
		assertEquals(email, me().getAccount());
		assertEquals(token, me().getToken());
		// Platform 0 marks an email account.
		assertEquals(0, me().getPlatform());
		assertEquals(uid, SPUtil.getInt(SPUtil.getDefaultSP(app()), "uid"));
	}

	@Test
	public void emailLoginRefusesBadInput() {
		String email = loggedIn().getAccount();
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		// An empty email and an address with no @ both fail the email check; an empty password
		// fails the password check.
		login(login, "", "secret1");
		assertEquals(login.getString(R.string.ui_reg_login_err_email), latestToast());
		login(login, "user.mail.example", "secret1");
		assertEquals(login.getString(R.string.ui_reg_login_err_email), latestToast());
		login(login, email, "");
		assertEquals(login.getString(R.string.ui_reg_login_err_pwd), latestToast());
		assertNull("nothing sent", ShadowAlertDialog.getLatestAlertDialog());
		// Only the last two cases reach the server: a wrong password for a real account, and a
		// fresh email that has never registered.
		login(login, email, "wrong1");
		waitForToast("帐号和密码不匹配");
		login(login, email(), "secret1");
		waitForToast("帐号不存在");
		assertFalse(login.isFinishing());
	}

	@Test
	public void weiboLoginCreatesThenFindsAccountWithPlatform() {
		// A fresh numeric uid of at most 12 digits for each run, so the first Weibo login creates
		// a new account.
		String uid = String.valueOf(System.nanoTime() % 1000000000000L);
		Weibo.setTestIdentity(uid, "wb-token", "微博小美");
		LoginScreen login = loginScreen();
		click(login, R.id.login_img_sina);
		waitForToast("微博小美，欢迎你回来！");
		assertTrue(login.isFinishing());
		int first = me().getUid();
		assertTrue(first > 0);
		assertEquals(1, me().getPlatform());

		// For a Weibo account, the account line shows the platform name, and password reset is
		// refused with a toast and starts no screen.
		AccountScreen account = Robolectric.buildActivity(AccountScreen.class).setup().get();
		assertEquals(account.getString(R.string.thrd_sina), text(account, R.id.account_account_info));
		click(account, R.id.account_reset_pwd);
		assertEquals(account.getString(R.string.thrd_pwd_edit), latestToast());
		assertNull(nextStarted());

		// Signs out and logs in again with the same Weibo identity; it must map to the account
		// created above, not to a new one.
		me().setUid(0);
		login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		click(login, R.id.login_img_sina);
		waitFor("second login", () -> me().getUid() > 0);
		assertEquals(first, me().getUid());
	}

	@Test
	public void qqLoginStoresAccountWithPlatform() {
		// QQ ids are also unique per run; QQ sign-in is expected to keep the QQ nickname and set
		// platform 2.
		Tencent.setTestIdentity("QQ" + System.nanoTime(), "qq-token", "QQ小美");
		LoginScreen login = loginScreen();
		click(login, R.id.login_img_qq);
		waitForToast("QQ小美，欢迎你回来！");
		assertTrue(login.isFinishing());
		assertTrue(me().getUid() > 0);
		assertEquals("QQ小美", me().getNickname());
		assertEquals(2, me().getPlatform());
	}

	@Test
	public void qqUserInfoRefusedEndsTheWait() throws Exception {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		// Replaces the screen's static Tencent client and calls the private getQQUserinfo by
		// reflection, reaching its failure path without a sign-in click.
		LoginScreen.mTencent = Tencent.createInstance("", app()); // not signed in: user info answers ret 100030
		Method userInfo = LoginScreen.class.getDeclaredMethod("getQQUserinfo");
		userInfo.setAccessible(true);
		userInfo.invoke(login);
		waitForToast(login.getString(R.string.thrd_auth_redo));
		// Besides the toast, the latest dialog must have been closed rather than left showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void cancelledSignInStoresNothing() {
		LoginScreen login = loginScreen();
		// No test identity is set here, so the Weibo sign-in is expected to report a cancel at
		// once.
		click(login, R.id.login_img_sina);
		assertEquals(login.getString(R.string.thrd_auth_cancel), latestToast());
		click(login, R.id.login_img_qq);
		// Idles the main looper so that any posted QQ callback runs before the checks below.
		ShadowLooper.idleMainLooper();
		assertFalse(login.isFinishing());
		assertEquals(0, me().getUid());
	}

	@Test
	public void changePasswordFromAccountScreenChecksOldPassword() {
		loggedIn();
		AccountScreen account = Robolectric.buildActivity(AccountScreen.class).setup().get();
		click(account, R.id.account_reset_pwd);
		Intent intent = shadowOf(account).getNextStartedActivityForResult().intent;
		// Extra you_param 10 is expected to open PasswdScreen in reset mode, which its title
		// confirms.
		assertEquals(10, intent.getIntExtra("you_param", 0));
		PasswdScreen pwd = Robolectric.buildActivity(PasswdScreen.class, intent).setup().get();
		assertEquals(pwd.getString(R.string.ui_opt_pwd_reset), text(pwd, R.id.pwd_top_title_txt));
		// The refused rows are an empty old password, a new password that differs from its
		// confirmation, and a new password equal to the old one; each is paired with the toast at
		// the same index.
		String[][] refused = { { "", "a", "a" }, { "secret1", "new2", "new3" }, { "secret1", "secret1", "secret1" } };
		int[] texts = { R.string.hint_empty_info, R.string.ui_opt_pwd_new_diff, R.string.ui_opt_pwd_new_old };
		for (int i = 0; i < texts.length; i++) {
			changePassword(pwd, refused[i]);
			assertEquals(pwd.getString(texts[i]), latestToast());
		}
		// A valid change to secret2 succeeds and closes the screen.
		changePassword(pwd, new String[] { "secret1", "secret2", "secret2" });
		waitForToast(pwd.getString(R.string.ui_opt_pwd_reset_ok));
		assertTrue(pwd.isFinishing());

		// A second screen built with the same intent tries the old password secret1; after the
		// change the server must reject it, and the screen stays open.
		pwd = Robolectric.buildActivity(PasswdScreen.class, intent).setup().get();
		changePassword(pwd, new String[] { "secret1", "secret3", "secret3" });
		waitForToast("原帐号和密码不匹配");
		assertFalse(pwd.isFinishing());
	}

	private static void changePassword(PasswdScreen pwd, String[] values) {
		type(pwd, R.id.pwd_rest_old_pwd, values[0]);
		type(pwd, R.id.pwd_rest_new_pwd, values[1]);
		type(pwd, R.id.pwd_rest_new_pwd_cfm, values[2]);
		click(pwd, R.id.pwd_btn_rest_ok);
	}

	@Test
	public void recoverPasswordByEmailFromLoginScreen() {
		String email = loggedIn().getAccount();
		me().setUid(0);
		click(loginScreen(), R.id.login_txt_lost_pwd);
		PasswdScreen pwd = follow(PasswdScreen.class);
		// When opened from the login screen, PasswdScreen shows the fetch layout and hides the
		// reset layout.
		assertEquals(View.VISIBLE, pwd.findViewById(R.id.pwd_fetch_lay).getVisibility());
		assertEquals(View.GONE, pwd.findViewById(R.id.pwd_rest_lay).getVisibility());
		// An empty entry, a non-email and an unknown email are refused in turn; all three use
		// waitForToast because the last one needs a server reply.
		String[] refused = { "", "nobody", email() };
		String[] texts = { pwd.getString(R.string.ui_opt_pwd_fetch_email), pwd.getString(R.string.ui_reg_login_err_email), "此帐号在优肌社中不存在" };
		for (int i = 0; i < texts.length; i++) {
			type(pwd, R.id.pwd_fetch_account, refused[i]);
			click(pwd, R.id.pwd_btn_fetch_ok);
			waitForToast(texts[i]);
		}
		type(pwd, R.id.pwd_fetch_account, email);
		click(pwd, R.id.pwd_btn_fetch_ok);
		waitForToast(pwd.getString(R.string.ui_opt_pwd_lost_ok));
		assertTrue(pwd.isFinishing());
		// Built with no intent extras, PasswdScreen is expected to finish immediately.
		assertTrue(Robolectric.buildActivity(PasswdScreen.class).setup().get().isFinishing());
	}

	@Test
	public void accountScreenEditsNicknameAndSignature() {
		UserInfoNode info = loggedIn();
		AccountScreen account = Robolectric.buildActivity(AccountScreen.class).setup().get();
		// Each info line is a label, a newline, then the value.
		assertEquals("登录账号\n" + info.getAccount(), text(account, R.id.account_account_info));
		assertEquals("昵称\n" + info.getNickname(), text(account, R.id.account_nick_info));

		// Tapping a row opens the shared input panel, prefilled with the current value.
		click(account, R.id.account_lay_nickname);
		View panel = account.findViewById(R.id.account_lay_sub_actions);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(info.getNickname(), text(account, R.id.common_input_edt_input));
		// Whitespace-only input is refused, and the panel stays open.
		type(account, R.id.common_input_edt_input, "  ");
		click(account, R.id.common_input_save_btn);
		assertEquals(account.getString(R.string.hint_empty_info), latestToast());
		assertEquals(View.VISIBLE, panel.getVisibility());
		type(account, R.id.common_input_edt_input, "新昵称");
		click(account, R.id.common_input_save_btn);
		// A valid save hides the panel before the server answers; the ok toast and the updated
		// label follow.
		assertEquals(View.GONE, panel.getVisibility());
		waitForToast(account.getString(R.string.hint_update_profile_ok));
		assertEquals("昵称\n新昵称", text(account, R.id.account_nick_info));

		click(account, R.id.account_lay_sign);
		type(account, R.id.common_input_edt_input, "爱护肌肤");
		click(account, R.id.common_input_save_btn);
		// Clears the earlier identical ok toast, so the wait below passes only on the signature's
		// own reply.
		ShadowToast.reset();
		waitForToast(account.getString(R.string.hint_update_profile_ok));
		assertEquals("签名\n爱护肌肤", text(account, R.id.account_sign_info));
		// Both edits are expected in the default preferences, under signs and nickname.
		assertEquals("爱护肌肤", SPUtil.getString(SPUtil.getDefaultSP(app()), "signs"));
		assertEquals("新昵称", SPUtil.getString(SPUtil.getDefaultSP(app()), "nickname"));
	}

	/**
	 * NATIVE graphics gives bitmaps real pixels, so the colors read back below are the ones
	 * actually drawn.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraAvatarIsCroppedRoundedSavedAndUploaded() throws Exception {
		// With storage mounted, the camera output is expected at the path SystemUtil gives for
		// this uid.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserInfoNode info = loggedIn();
		AccountScreen account = Robolectric.buildActivity(AccountScreen.class).setup().get();
		click(account, R.id.account_txt_camera);
		Intent camera = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = new File(output.getPath());
		assertEquals(SystemUtil.getMyAvatarPath(info.getUid()), shot.getPath());
		// Writes a blue 320x240 PNG where the camera would, then returns RESULT_OK, which must
		// start a crop of that same uri.
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(shot)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(output, crop.getData());

		// The crop returns a red 200x200 bitmap in the data extra.
		photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Bitmap shown = ((BitmapDrawable) account.findViewById(R.id.account_img_avatar).getBackground()).getBitmap();
		// The shown avatar is rounded: its corner is transparent, while its center keeps the
		// cropped red.
		assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
		assertEquals(Color.RED, shown.getPixel(100, 100));
		waitForToast(account.getString(R.string.hint_update_profile_ok));
		// hasAvatar is expected to be 1 both in the profile and in the avatar preference after
		// upload.
		assertEquals(1, me().getHasAvatar());
		assertEquals(1, SPUtil.getInt(SPUtil.getDefaultSP(app()), "avatar"));
		BufferedImage saved = ImageIO.read(shot);
		// The saved file is the cropped square, which replaces the blue shot and is not rounded:
		// its corner pixel is opaque red.
		assertEquals(Color.RED, saved.getRGB(0, 0));
		assertEquals(200, saved.getWidth());
		// The uploaded avatar must come back from the icon host byte for byte equal to the saved
		// file.
		try (InputStream in = new URL("http://icon.app.example" + AppUtil.getAvatarFilePath(info.getUid())).openStream()) {
			assertTrue(Arrays.equals(Files.readAllBytes(shot.toPath()), in.readAllBytes()));
		}
	}

	/** A documents provider: its rows carry no file path. */
	public static class DocumentProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any projection gets a single row of nulls, so a requested path column reads null;
			// with no projection, the row holds id image:7 and a JPEG mime type.
			MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] { "document_id", "mime_type" });
			cursor.addRow(projection != null ? new Object[projection.length] : new Object[] { "image:7", "image/jpeg" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void albumPickFromDocumentsIsCroppedFromItsUri() {
		loggedIn();
		// Registers the provider under the authority used by the picked uri below.
		Robolectric.setupContentProvider(DocumentProvider.class, "docs.example");
		AccountScreen account = Robolectric.buildActivity(AccountScreen.class).setup().get();
		click(account, R.id.account_txt_album);
		Intent album = shadowOf(account).getNextStartedActivityForResult().intent;
		// %3A is the encoded colon, so the document id matches the provider's image:7 row.
		Uri picked = Uri.parse("content://docs.example/document/image%3A7");
		shadowOf(account).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		// Because the row resolves to no file path, the crop is expected to open the picked uri
		// itself.
		assertEquals(picked, shadowOf(account).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void accountScreenLeavesOtherKeysToTheSystem() {
		loggedIn();
		AccountScreen account = Robolectric.buildActivity(AccountScreen.class).setup().get();
		// Volume keys are not consumed and leave the screen open; Back is consumed and finishes
		// the screen.
		assertFalse(account.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(account.isFinishing());
		assertTrue(account.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(account.isFinishing());
	}

	@Test
	public void withoutAWritableCardTheCameraAvatarGoesToTheAppsOwnFolder() {
		UserInfoNode info = loggedIn();
		AccountScreen account = Robolectric.buildActivity(AccountScreen.class).setup().get();
		click(account, R.id.account_txt_camera);
		Uri output = shadowOf(account).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Storage is not set to mounted here, so the camera output is expected as a<uid>.png in
		// the .welsatix folder under the app's files directory.
		assertEquals(new File(app().getFilesDir(), ".welsatix/a" + info.getUid() + ".png").getPath(), output.getPath());
	}

	@Test
	public void logOffResetsStoredAccount() {
		loggedIn();
		AccountScreen account = Robolectric.buildActivity(AccountScreen.class).setup().get();
		click(account, R.id.account_log_off_txt);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the log-off dialog, then idles the looper so the click's work completes before
		// the checks.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(account.isFinishing());
		// Log off must clear memory and preferences alike: uid becomes 0, and token and account
		// become empty strings rather than null.
		assertEquals(0, me().getUid());
		assertEquals("", me().getToken());
		assertEquals(0, SPUtil.getInt(SPUtil.getDefaultSP(app()), "uid"));
		assertEquals("", SPUtil.getString(SPUtil.getDefaultSP(app()), "account"));
	}
}
