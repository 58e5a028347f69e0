/*
 * Process-wide launcher: Holder creates the single instance on first use, and launch queues each
 * runnable on a pool of three threads.
 */
package download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import downloadutil.NamedThreadFactory;

/**
 * Starts download workers on its pool.
 */
public final class TaskLauncher {
    public static final class Holder {
        public static final TaskLauncher INSTANCE = new TaskLauncher();
    }

    public static final class LaunchPool {
        public LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        public ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 15L, TimeUnit.SECONDS, queue,
                new NamedThreadFactory("LauncherTask"));

        public LaunchPool() {
            // At most three workers run at once and the rest wait in the unbounded queue; idle
            // threads, core ones included, end after 15 seconds.
            executor.allowCoreThreadTimeOut(true);
        }
    }

    public final LaunchPool pool = new LaunchPool();

    public synchronized void launch(Runnable worker) {
        pool.executor.execute(worker);
    }
}
