/*
 * Handles the up-row by delegating to a FileItemClickListener made for the parent of the browser's
 * current root folder.
 */
package app.webview;

import android.view.View;

import app.disasm.FileBrowserAdapter;
import app.disasm.FileItemClickListener;

/**
 * The browser's up-row (id 1): lists the parent folder.
 */
public final class UpDirClickListener implements View.OnClickListener {
    public final FileBrowserAdapter adapter;
    public final int id;

    public UpDirClickListener(FileBrowserAdapter adapter, int id) {
        this.adapter = adapter;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        // rootDir is static and read at click time; getParentFile returns null when it is already
        // a filesystem root, and that null is passed on.
        new FileItemClickListener(adapter, FileBrowserAdapter.rootDir.getParentFile()).onClick(view);
    }
}
