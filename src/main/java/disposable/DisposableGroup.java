package disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects handles so that a screen can stop all of its work at once.
 */
public final class DisposableGroup {
    public final List<DisposableHandle> handles;

    public DisposableGroup(int capacity) {
        handles = new ArrayList<>(capacity);
    }

    public synchronized void add(DisposableHandle handle) {
        handles.add(handle);
    }

    public synchronized void disposeAll() {
        for (DisposableHandle handle : handles) {
            handle.dispose();
        }
        handles.clear();
    }
}
