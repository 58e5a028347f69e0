/*
 * Carries the FileActivity behind the FileHost interface that FileBrowserAdapter is given.
 */
package app.webview;

import app.disasm.FileBrowserAdapter;

import cn.renberix.diself2.activity.FileActivity;

public final class FileActivityHost implements FileBrowserAdapter.FileHost {
    public final FileActivity activity;

    public FileActivityHost(FileActivity activity) {
        this.activity = activity;
    }
}
