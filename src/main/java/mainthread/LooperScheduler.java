/*
 * Each schedule call gets its own main-looper Handler; the returned handle removes the posted
 * work, so disposing before it runs cancels it, and afterwards has no effect.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;

import disposable.DisposableHandle;
import reactive.TaskScheduler;

/**
 * Posts work to the main thread's looper.
 */
public final class LooperScheduler implements TaskScheduler {

    @Override
    public DisposableHandle schedule(Runnable work) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(work);
        return () -> handler.removeCallbacks(work);
    }
}
