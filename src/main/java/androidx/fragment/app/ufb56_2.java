package androidx.fragment.app;

import disposable.DisposableHandle;
import reactive.StreamObserver;
import reactive.TaskScheduler;

/**
 * A task's stream of one result: ﭥ subscribes an observer, ﭜ returns the same stream delivered
 * on the given scheduler.
 */
public abstract class ufb56_2<T> {

    public abstract void ﭥ(StreamObserver<T> observer);

    public final ufb56_2<T> ﭜ(TaskScheduler scheduler) {
        ufb56_2<T> upstream = this;
        return new ufb56_2<T>() {
            @Override
            public void ﭥ(StreamObserver<T> observer) {
                upstream.ﭥ(new StreamObserver<T>() {
                    @Override
                    public void onSubscribe(DisposableHandle handle) {
                        // Stays on the subscribing thread, so it runs before any result.
                        observer.onSubscribe(handle);
                    }

                    @Override
                    public void onSuccess(T value) {
                        scheduler.schedule(() -> observer.onSuccess(value));
                    }

                    @Override
                    public void onError(Throwable e) {
                        scheduler.schedule(() -> observer.onError(e));
                    }

                    @Override
                    public void onComplete() {
                        scheduler.schedule(observer::onComplete);
                    }
                });
            }
        };
    }
}
