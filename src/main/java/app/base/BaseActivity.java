/*
 * Base activity that creates a disposable group and a loading dialog for each screen. It gives the
 * action bar an up button that closes the screen, and applies the same enter and exit animation
 * when a screen finishes or starts another for a result. runAsync runs a task on the background
 * scheduler, delivers its result to a callback on the main thread and registers the observer in
 * the group, which onDestroy disposes. DialogCallback shows the loading dialog when a stream is
 * subscribed and hides it when the stream completes.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import cn.renberix.diself2.R;

import compat.CompatActionBar;
import compat.CompatActivity;

import disposable.DisposableGroup;
import disposable.DisposableHandle;

import functions.ResultCallback;

import mainthread.LooperScheduler;
import mainthread.MainThreadSchedulers;

import observers.CallbackObserver;

import operators.CreateSource;
import operators.SubscribeOnSource;

import reactive.StreamObserver;
import reactive.TaskStream;
import reactive.TaskScheduler;
import reactive.TaskSource;

import schedulers.TaskSchedulers;

import widget.LoadingDialog;

public abstract class BaseActivity extends CompatActivity {
    public DisposableGroup disposables;
    public LoadingDialog progressDialog;

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are created before initViews, so view setup in a subclass can already use them.
        disposables = new DisposableGroup(0);
        progressDialog = new LoadingDialog(this);

        CompatActionBar actionBar = getCompatActionBar();
        // The action bar is fetched before initViews and the up button is enabled after it; the
        // returned bar is used without a null check.
        initViews();
        actionBar.setHomeAsUpEnabled(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases every observer that runAsync added to the group.
        disposables.disposeAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item closes the screen, but the event still goes on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final <T> void runAsync(TaskSource<T> task, ResultCallback<T> callback) {
        DisposableGroup group = disposables;
        CreateSource source = new CreateSource<>(task);
        TaskScheduler background = TaskSchedulers.background;
        // Fails fast with a message if the shared background scheduler has not been set up.
        if (background == null) {
            throw new NullPointerException("scheduler is null");
        }
        TaskStream subscribed = new SubscribeOnSource<>(source, background);
        LooperScheduler main = MainThreadSchedulers.main;
        if (main == null) {
            throw new NullPointerException("scheduler == null");
        }
        TaskStream observed = subscribed.observeOn(main);
        CallbackObserver observer = new CallbackObserver<>(callback);
        observed.subscribe(observer);
        // Registered so that disposeAll in onDestroy also covers this task's observer.
        group.add(observer);
    }

    @Override
    public final void finish() {
        super.finish();
        // overridePendingTransition must follow finish or startActivity, so it comes after the
        // super call in both methods.
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
    }

    @Override
    public final void startActivityForResult(Intent in, int requestCode, Bundle options) {
        super.startActivityForResult(in, requestCode, options);
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
    }

    /**
     * Non-static so it can reach the activity's progressDialog; the observer methods not defined
     * here are left to subclasses.
     */
    public abstract class DialogCallback<T> implements StreamObserver<T> {
        @Override
        public final void onSubscribe(DisposableHandle handle) {
            progressDialog.show();
        }
        @Override
        public final void onComplete() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
