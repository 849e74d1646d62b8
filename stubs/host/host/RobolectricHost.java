/*
 * The host's part, not app code: what the real Android device gives the app and Robolectric does not.
 * Lets the real TabHost launch its tab activities (empty shadows replace Robolectric's TabHost shadows,
 * and the SDK-sandbox flag that LocalActivityManager reads answers false), and starts the backend
 * stand-in with the JVM proxy settings pointing the app's HTTP clients at it.
 */
package host;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;
import server.BackendServer;

public class RobolectricHost {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private static BackendServer backend;

	/** Lets LocalActivityManager start embedded activities under Robolectric. */
	public static void allowEmbeddedActivities() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		// Every boolean flag reads false here, whatever the real FeatureFlags implementation would
		// report; any other method returns null.
		Object answerFalse = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] { featureFlags },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
		Field field = flags.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, answerFalse);
	}

	/** Starts the backend stand-in once per JVM and points the JVM proxy settings at it. */
	public static synchronized BackendServer backend() throws Exception {
		if (backend == null) {
			backend = BackendServer.start().useAsProxy();
		}
		return backend;
	}
}
