/*
 * Runs when the setup dialog is dismissed and stops all download activity. First it replaces the
 * launcher's thread pool, which drops tasks that have not started. Then it pauses every task in
 * the running list. Next it asks the service to pause its tasks, or writes a pause marker file
 * when the service is not connected. Last it clears all task data and shows a toast. Each shared
 * singleton is changed only while its own lock is held.
 */
package setup;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import decoder.StringDecoder;
import download.DownloadTask;
import download.DownloadTaskImpl;
import download.PauseMarker;
import download.ServiceProxy;
import download.TaskLauncher;
import download.TaskList;
import downloadutil.NamedThreadFactory;
import logging.DownloadLog;

/**
 * 对话框关闭后的操作
 * 暂停所有下载任务
 */
public final class SetupDismissListener implements DialogInterface.OnDismissListener {
    public final Context context;

    public SetupDismissListener(Context context) {
        this.context = context;
    }

    /**
     * 暂停所有下载任务
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        //重建任务启动线程池，丢弃尚未启动的任务
        TaskLauncher launcher = TaskLauncher.Holder.INSTANCE;
        // Locking the launcher stops other threads from submitting to the old executor while it is
        // being swapped.
        synchronized (launcher) {
            TaskLauncher.LaunchPool pool = launcher.pool;
            // shutdownNow interrupts running launch jobs and drains the old queue. The new queue
            // is created so that no pending work carries over.
            pool.executor.shutdownNow();
            LinkedBlockingQueue<Runnable> queue = pool.queue = new LinkedBlockingQueue<>();
            // Three core and three maximum threads with a 15-second keep-alive. With
            // allowCoreThreadTimeOut set, even core threads end after 15 idle seconds.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 15L, TimeUnit.SECONDS, queue,
                    new NamedThreadFactory("LauncherTask"));
            executor.allowCoreThreadTimeOut(true);
            pool.executor = executor;
        }

        //暂停所有正在运行的任务
        TaskList taskList = TaskList.Holder.INSTANCE;
        DownloadTask.RunningTask[] runningTasks;
        // The list is copied to an array under its lock, so pausing below can run without holding
        // that lock.
        synchronized (taskList.tasks) {
            DownloadTask.RunningTask[] array = new DownloadTask.RunningTask[taskList.tasks.size()];
            runningTasks = taskList.tasks.toArray(array);
        }
        for (DownloadTask.RunningTask runningTask : runningTasks) {
            DownloadTaskImpl task = runningTask.getTask();
            // Each pause is done under the task's own pauseLock.
            synchronized (task.pauseLock) {
                task.worker.pause();
            }
        }

        ServiceProxy serviceProxy = ServiceProxy.Holder.INSTANCE;
        if (serviceProxy.isConnected()) {
            serviceProxy.pauseAllTasks();
        } else {
            //服务未连接时写入暂停标记文件
            File file = PauseMarker.markerFile();
            // The parent directories must exist, or createNewFile would throw an IOException.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // An existing marker is only logged; creation failures are logged and do not stop the
            // rest of the dismiss.
            if (file.exists()) {
                DownloadLog.warn(PauseMarker.class, "marker file " + file.getAbsolutePath() + " exists");
            } else {
                try {
                    boolean created = file.createNewFile();
                    DownloadLog.debug(PauseMarker.class, "create marker file" + file.getAbsolutePath() + " " + created);
                } catch (IOException e) {
                    DownloadLog.log(Log.ERROR, PauseMarker.class, null, "create marker file failed", e);
                }
            }
        }
        // Task data is cleared in both branches, whether or not the service is connected.
        ServiceProxy.Holder.INSTANCE.clearAllTaskData();

        Toast.makeText(this.context, StringDecoder.decode("92L6LiL5Iar5W+Y5"), Toast.LENGTH_SHORT).show();
    }
}
