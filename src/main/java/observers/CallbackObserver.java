/*
 * Terminal observer: keeps the upstream handle from onSubscribe so dispose can cancel scheduled
 * work, and checks the volatile flag before delivering. Errors are only printed and completion is
 * ignored, so the callback gets either the value or nothing.
 */
package observers;

import disposable.DisposableHandle;
import functions.ResultCallback;
import reactive.StreamObserver;

/**
 * Hands the result to the callback unless disposed before it arrives.
 */
public final class CallbackObserver<T> implements StreamObserver<T>, DisposableHandle {
    public final ResultCallback<T> callback;
    public DisposableHandle upstream;
    public volatile boolean disposed;

    public CallbackObserver(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(DisposableHandle handle) {
        upstream = handle;
    }

    @Override
    public void onSuccess(T value) {
        if (!disposed) {
            callback.onResult(value);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
        disposed = true;
        // upstream is still null if dispose runs before onSubscribe; then only the flag is set.
        if (upstream != null) {
            upstream.dispose();
        }
    }
}
