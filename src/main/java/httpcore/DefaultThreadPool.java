/*
 * A lazy process-wide singleton around a cached pool that creates threads on demand and reuses
 * idle ones. The threads are daemon threads, so pending requests do not keep the JVM from exiting.
 */
package httpcore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DefaultThreadPool {

	private static DefaultThreadPool instance;
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "DefaultThreadPool");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null)
			instance = new DefaultThreadPool();
		return instance;
	}

	public void execute(Runnable r) {
		executor.execute(r);
	}
}
