/*
 * One shared LooperScheduler for posting work to the main thread.
 */
package mainthread;

public final class MainThreadSchedulers {
    public static final LooperScheduler main = new LooperScheduler();
}
