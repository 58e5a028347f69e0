package download;

public interface DownloadTask {

    void start();

    /** A task in the TaskList while its worker runs. */
    interface RunningTask {
        DownloadTaskImpl getTask();
    }
}
