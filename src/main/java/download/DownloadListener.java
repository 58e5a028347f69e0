package download;

/**
 * Hears a download on the main thread.
 */
public abstract class DownloadListener {

    /** totalBytes is -1 while the size is unknown. */
    public abstract void onProgress(int soFarBytes, int totalBytes);

    public abstract void onComplete(DownloadTask task);

    public abstract void onError(Throwable error);
}
