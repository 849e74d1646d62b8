/*
 * The launcher (the host's part, not app code): starts the backend stand-in, runs SplashScreen under
 * Robolectric as a device would, lets the splash time pass, opens each screen it starts, prints the
 * texts on screen and writes a PNG of each to target/screens/. Run by the README's start command.
 */
package launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsatix.SplashScreen;

import host.RobolectricHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RobolectricHost.RealTabHost.class, RobolectricHost.RealTabSpec.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		RobolectricHost.backend();
		RobolectricHost.allowEmbeddedActivities();
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		show(splash);
		// The paused Robolectric looper runs nothing by itself; this jumps its clock 1200 ms and
		// runs the splash's tasks due by then, where a device waits that long.
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		Application app = splash.getApplication();
		Intent next;
		while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(type, next).setup().get();
			waitForBackend();
			show(screen);
		}
	}

	private static void waitForBackend() throws InterruptedException {
		// Backend replies posted to the main looper run only when it is idled here, so this idles
		// it for a fixed three real seconds.
		long end = System.nanoTime() + Duration.ofSeconds(3).toNanos();
		while (System.nanoTime() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + png.getPath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
