/*
 * Wraps one natively opened file behind a long handle. open obtains the handle, each method passes
 * it to a native call, and JSON results are parsed by a JsonConverter into CodeIns, ElfInfo or
 * SData. Writes change the native copy and set the written flag, and save returns the resulting
 * bytes. The handle is released in finalize.
 */
package cn.renberix.diself2.core;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;

import decoder.StringDecoder;
import json.JsonConverter;
import sort.SymbolValueComparator;

public class JNIBridge {

    public final long handle;
    public final String path;
    public final JsonConverter converter;
    /**
     * Becomes true on the first writeBytes or writeString and is never reset in this class, so it
     * records whether any write has gone through this bridge.
     */
    public boolean written =false  ;

    private native static long init0(String path);
    private native static void finalize0(long handle);
    private static native String str0(long handle, long addr, long len);
    private static native void write0(long handle, long addr, byte[] data);
    private static native String asm0(long handle, String code, long addr, boolean thumb);
    private static native byte[] save0(long handle);
    private native String info0(long handle, boolean demangle);
    private static native String dec0(int e_machine, long handle, long type);
    private static native String disasm0(long handle, long addr, long len, boolean thumb);
    private static native String strings0(long handle);

    public JNIBridge(long handle, String path) {
        this.handle = handle;
        this.path = path;
        converter = new JsonConverter();
    }
    // Returns null when the native side fails to open the file
    public static JNIBridge open(String path) {
        long ret = init0(path);
        if (ret != 0) {
            return new JNIBridge(ret, path);
        }
        return null;
    }
    /**
     * Frees the native handle when the object is garbage-collected; no other method here releases
     * it.
     */
    @Override
    public final void finalize() {
        finalize0(handle);
    }
    public final CodeIns assemble(String asm, long addr, boolean thumb) {
        String json = asm0(handle, asm, addr, thumb);
        return (CodeIns) converter.fromJson(CodeIns.class, json);
    }
    /**
     * The machine argument is passed before the handle, unlike the other native calls.
     */
    public final String decode(int machine, long type) {
        return dec0(machine, handle, type);
    }
    public final CodeIns disassemble(long addr, long len, boolean thumb) {
        String json = disasm0(handle, addr, len, thumb);
        return (CodeIns) converter.fromJson(CodeIns.class, json);
    }
    public final ElfInfo readElfInfo(boolean demangle) {
        String json = info0(handle,demangle);
        // Logs the raw JSON at debug level before parsing, so the native output can be inspected
        // even if conversion fails.
        Log.d(StringDecoder.decode("ldGZpJnQJ5kS"), StringDecoder.decode("gozbm5Wa") + json);
        ElfInfo info = (ElfInfo) converter.fromJson(ElfInfo.class, json);
        // Sorts the symbol list in place with SymbolValueComparator, so every caller receives the
        // symbols already in that comparator's order.
        Collections.sort(info.getSyms() , new SymbolValueComparator());
        return info;
    }
    public final byte[] save() {

        return save0(handle);
    }

    /**
     * Writes the instruction's encoded bytes at offset; the instruction's own address field is not
     * used.
     */
    public final void writeBytes(long offset, CodeIns.DataDTO ins) {
        written = true;
        write0(handle, offset, ins.getBytes());

    }
    public final void writeString(long offset, String str, int len) {
        written = true;
        // Arrays.copyOf pads with zero bytes or truncates to exactly len. For example, "abc" with
        // len 5 writes a, b, c, 0, 0, and with len 2 writes a, b. getBytes uses the platform
        // default charset, so a multibyte character can be cut mid-sequence.
        byte[] data = Arrays.copyOf(str.getBytes(), len);
        write0(handle, offset, data);
    }
    public final String readQuotedString(long vaddr, long addr) {
        String ret = str0(handle, vaddr, addr);
        // An empty native result is returned as it is; otherwise the same decoded string is placed
        // on both sides of it.
        if (ret.isEmpty()) {
            return ret;
        }
        return StringDecoder.decode("==gI") + ret + StringDecoder.decode("==gI");
    }
    public final SData readStrings() {
        String json = strings0(handle);

        return (SData) converter.fromJson(SData.class, json);
    }
}
