package download;

import java.io.File;

/**
 * The file that records a request to pause all downloads.
 */
public final class PauseMarker {

    public static File markerFile() {
        return new File(System.getProperty("java.io.tmpdir"), "download/.pause_all");
    }
}
