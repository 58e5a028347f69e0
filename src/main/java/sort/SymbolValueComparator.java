/*
 * Orders symbol entries by ascending value; Long.compare avoids the overflow that subtracting two
 * longs could cause.
 */
package sort;

import cn.renberix.diself2.core.ElfInfo;

import java.util.Comparator;

/**
 * 符号表值排序
 */
public final class SymbolValueComparator implements Comparator {//value排序
    @Override
    public final int compare(Object obj1, Object obj2) {
        ElfInfo.SymsDTO s1 = (ElfInfo.SymsDTO) obj1;
        ElfInfo.SymsDTO s2 = (ElfInfo.SymsDTO) obj2;
        return Long.compare(s1.getValue(),s2.getValue());
    }
}
