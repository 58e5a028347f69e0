/*
 * Tests JNIBridge against the two libraries that ElfFixtures assembles, each built into a fresh
 * temporary folder. The tests check header data, symbols, disassembly, assembly, patching and
 * saving, string reads, and rejection of a non-ELF file, all against the fixed layout the fixtures
 * set down. The native library is loaded once for the class, before any bridge call.
 */
package cn.renberix.diself2;

import static org.junit.Assert.*;

import cn.renberix.diself2.core.CodeIns;
import cn.renberix.diself2.core.ElfInfo;
import cn.renberix.diself2.core.JNIBridge;
import cn.renberix.diself2.core.SData;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JNIBridgeTest {
    static {
        // Loading in the static initialiser binds the native methods before the first test runs.
        System.loadLibrary("==gMmxWZzlGZ");
    }

    /**
     * Each test gets its own empty folder, so the libarm.so and libarm64.so files built there
     * never clash between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JNIBridge arm() throws Exception {
        return JNIBridge.open(ElfFixtures.arm(tmp.getRoot(), "libarm.so").getPath());
    }

    private JNIBridge arm64() throws Exception {
        return JNIBridge.open(ElfFixtures.arm64(tmp.getRoot(), "libarm64.so").getPath());
    }

    /**
     * Narrows ints to bytes so expected machine code can be written as 0xfc rather than (byte) -4.
     */
    private static byte[] bytes(int... b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) r[i] = (byte) b[i];
        return r;
    }

    @Test
    public void readsArmInfo() throws Exception {
        ElfInfo info = arm().readElfInfo(true);
        // 40 is the ELF e_machine value for ARM; 183 below is the value for AArch64.
        assertEquals(40, info.getE_machine());
        assertFalse(info.isIs_64());
        assertEquals("libfix.so", info.getSoname());
        assertEquals(List.of("libdep.so"), info.getLibraries());
        List<ElfInfo.SymsDTO> syms = info.getSyms();
        assertEquals("arm_fn", syms.get(0).getSym());
        assertEquals(0x1000, syms.get(0).getValue());
        assertFalse(syms.get(0).isThumb());
        // The mangled _Z5thumbv is expected back demangled as thumb(), at 0x1010, with isThumb
        // true.
        assertEquals("thumb()", syms.get(1).getSym());
        assertEquals(0x1010, syms.get(1).getValue());
        assertTrue(syms.get(1).isThumb());
        assertTrue(syms.stream().anyMatch(s -> s.getSym().equals("counter")));
        // The test expects getYara to be empty for this fixture.
        assertTrue(info.getYara().isEmpty());
    }

    @Test
    public void readsArm64Info() throws Exception {
        ElfInfo info = arm64().readElfInfo(true);
        assertEquals(183, info.getE_machine());
        assertTrue(info.isIs_64());
        assertEquals("libfix.so", info.getSoname());
        assertEquals(List.of("libdep.so"), info.getLibraries());
        assertEquals("a64_fn", info.getSyms().get(0).getSym());
        // a64_two sits at 0x1018, right after a64_fn's six four-byte instructions starting at
        // 0x1000 (6 × 4 = 0x18).
        assertEquals(0x1018, info.getSyms().get(1).getValue());
    }

    @Test
    public void disassemblesSymbol() throws Exception {
        // The 8 bytes from 0x1010 cover four 2-byte Thumb instructions, and the true flag selects
        // Thumb mode.
        List<CodeIns.DataDTO> a = arm().disassemble(0x1010, 8, true).getData();
        assertEquals(Arrays.asList("ldr", "nop", "add", "bx"),
                a.stream().map(CodeIns.DataDTO::getMnemonic).toList());
        assertEquals("r0, pc", a.get(2).getOp_str());
        // The 24 bytes at 0x1000 are a64_fn's six instructions; the fifth, b a64_two, shows its
        // absolute target #0x1018.
        List<CodeIns.DataDTO> b = arm64().disassemble(0x1000, 24, false).getData();
        assertEquals(6, b.size());
        assertEquals("nop", b.get(0).getMnemonic());
        assertEquals("#0x1018", b.get(4).getOp_str());
    }

    @Test
    public void assemblesNopAndBranch() throws Exception {
        JNIBridge arm = arm();
        // Thumb NOP is 0xbf00, stored little-endian as 00 bf, and upper-case input is accepted.
        assertArrayEquals(bytes(0x00, 0xbf), arm.assemble("NOP", 0x1012, true).getData().get(0).getBytes());
        // ARM B from 0x1008 to 0x1000: (0x1000 − (0x1008 + 8)) / 4 = −4, so imm24 is 0xfffffc
        // under cond AL 0xea, stored as fc ff ff ea.
        assertArrayEquals(bytes(0xfc, 0xff, 0xff, 0xea), arm.assemble("B #0X1000", 0x1008, false).getData().get(0).getBytes());
        JNIBridge a64 = arm64();
        assertArrayEquals(bytes(0x1f, 0x20, 0x03, 0xd5), a64.assemble("nop", 0x1000, false).getData().get(0).getBytes());
        CodeIns b = a64.assemble("b #0x1000", 0x1008, false);
        // A64 B from 0x1008 to 0x1000 is −8 bytes, or −2 words, so imm26 0x3fffffe joins opcode
        // 0x14000000 to give 0x17fffffe, stored little-endian.
        assertArrayEquals(bytes(0xfe, 0xff, 0xff, 0x17), b.getData().get(0).getBytes());
        assertEquals(0x1008, b.getData().get(0).getAddress());
        // Text that does not parse yields an empty data list, not an exception.
        assertTrue(a64.assemble("no such insn", 0x1000, false).getData().isEmpty());
    }

    @Test
    public void patchesAndSaves() throws Exception {
        JNIBridge a64 = arm64();
        CodeIns.DataDTO nop = a64.assemble("nop", 0x1010, false).getData().get(0);
        // Overwrites the b instruction at 0x1010, and written records that the image changed.
        a64.writeBytes(0x1010, nop);
        assertTrue(a64.written);
        byte[] img = a64.save();
        // save returns an image of the whole file, the same length as the file on disk.
        assertEquals(new File(a64.path).length(), img.length);
        // Indexing the saved image by address works because the fixtures make file offset equal
        // virtual address.
        assertArrayEquals(nop.getBytes(), Arrays.copyOfRange(img, 0x1010, 0x1014));
        // A later disassembly sees the patched bytes.
        assertEquals("nop", a64.disassemble(0x1010, 4, false).getData().get(0).getMnemonic());
    }

    @Test
    public void readsStrings() throws Exception {
        List<SData.DataDTO> s = arm().readStrings().getData();
        // Only the two .rodata strings are reported.
        assertEquals(2, s.size());
        assertEquals(ElfFixtures.STR1, s.get(0).getString());
        assertEquals(0x1100, s.get(0).getVaddr());
        // STR1 has 13 characters plus its terminator, 14 bytes, which .balign 4 pads to a 16-byte
        // slot; STR2 comes last and keeps 14.
        assertEquals(16, s.get(0).getSize());
        assertEquals(ElfFixtures.STR2, s.get(1).getString());
        assertEquals(14, s.get(1).getSize());
    }

    @Test
    public void readsQuotedStrings() throws Exception {
        JNIBridge arm = arm();
        String quoted = arm.readQuotedString(0x1100, 0);
        assertTrue(quoted.length() > ElfFixtures.STR1.length() && quoted.contains(ElfFixtures.STR1));
        // The literal at 0x1018 holds 0x1100 − 0x1018 = 0xe8, and adding the Thumb pc base 0x1014
        // + 4 gives 0x1100, so the result matches the direct read of STR1.
        assertEquals(quoted, arm.readQuotedString(0x1018, 0x1014 + 4));
        // The code bytes at 0x1000 give an empty string.
        assertEquals("", arm.readQuotedString(0x1000, 0));
    }

    @Test
    public void rejectsNonElf() throws Exception {
        File f = tmp.newFile("x.so");
        Files.writeString(f.toPath(), "not an ELF file, only some text for the test to read.");
        // open returns null, rather than throwing, for a file without an ELF header.
        assertNull(JNIBridge.open(f.getPath()));
    }
}
