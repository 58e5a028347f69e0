/*
 * Stand-in for an assembler engine library: writes the line to a temporary
 * .s file and hands it on to GNU as / ld / objcopy (aarch64-linux-gnu-* or
 * arm-linux-gnueabi-*), then reads back the bytes of .text.
 */
#include "assembler.h"

#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>

/* AArch64 gas takes a bare number as a branch target as an offset, while the
   callers give absolute addresses: turn such a target into the symbol T__,
   which ld then defines at that address. Returns 1 if it did. */
static int target_to_symbol(char *line, unsigned long long *target)
{
    static const char *ops[] = { "b", "bl", "cbz", "cbnz", "tbz", "tbnz",
                                 "adr", "adrp", "ldr", "ldrsw", "prfm", NULL };
    char mn[16], *last, *num, *end;
    size_t n;
    int i, known;

    line += strspn(line, " \t");
    n = strcspn(line, " \t");
    known = strncasecmp(line, "b.", 2) == 0;
    if (n >= sizeof(mn) || strchr(line, '['))
        return 0;
    memcpy(mn, line, n);
    mn[n] = 0;
    for (i = 0; ops[i]; i++)
        if (strcasecmp(mn, ops[i]) == 0)
            known = 1;
    last = strrchr(line, ',');
    last = last ? last + 1 : line + n;
    while (isspace((unsigned char)*last))
        last++;
    num = *last == '#' ? last + 1 : last;
    if (!known || !isdigit((unsigned char)*num))
        return 0;
    *target = strtoull(num, &end, 0);
    while (isspace((unsigned char)*end))
        end++;
    if (*end)
        return 0;
    strcpy(last, "T__");
    return 1;
}

unsigned char *asm_line(int mode, const char *line, uint64_t addr, size_t *size)
{
    static const char *files[] = { "a.s", "a.o", "a.elf", "a.bin", NULL };
    const char *tool = mode == ASM_ARM64 ? "aarch64-linux-gnu-" : "arm-linux-gnueabi-";
    const char *opts = mode == ASM_ARM64 ? "" : "-march=armv7-a -mfpu=neon";
    char dir[] = "/tmp/asmXXXXXX", cmd[1024], sym[64] = "", *text;
    unsigned long long target;
    unsigned char *out = NULL;
    long len;
    FILE *f;
    int i;

    *size = 0;
    if (!mkdtemp(dir))
        return NULL;
    text = malloc(strlen(line) + 8);
    strcpy(text, line);
    text[strcspn(text, "\r\n")] = 0;
    if (mode == ASM_ARM64 && target_to_symbol(text, &target))
        snprintf(sym, sizeof(sym), "--defsym=T__=0x%llx", target);

    snprintf(cmd, sizeof(cmd), "%s/a.s", dir);
    if ((f = fopen(cmd, "w"))) {
        if (mode != ASM_ARM64)
            fprintf(f, ".syntax unified\n%s\n", mode == ASM_THUMB ? ".thumb" : ".arm");
        fprintf(f, "%s\n", text);
        fclose(f);
        snprintf(cmd, sizeof(cmd),
                 "(cd %s && %sas %s -o a.o a.s && %sld %s -Ttext=0x%llx -o a.elf a.o"
                 " && %sobjcopy -O binary -j .text a.elf a.bin) >/dev/null 2>&1",
                 dir, tool, opts, tool, sym, (unsigned long long)addr, tool);
        if (system(cmd) == 0) {
            snprintf(cmd, sizeof(cmd), "%s/a.bin", dir);
            if ((f = fopen(cmd, "rb"))) {
                fseek(f, 0, SEEK_END);
                len = ftell(f);
                fseek(f, 0, SEEK_SET);
                if (len > 0 && (out = malloc(len)) && fread(out, 1, len, f) == (size_t)len)
                    *size = len;
                fclose(f);
            }
        }
    }
    free(text);
    if (!*size) {
        free(out);
        out = NULL;
    }
    /* clean up the temp folder */
    for (i = 0; files[i]; i++) {
        snprintf(cmd, sizeof(cmd), "%s/%s", dir, files[i]);
        unlink(cmd);
    }
    rmdir(dir);
    return out;
}
