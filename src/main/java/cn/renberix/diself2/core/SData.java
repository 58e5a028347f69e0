package cn.renberix.diself2.core;

import java.util.List;

/**
 * The strings of the read-only data, filled from the JSON of JNIBridge.readStrings.
 */
public class SData {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One string and the bytes its slot holds, at a virtual address.
     */
    public static class DataDTO {

        private long vaddr;
        private int size;
        private String string;

        public long getVaddr() {
            return vaddr;
        }

        public int getSize() {
            return size;
        }

        public String getString() {
            return string;
        }

        public void setString(String string) {
            this.string = string;
        }
    }
}
