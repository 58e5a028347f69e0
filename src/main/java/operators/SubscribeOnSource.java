package operators;

import reactive.StreamObserver;
import reactive.TaskScheduler;
import reactive.TaskStream;

/**
 * Subscribes to the source on the scheduler; the observer gets the handle that cancels it.
 */
public final class SubscribeOnSource<T> extends TaskStream<T> {
    public final TaskStream<T> source;
    public final TaskScheduler scheduler;

    public SubscribeOnSource(TaskStream<T> source, TaskScheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribe(StreamObserver<T> observer) {
        observer.onSubscribe(scheduler.schedule(() -> source.subscribe(observer)));
    }
}
