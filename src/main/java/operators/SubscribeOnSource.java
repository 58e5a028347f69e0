package operators;

import androidx.fragment.app.ufb56_2;

import reactive.StreamObserver;
import reactive.TaskScheduler;

/**
 * Subscribes to the source on the scheduler; the observer gets the handle that cancels it.
 */
public final class SubscribeOnSource<T> extends ufb56_2<T> {
    public final ufb56_2<T> source;
    public final TaskScheduler scheduler;

    public SubscribeOnSource(ufb56_2<T> source, TaskScheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void ﭥ(StreamObserver<T> observer) {
        observer.onSubscribe(scheduler.schedule(() -> source.ﭥ(observer)));
    }
}
