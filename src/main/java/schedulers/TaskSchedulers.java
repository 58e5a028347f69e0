package schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import reactive.TaskScheduler;

public final class TaskSchedulers {
    public static final ExecutorService pool = Executors.newCachedThreadPool();

    /** Runs each task on a thread of a shared pool. */
    public static final TaskScheduler background = work -> {
        Future<?> future = pool.submit(work);
        return () -> future.cancel(true);
    };
}
