/*
 * Handles a tap on a file-browser row. A file finishes the host activity and returns the file's
 * absolute path as an intent extra. A folder becomes the static rootDir, and its listing replaces
 * the adapter's files.
 */
package app.disasm;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import decoder.StringDecoder;
import app.webview.FileActivityHost;

import cn.renberix.diself2.activity.FileActivity;

import java.io.File;
import java.util.List;

public final class FileItemClickListener implements View.OnClickListener {

    public final FileBrowserAdapter adapter;

    public final File file;

    @Override
    public void onClick(View view) {
        if (file.isFile()) {
            // The adapter's host must be a FileActivityHost, or this cast throws
            // ClassCastException.
            FileActivity activity = ((FileActivityHost) adapter.host).activity;
            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode("==QZslmZ"), file.getAbsolutePath());
            activity.setResult(0, intent);
            activity.finish();
        } else {
            // Kept so the swap can be undone, since loadFiles only reads the static rootDir.
            File previousDir = FileBrowserAdapter.rootDir;
            FileBrowserAdapter.rootDir = file;
            List<File> files = FileBrowserAdapter.loadFiles();
            if (files == null) {
                // Stay in the previous directory when this one cannot be listed
                FileBrowserAdapter.rootDir = previousDir;
                Toast.makeText(adapter.context, StringDecoder.decode("E6b5veL6l+K6ueZ6/6K6QmZ6D2p5gep5"), Toast.LENGTH_SHORT).show();
            } else {
                adapter.files = files;
                // A full refresh is needed because getItemCount can also change: the up-row
                // appears only below the storage root.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public FileItemClickListener(FileBrowserAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }
}
