/*
 * Runs as a TaskSource, so call executes on whatever thread the stream subscribes on. On success
 * it publishes the bridge and the file summary in ElfInfo's static fields, where other screens
 * read them.
 */
package handlers;

import java.io.IOException;

import cn.renberix.diself2.activity.MainActivity;
import cn.renberix.diself2.core.ElfInfo;
import cn.renberix.diself2.core.JNIBridge;

import reactive.TaskSource;

/**
 * Opens the picked file and reads its summary; the result is the bridge.
 */
public final class PageLoader implements TaskSource<JNIBridge> {
    public final MainActivity activity;
    public final String path;

    public PageLoader(MainActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public JNIBridge call() throws Exception {
        JNIBridge bridge = JNIBridge.open(path);
        if (bridge == null) {
            // A null from open becomes an exception, so the observer gets an error instead of a
            // null bridge.
            throw new IOException("Not an ARM or AArch64 ELF file: " + path);
        }
        ElfInfo.bridge = bridge;
        ElfInfo.elfInfo = bridge.readElfInfo(true);
        return bridge;
    }
}
