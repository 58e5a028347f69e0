package reactive;

import disposable.DisposableHandle;

/**
 * Runs work on some thread; the returned handle cancels it if it has not run yet.
 */
public interface TaskScheduler {
    DisposableHandle schedule(Runnable work);
}
