/*
 * Carries the summary of an ELF file that JNIBridge.readElfInfo parses from native JSON: soname,
 * machine type, word size, entry point, interpreter, library list, symbols and the yara list. The
 * nested SymsDTO and YaraDTO each describe one entry of those last two lists. Three static fields
 * at the end hold process-wide state (an ElfInfo, a JNIBridge and a string list) that any code can
 * read or replace.
 */
package cn.renberix.diself2.core;

import java.util.List;

import decoder.StringDecoder;

public class ElfInfo {

    private String soname;
    private int e_machine;
    private boolean is_64;
    private long entry;
    /**
     * Declared as Object, so callers must check its runtime type before using it as anything more
     * specific.
     */
    private Object interpreter;
    private List<String> libraries;
    private List<SymsDTO> syms;
    private List<YaraDTO> yara;

    public int getE_machine() {
        return e_machine;
    }

    public long getEntry() {
        return entry;
    }

    public Object getInterpreter() {
        return interpreter;
    }

    public List<String> getLibraries() {
        return libraries;
    }

    public String getSoname() {
        return soname;
    }

    public List<SymsDTO> getSyms() {
        return syms;
    }

    public List<YaraDTO> getYara() {
        return yara;
    }

    public boolean isIs_64() {
        return is_64;
    }

    public void setE_machine(int e_machine) {
        this.e_machine = e_machine;
    }

    /**
     * Takes an int that is widened into the long field, so a negative argument such as -16 is
     * stored as -16L, not as 0xfffffff0.
     */
    public void setEntry(int entry) {
        this.entry = entry;
    }

    public void setInterpreter(Object interpreter) {
        this.interpreter = interpreter;
    }

    public void setIs_64(boolean is_64) {
        this.is_64 = is_64;
    }

    public void setLibraries(List<String> libraries) {
        this.libraries = libraries;
    }

    public void setSoname(String soname) {
        this.soname = soname;
    }

    public void setSyms(List<SymsDTO> syms) {
        this.syms = syms;
    }

    public void setYara(List<YaraDTO> yara) {
        this.yara = yara;
    }

    @Override
    public String toString() {
        // When the yara list is empty, one fixed suffix is appended. Otherwise a different label
        // is appended, followed by the list, whose elements print through YaraDTO.toString. The
        // syms and entry fields are left out of this text.
        return StringDecoder.decode("==QPl1WYu92c") + soname +
                StringDecoder.decode("=0TZulGajFWbfVmC") + e_machine +
                StringDecoder.decode("==QP0YzXzlmC") + is_64 +
                StringDecoder.decode("==QPyVGdlJHcyVGdulmC") + interpreter +
                StringDecoder.decode("=0zcllmchJnYpxmC") + libraries
                + (yara.size() == 0 ? StringDecoder.decode("==gO") : StringDecoder.decode("9EmchlnC") + yara);
    }

    /**
     * One symbol: value and size as longs, sym as its text, and a thumb flag.
     */
    public static class SymsDTO {

        private String json;
        private long value;
        private long size;
        private String sym;
        /**
         * Starts as false, and the no-argument constructor keeps it that way; only the
         * four-argument constructor or setThumb changes it.
         */
        private boolean thumb = false;

        public SymsDTO() {
        }

        /**
         * The argument order is size, sym, value, thumb, which differs from the field order, so
         * callers must pass size before value.
         */
        public SymsDTO(long size, String sym, long value, boolean thumb) {
            this.size = size;
            this.sym = sym;
            this.value = value;
            this.thumb = thumb;
        }

        public String getJson() {
            return json;
        }

        public long getSize() {
            return size;
        }

        public String getSym() {
            return sym;
        }

        public long getValue() {
            return value;
        }

        public boolean isThumb() {
            return thumb;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setSym(String sym) {
            this.sym = sym;
        }

        public void setThumb(boolean thumb) {
            this.thumb = thumb;
        }

        public void setValue(long value) {
            this.value = value;
        }

    }

    public static class YaraDTO {

        private String info;
        private String name;

        public String getInfo() {
            return info;
        }

        public String getName() {
            return name;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Prints only the name, so ElfInfo.toString shows each entry's name without its info text.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * These are static, so one value of each is shared by the whole process; nothing in this class
     * assigns them, so they stay null until other code sets them.
     */
    public static ElfInfo elfInfo;
    public static JNIBridge bridge  ;
    public static List<SData.DataDTO> strings;
}
