package operators;

import reactive.StreamObserver;
import reactive.TaskSource;
import reactive.TaskStream;

/**
 * Runs the task on the subscribing thread and hands its result or error to the observer.
 */
public final class CreateSource<T> extends TaskStream<T> {
    public final TaskSource<T> task;

    public CreateSource(TaskSource<T> task) {
        this.task = task;
    }

    @Override
    public void subscribe(StreamObserver<T> observer) {
        T value;
        try {
            value = task.call();
        } catch (Throwable e) {
            observer.onError(e);
            return;
        }
        observer.onSuccess(value);
        observer.onComplete();
    }
}
