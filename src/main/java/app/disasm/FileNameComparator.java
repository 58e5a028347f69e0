/*
 * Orders files by name with String.compareTo, so sorting is case-sensitive and "Zed" sorts before
 * "abc".
 */
package app.disasm;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        File file = (File)o1;
        File another = (File)o2;
        return file.getName().compareTo(another.getName());
    }
}
