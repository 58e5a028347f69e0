/*
 * Gives each thread the pool name plus a counter.
 */
package downloadutil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after the pool, with a running number.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet starts at 1, giving LauncherTask-1, LauncherTask-2 and so on; the atomic
        // counter keeps names unique when threads are created concurrently.
        return new Thread(runnable, name + "-" + count.incrementAndGet());
    }
}
