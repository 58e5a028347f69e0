/*
 * Once a download finishes, this listener extracts the downloaded archive with 7-Zip into a fixed
 * directory and then deletes the downloaded file. While the download runs, it shows progress in
 * the loading dialog. The dialog and context come in through the constructor and are shared by all
 * three callbacks. Completion and error both close the dialog, but only completion clears its
 * dismiss listener first. A successful extraction recreates the activity, so the context must be
 * an Activity.
 */
package setup;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.hzy.libp7zip.P7ZipApi;
import com.microsoft.appcenter.analytics.Analytics;

import java.io.File;
import java.util.Locale;

import decoder.StringDecoder;
import download.DownloadListener;
import download.DownloadTask;
import download.DownloadTaskImpl;
import downloadutil.PathUtils;
import widget.LoadingDialog;

/**
 * The download callback that extracts the archive with 7z once the download completes
 */
public final class ExtractCallback extends DownloadListener {
    public final Context context;
    public final LoadingDialog dialog;

    public ExtractCallback(LoadingDialog dialog, Context context) {
        super();
        this.dialog = dialog;
        this.context = context;
    }


    /**
     * 下载完成后用 7z 解压，然后删除下载的文件
     * @param task 下载任务
     */
    @Override
    public final void onComplete(DownloadTask task) {
        // Clearing the listener before dismissing means any dismiss listener attached to the
        // dialog does not run for this normal close.
        this.dialog.setOnDismissListener(null);
        this.dialog.dismiss();
        
        long startTime = SystemClock.elapsedRealtime();
        // Resolves a file by name in the app's private files directory; the timestamps around it
        // measure only this lookup.
        final File streamFile = this.context.getFileStreamPath(StringDecoder.decode("6djLxEmc0hXZ"));
        long resolvedTime = SystemClock.elapsedRealtime();
        // The processor count is substituted into the command, so the thread count matches the
        // device's cores.
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Locale.US keeps the number formatting stable. The destination is the same encoded path
        // that MarkerFile checks, and the returned exit code is zero on success.
        int exitCode = P7ZipApi.executeCommand(String.format(Locale.US, StringDecoder.decode("=cycl8WLnAyJzVyJgE2bh1CIkVSP01WbtACego3N"), availableProcessors, streamFile, StringDecoder.decode("yYGblNXak5yajFmct5ibj9SY0FGZvEGdhR2L")));
        long extractedTime = SystemClock.elapsedRealtime();
        // Logs the lookup time (resolvedTime minus startTime), the extraction time (extractedTime
        // minus resolvedTime) and the exit code.
        Log.i(StringDecoder.decode("==gcldWYuFWTt9mU"), StringDecoder.decode("=AiOzRXZzNXYgQWYlJHIsMnZ092byBCdjFmc0hXZ") + (resolvedTime - startTime) + StringDecoder.decode("==AI6o3NuVHI") + (extractedTime - resolvedTime) + StringDecoder.decode("=AiO0Vmc") + exitCode);

        // After a success the context is cast to Activity and recreated, so a non-Activity context
        // would fail here.
        if (exitCode == 0) {//成功
            Toast.makeText(this.context, StringDecoder.decode("Qio5M6a5FOK6J6a5"), Toast.LENGTH_SHORT).show();
            Analytics.trackEvent(StringDecoder.decode("kVGbsFGdz5Wa"));
            ((Activity) this.context).recreate();
        } else {//失败
            Toast.makeText(this.context, StringDecoder.decode("v+K6ZSZ6"), Toast.LENGTH_SHORT).show();
        }

        // The cast requires the task to be a DownloadTaskImpl.
        DownloadTaskImpl downloadTask = (DownloadTaskImpl) task;
        String path = downloadTask.path;
        boolean pathAsDirectory = downloadTask.pathAsDirectory;
        String fileName = downloadTask.fileName;
        // A directory-style path is joined with the file name, while a file-style path is used as
        // is; for example, path "d" and name "a.7z" with pathAsDirectory give
        // PathUtils.joinPath("d", "a.7z").
        String downloadedPath = null;
        if (path != null) {
            if (pathAsDirectory) {
                if (fileName != null) {
                    downloadedPath = PathUtils.joinPath(path, fileName);
                }
            } else {
                downloadedPath = path;
            }
        }

        //删除下载的文件
        new File(downloadedPath).delete();
    }

    /**
     * Unlike onComplete, this keeps the dismiss listener, so it runs on this dismiss.
     */
    @Override
    public final void onError(Throwable th) {
        this.dialog.dismiss();
        Toast.makeText(this.context, th.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onProgress(int soFarBytes, int totalBytes) {
        // An unknown total (-1) selects the format that takes only the bytes so far.
        if (totalBytes == -1) {
            this.dialog.setMessage(String.format(StringDecoder.decode("=8zLkViOmqb5b+L692L6LiL5"), soFarBytes));
        } else {
            this.dialog.setMessage(String.format(StringDecoder.decode("kVyLkViOmqb5b+L692L6LiL5"), soFarBytes, totalBytes));
        }
    }
}
