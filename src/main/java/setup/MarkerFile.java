package setup;

import java.io.File;

import decoder.StringDecoder;

/**
 * Provides a function for checking the setup marker file.
 */
public final class MarkerFile {

    /**
     * Checks whether the marker file exists.
     *
     * @return True, if the marker file exists; false, otherwise.
     */
    public static boolean exists() {
        // The file is built from a decoded parent directory and a decoded file name.
        final File markerFile = new File(StringDecoder.decode("yYGblNXak5yajFmct5ibj9SY0FGZvEGdhR2L"), StringDecoder.decode("==gMlJXYkFmc"));

        
        // False when the file is missing or cannot be seen.
        return markerFile.exists();
    }
}
