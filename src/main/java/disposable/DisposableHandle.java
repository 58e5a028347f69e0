package disposable;

/**
 * Something running that can be stopped; after dispose it delivers nothing more.
 */
public interface DisposableHandle {
    void dispose();
}
