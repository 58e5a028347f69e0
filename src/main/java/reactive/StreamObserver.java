package reactive;

import disposable.DisposableHandle;

/**
 * Gets onSubscribe when the task starts, then onSuccess and onComplete, or onError.
 */
public interface StreamObserver<T> {
    void onSubscribe(DisposableHandle handle);

    void onSuccess(T value);

    void onError(Throwable e);

    void onComplete();
}
