/*
 * Joins folder and file name with the platform separator, as File does.
 */
package downloadutil;

import java.io.File;

public final class PathUtils {

    public static String joinPath(String directory, String fileName) {
        return new File(directory, fileName).getPath();
    }
}
