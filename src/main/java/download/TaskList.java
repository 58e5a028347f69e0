/*
 * One shared list of running tasks; callers synchronize on the list itself, as DownloadTaskImpl
 * and ServiceProxy do.
 */
package download;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads whose workers run now.
 */
public final class TaskList {
    public static final class Holder {
        public static final TaskList INSTANCE = new TaskList();
    }

    public final List<DownloadTask.RunningTask> tasks = new ArrayList<>();
}
