package reactive;

import java.util.concurrent.Callable;

/**
 * The work of a background task: call() returns its one result or throws its error.
 */
public interface TaskSource<T> extends Callable<T> {
}
