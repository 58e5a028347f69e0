/*
 * Stand-in for an assembler engine library: this small API hands each line
 * on to the GNU assembler, linker and objcopy of binutils.
 */
#ifndef ASSEMBLER_H
#define ASSEMBLER_H

#include <stddef.h>
#include <stdint.h>

enum { ASM_ARM, ASM_THUMB, ASM_ARM64 };

/* Assembles one line of text placed at addr. Returns the machine code
   (malloc'd, free with free()) and its length in *size, or NULL on error. */
unsigned char *asm_line(int mode, const char *line, uint64_t addr, size_t *size);

#endif
