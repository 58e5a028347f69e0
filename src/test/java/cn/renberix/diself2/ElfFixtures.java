package cn.renberix.diself2;

import java.io.File;
import java.nio.file.Files;

/**
 * Builds two tiny ELF shared libraries with binutils: soname libfix.so, DT_NEEDED libdep.so.
 * File offset equals virtual address for .text and .rodata in both.
 * ARM: arm_fn @0x1000 (ARM: nop, cmp, bne, bx lr), _Z5thumbv = thumb() @0x1010 (Thumb: ldr r0 [pc,#4];
 * nop; add r0, pc @0x1014; bx lr; literal @0x1018 pointing at STR1).
 * AArch64: a64_fn @0x1000 (nop; adrp x0; add x0, x0, #0x100; cbz; b a64_two; ret), a64_two @0x1018.
 * Both: object "counter" in .data; .rodata strings STR1 @0x1100 (slot 16), STR2 @0x1110 (slot 14).
 */
public final class ElfFixtures {
    public static final String STR1 = "Hello fixture", STR2 = "second string";

    private static final String DATA = ".section .rodata\n.Lhi: .asciz \"" + STR1 + "\"\n.balign 4\n"
            + ".asciz \"" + STR2 + "\"\n.data\n.global counter\n.type counter, %object\n"
            + ".size counter, 4\ncounter: .word 7\n";

    private static final String ARM = ".syntax unified\n.text\n.arm\n"
            + ".global arm_fn\n.type arm_fn, %function\narm_fn:\n1: nop\ncmp r0, #0\nbne 1b\nbx lr\n"
            + ".size arm_fn, .-arm_fn\n.thumb\n.global _Z5thumbv\n.type _Z5thumbv, %function\n.thumb_func\n"
            + "_Z5thumbv:\nldr r0, .Lp\nnop\n.La: add r0, pc\nbx lr\n.Lp: .word .Lhi - (.La + 4)\n"
            + ".size _Z5thumbv, .-_Z5thumbv\n" + DATA;

    private static final String A64 = ".text\n.global a64_fn\n.type a64_fn, %function\na64_fn:\nnop\n"
            + "adrp x0, .Lhi\nadd x0, x0, :lo12:.Lhi\ncbz x1, 1f\nb 2f\n1: ret\n.size a64_fn, .-a64_fn\n"
            + ".global a64_two\n.type a64_two, %function\na64_two:\n2: mov w0, #1\nret\n"
            + ".size a64_two, .-a64_two\n" + DATA;

    public static File arm(File dir, String fileName) throws Exception {
        return build(dir, fileName, "arm-linux-gnueabi-", "-march=armv7-a", ARM);
    }

    public static File arm64(File dir, String fileName) throws Exception {
        return build(dir, fileName, "aarch64-linux-gnu-", "-EL", A64);
    }

    /* Intermediates go to a temp folder, so dir only gets the library. */
    private static File build(File dir, String fileName, String tool, String asOpt, String src)
            throws Exception {
        File out = new File(dir, fileName).getAbsoluteFile(), w = Files.createTempDirectory("fix").toFile();
        try {
            Files.writeString(new File(w, "dep.s").toPath(), "");
            Files.writeString(new File(w, "fix.s").toPath(), src);
            run(w, tool + "as", asOpt, "-o", "dep.o", "dep.s");
            run(w, tool + "ld", "-shared", "-soname", "libdep.so", "-o", "libdep.so", "dep.o");
            run(w, tool + "as", asOpt, "-o", "fix.o", "fix.s");
            run(w, tool + "ld", "-shared", "-soname", "libfix.so", "-z", "max-page-size=0x1000",
                    "-Ttext=0x1000", "--section-start=.rodata=0x1100", "-o", out.getPath(),
                    "fix.o", "libdep.so");
        } finally {
            for (File f : w.listFiles()) f.delete();
            w.delete();
        }
        return out;
    }

    private static void run(File dir, String... cmd) throws Exception {
        Process pr = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(pr.getInputStream().readAllBytes());
        if (pr.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", cmd) + ": " + out);
        }
    }
}
