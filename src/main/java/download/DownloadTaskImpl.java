/*
 * start registers the task in the shared TaskList and hands its Worker to TaskLauncher's pool. The
 * worker opens the connection, streams the body to path in 8192-byte chunks, and posts progress,
 * completion or error to a main-thread Handler. ServiceProxy pauses by setting the worker's flag,
 * which is checked before each chunk is written. The finally block removes the task from TaskList
 * on every exit, so a finished, failed or paused worker leaves the list.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads url over HTTP into the file path on the launcher's pool, reporting to the listener
 * on the main thread. A paused worker stops writing and reports nothing more.
 */
public final class DownloadTaskImpl implements DownloadTask, DownloadTask.RunningTask {
    public final String url;
    public final String path;
    public final boolean pathAsDirectory = false;
    public final String fileName;
    public final Object pauseLock = new Object();
    public final DownloadListener listener;
    public final Worker worker = new Worker();

    public DownloadTaskImpl(String url, String path, DownloadListener listener) {
        this.url = url;
        this.path = path;
        // The last path segment: a/b/c.bin gives c.bin.
        this.fileName = new File(path).getName();
        this.listener = listener;
    }

    @Override
    public DownloadTaskImpl getTask() {
        return this;
    }

    @Override
    public void start() {
        List<RunningTask> tasks = TaskList.Holder.INSTANCE.tasks;
        synchronized (tasks) {
            // Added under the list's own lock, the same one ServiceProxy holds while it iterates
            // or clears the list.
            tasks.add(this);
        }
        TaskLauncher.Holder.INSTANCE.launch(worker);
    }

    public final class Worker implements Runnable {
        /**
         * volatile so a pause set on another thread is seen by the loop at its next chunk.
         */
        public volatile boolean paused;

        public void pause() {
            paused = true;
        }

        @Override
        public void run() {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                // Any status other than 200, even another 2xx, ends the download as an error.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + ": " + url);
                }
                // -1 when the server sends no length, which matches DownloadListener's
                // unknown-size rule.
                int total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                    byte[] buffer = new byte[8192];
                    int soFar = 0;
                    // read returns -1 at end of stream; the loop stops there, and also on a 0
                    // read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        synchronized (pauseLock) {
                            if (paused) {
                                // Returns without posting anything; the file keeps the bytes
                                // written so far, and finally still removes the task.
                                return;
                            }
                            out.write(buffer, 0, n);
                        }
                        soFar += n;
                        // Copied to an effectively final local so the lambda can capture it; each
                        // chunk posts one progress message.
                        int done = soFar;
                        main.post(() -> listener.onProgress(done, total));
                    }
                }
                synchronized (pauseLock) {
                    if (!paused) {
                        main.post(() -> listener.onComplete(DownloadTaskImpl.this));
                    }
                }
            } catch (Exception e) {
                // A paused task posts no error either, so a pause that ends in an exception stays
                // silent.
                if (!paused) {
                    main.post(() -> listener.onError(e));
                }
            } finally {
                List<RunningTask> tasks = TaskList.Holder.INSTANCE.tasks;
                synchronized (tasks) {
                    tasks.remove(DownloadTaskImpl.this);
                }
            }
        }
    }
}
