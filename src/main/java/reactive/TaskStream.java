package reactive;

import disposable.DisposableHandle;

/**
 * A task's stream of one result: subscribe hands it an observer, observeOn returns the same stream
 * delivered on the given scheduler.
 */
public abstract class TaskStream<T> {

    public abstract void subscribe(StreamObserver<T> observer);

    public final TaskStream<T> observeOn(TaskScheduler scheduler) {
        TaskStream<T> upstream = this;
        return new TaskStream<T>() {
            @Override
            public void subscribe(StreamObserver<T> observer) {
                upstream.subscribe(new StreamObserver<T>() {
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
