package download;

/**
 * Downloads run in the app's own process: there is no download service to connect to, so a
 * pause request is left as the PauseMarker file.
 */
public final class ServiceProxy {
    public static final class Holder {
        public static final ServiceProxy INSTANCE = new ServiceProxy();
    }

    public boolean isConnected() {
        return false;
    }

    public void pauseAllTasks() {
        synchronized (TaskList.Holder.INSTANCE.tasks) {
            for (DownloadTask.RunningTask task : TaskList.Holder.INSTANCE.tasks) {
                task.getTask().worker.pause();
            }
        }
    }

    public void clearAllTaskData() {
        synchronized (TaskList.Holder.INSTANCE.tasks) {
            TaskList.Holder.INSTANCE.tasks.clear();
        }
    }
}
