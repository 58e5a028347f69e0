/*
 * Keeps every non-file, so folders stay browsable, and only files whose path ends with a fixed
 * suffix.
 */
package app.disasm;

import java.io.File;
import java.io.FileFilter;

import decoder.StringDecoder;

public final class FileSuffixFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return !file.isFile() || file.getAbsolutePath().endsWith(StringDecoder.decode("vNnL"));
    }
}
