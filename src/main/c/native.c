/*
 * Native side of cn.renberix.diself2.core.JNIBridge: keeps one ELF file
 * (ARM or AArch64) in memory, reads its header, dependencies, symbols and
 * strings, disassembles with Capstone, assembles through the assembler
 * engine, patches bytes and hands back the patched image.
 */
#include <jni.h>
#include <elf.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <capstone/capstone.h>

#include "assembler.h"

/* from libstdc++ */
extern char *__cxa_demangle(const char *name, char *buf, size_t *len, int *status);

typedef struct {
    unsigned char *buf;
    size_t size;
    int is64, machine;
    uint64_t entry, phoff, shoff;
    unsigned phnum, phentsize, shnum, shentsize;
} elf_t;

/* ---- growing text buffer for the JSON answers ---- */

typedef struct {
    char *p;
    size_t n, cap;
} sb_t;

static void sb_add(sb_t *s, const char *fmt, ...)
{
    va_list ap;
    int k;

    va_start(ap, fmt);
    k = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    if (s->n + k + 1 > s->cap) {
        s->cap = (s->n + k + 1) * 2;
        s->p = realloc(s->p, s->cap);
    }
    va_start(ap, fmt);
    vsnprintf(s->p + s->n, k + 1, fmt, ap);
    va_end(ap);
    s->n += k;
}

/* JSON string literal; bytes outside printable ASCII become \u00XX */
static void sb_str(sb_t *s, const char *str, size_t len)
{
    size_t i;

    sb_add(s, "\"");
    for (i = 0; i < len; i++) {
        unsigned char c = str[i];
        if (c == '"' || c == '\\')
            sb_add(s, "\\%c", c);
        else if (c == '\n')
            sb_add(s, "\\n");
        else if (c == '\t')
            sb_add(s, "\\t");
        else if (c == '\r')
            sb_add(s, "\\r");
        else if (c < 0x20 || c >= 0x7f)
            sb_add(s, "\\u%04x", c);
        else
            sb_add(s, "%c", c);
    }
    sb_add(s, "\"");
}

static jstring sb_done(JNIEnv *env, sb_t *s)
{
    jstring r = (*env)->NewStringUTF(env, s->p ? s->p : "");
    free(s->p);
    return r;
}

/* ---- ELF access; 32-bit structures are widened to the 64-bit ones ---- */

static int phdr(const elf_t *e, unsigned i, Elf64_Phdr *p)
{
    uint64_t off = e->phoff + (uint64_t)i * e->phentsize;

    if (i >= e->phnum || off + (e->is64 ? sizeof(Elf64_Phdr) : sizeof(Elf32_Phdr)) > e->size)
        return 0;
    if (e->is64) {
        memcpy(p, e->buf + off, sizeof(*p));
    } else {
        Elf32_Phdr q;
        memcpy(&q, e->buf + off, sizeof(q));
        p->p_type = q.p_type;
        p->p_offset = q.p_offset;
        p->p_vaddr = q.p_vaddr;
        p->p_filesz = q.p_filesz;
        p->p_memsz = q.p_memsz;
        p->p_flags = q.p_flags;
    }
    return 1;
}

static int shdr(const elf_t *e, unsigned i, Elf64_Shdr *s)
{
    uint64_t off = e->shoff + (uint64_t)i * e->shentsize;

    if (i >= e->shnum || off + (e->is64 ? sizeof(Elf64_Shdr) : sizeof(Elf32_Shdr)) > e->size)
        return 0;
    if (e->is64) {
        memcpy(s, e->buf + off, sizeof(*s));
    } else {
        Elf32_Shdr q;
        memcpy(&q, e->buf + off, sizeof(q));
        s->sh_name = q.sh_name;
        s->sh_type = q.sh_type;
        s->sh_flags = q.sh_flags;
        s->sh_addr = q.sh_addr;
        s->sh_offset = q.sh_offset;
        s->sh_size = q.sh_size;
        s->sh_link = q.sh_link;
        s->sh_entsize = q.sh_entsize;
    }
    return 1;
}

/* File offset of a virtual address through PT_LOAD; *avail gets the bytes
   mapped from there to the end of that segment's file part. -1 if unmapped. */
static int64_t v2off(const elf_t *e, uint64_t va, uint64_t *avail)
{
    Elf64_Phdr p;
    unsigned i;

    for (i = 0; phdr(e, i, &p); i++) {
        if (p.p_type != PT_LOAD || va < p.p_vaddr || va >= p.p_vaddr + p.p_filesz)
            continue;
        if (p.p_offset + (va - p.p_vaddr) >= e->size)
            return -1;
        *avail = p.p_filesz - (va - p.p_vaddr);
        if (p.p_offset + (va - p.p_vaddr) + *avail > e->size)
            *avail = e->size - (p.p_offset + (va - p.p_vaddr));
        return p.p_offset + (va - p.p_vaddr);
    }
    return -1;
}

/* NUL-terminated string at a file offset, or NULL if it runs off the file */
static const char *str_at(const elf_t *e, uint64_t off)
{
    if (off >= e->size || !memchr(e->buf + off, 0, e->size - off))
        return NULL;
    return (const char *)e->buf + off;
}

static int printable(unsigned char c)
{
    return (c >= 0x20 && c < 0x7f) || c == '\t' || c == '\n' || c == '\r';
}

/* ---- symbols ---- */

typedef struct {
    uint64_t value, size;
    const char *name;
    int thumb;
} sym_t;

static int sym_cmp(const void *a, const void *b)
{
    const sym_t *x = a, *y = b;

    if (x->value != y->value)
        return x->value < y->value ? -1 : 1;
    return strcmp(x->name, y->name);
}

/* Function and object symbols with a value from .dynsym and .symtab */
static sym_t *read_syms(const elf_t *e, size_t *count)
{
    size_t n = 0, cap = 0;
    sym_t *out = NULL;
    Elf64_Shdr sh, strs;
    unsigned i;
    uint64_t j;

    for (i = 0; shdr(e, i, &sh); i++) {
        size_t ent = e->is64 ? sizeof(Elf64_Sym) : sizeof(Elf32_Sym);
        if ((sh.sh_type != SHT_SYMTAB && sh.sh_type != SHT_DYNSYM) || !shdr(e, sh.sh_link, &strs))
            continue;
        if (sh.sh_offset + sh.sh_size > e->size)
            continue;
        for (j = 1; j < sh.sh_size / ent; j++) {
            Elf64_Sym s;
            const char *name;
            int type;
            if (e->is64) {
                memcpy(&s, e->buf + sh.sh_offset + j * ent, sizeof(s));
            } else {
                Elf32_Sym q;
                memcpy(&q, e->buf + sh.sh_offset + j * ent, sizeof(q));
                s.st_name = q.st_name;
                s.st_value = q.st_value;
                s.st_size = q.st_size;
                s.st_info = q.st_info;
                s.st_shndx = q.st_shndx;
            }
            type = ELF64_ST_TYPE(s.st_info);
            if ((type != STT_FUNC && type != STT_OBJECT) || !s.st_value || s.st_shndx == SHN_UNDEF)
                continue;
            if (!(name = str_at(e, strs.sh_offset + s.st_name)) || !*name)
                continue;
            if (n == cap)
                out = realloc(out, (cap = cap * 2 + 64) * sizeof(*out));
            out[n].value = s.st_value;
            out[n].size = s.st_size;
            out[n].name = name;
            out[n].thumb = 0;
            if (e->machine == EM_ARM && type == STT_FUNC && (s.st_value & 1)) {
                out[n].thumb = 1;
                out[n].value &= ~1ULL;
            }
            n++;
        }
    }
    /* sort, then drop duplicates by name and value */
    if (n)
        qsort(out, n, sizeof(*out), sym_cmp);
    for (i = 0, j = 0; j < n; j++)
        if (!i || sym_cmp(&out[i - 1], &out[j]))
            out[i++] = out[j];
    *count = i;
    return out;
}

/* ---- disassembly to CodeIns JSON ---- */

static int cs_mode_for(const elf_t *e, int thumb, csh *cs)
{
    if (e->machine == EM_AARCH64)
        return cs_open(CS_ARCH_ARM64, CS_MODE_ARM, cs) == CS_ERR_OK;
    return cs_open(CS_ARCH_ARM, thumb ? CS_MODE_THUMB : CS_MODE_ARM, cs) == CS_ERR_OK;
}

static void code_json(const elf_t *e, int thumb, const unsigned char *code, size_t len,
                      uint64_t addr, sb_t *s)
{
    cs_insn *insn;
    size_t n = 0, i, k;
    csh cs;

    sb_add(s, "{\"data\":[");
    if (len && cs_mode_for(e, thumb, &cs)) {
        n = cs_disasm(cs, code, len, addr, 0, &insn);
        for (i = 0; i < n; i++) {
            sb_add(s, "%s{\"address\":%llu,\"mnemonic\":", i ? "," : "",
                   (unsigned long long)insn[i].address);
            sb_str(s, insn[i].mnemonic, strlen(insn[i].mnemonic));
            sb_add(s, ",\"op_str\":");
            sb_str(s, insn[i].op_str, strlen(insn[i].op_str));
            sb_add(s, ",\"bytes\":[");
            for (k = 0; k < insn[i].size; k++)
                sb_add(s, "%s%d", k ? "," : "", (signed char)insn[i].bytes[k]);
            sb_add(s, "]}");
        }
        if (n)
            cs_free(insn, n);
        cs_close(&cs);
    }
    sb_add(s, "]}");
}

/* ---- JNI ---- */

#define FN(name) Java_cn_renberix_diself2_core_JNIBridge_##name

JNIEXPORT jlong JNICALL FN(init0)(JNIEnv *env, jclass cls, jstring jpath)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *f = fopen(path, "rb");
    elf_t *e = NULL;
    long len;

    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (!f)
        return 0;
    fseek(f, 0, SEEK_END);
    len = ftell(f);
    fseek(f, 0, SEEK_SET);
    if (len >= (long)sizeof(Elf64_Ehdr)) {
        e = calloc(1, sizeof(*e));
        e->buf = malloc(len);
        e->size = len;
        if (!e->buf || fread(e->buf, 1, len, f) != (size_t)len)
            e->size = 0;
    }
    fclose(f);
    if (!e)
        return 0;
    if (e->size && !memcmp(e->buf, ELFMAG, SELFMAG) && e->buf[EI_DATA] == ELFDATA2LSB) {
        if (e->buf[EI_CLASS] == ELFCLASS64) {
            Elf64_Ehdr h;
            memcpy(&h, e->buf, sizeof(h));
            e->is64 = 1;
            e->machine = h.e_machine;
            e->entry = h.e_entry;
            e->phoff = h.e_phoff;
            e->phnum = h.e_phnum;
            e->phentsize = h.e_phentsize;
            e->shoff = h.e_shoff;
            e->shnum = h.e_shnum;
            e->shentsize = h.e_shentsize;
        } else if (e->buf[EI_CLASS] == ELFCLASS32) {
            Elf32_Ehdr h;
            memcpy(&h, e->buf, sizeof(h));
            e->machine = h.e_machine;
            e->entry = h.e_entry;
            e->phoff = h.e_phoff;
            e->phnum = h.e_phnum;
            e->phentsize = h.e_phentsize;
            e->shoff = h.e_shoff;
            e->shnum = h.e_shnum;
            e->shentsize = h.e_shentsize;
        }
        if ((e->machine == EM_AARCH64 && e->is64) || (e->machine == EM_ARM && !e->is64))
            return (jlong)(intptr_t)e;
    }
    free(e->buf);
    free(e);
    return 0;
}

JNIEXPORT void JNICALL FN(finalize0)(JNIEnv *env, jclass cls, jlong handle)
{
    elf_t *e = (elf_t *)(intptr_t)handle;

    if (e) {
        free(e->buf);
        free(e);
    }
}

JNIEXPORT jstring JNICALL FN(info0)(JNIEnv *env, jobject self, jlong handle, jboolean demangle)
{
    elf_t *e = (elf_t *)(intptr_t)handle;
    const char *soname = NULL, *interp = NULL, *name;
    size_t ent = e->is64 ? sizeof(Elf64_Dyn) : sizeof(Elf32_Dyn), ndyn = 0, n, i, k;
    uint64_t strtab = 0, avail;
    int64_t off, tags[2];
    Elf64_Phdr p, dynp = { 0 };
    sym_t *syms;
    int first = 1;
    sb_t s = { 0 }, libs = { 0 };

    for (i = 0; phdr(e, i, &p); i++) {
        if (p.p_type == PT_INTERP)
            interp = str_at(e, p.p_offset);
        if (p.p_type == PT_DYNAMIC && p.p_offset + p.p_filesz <= e->size) {
            dynp = p;
            ndyn = p.p_filesz / ent;
        }
    }
    /* dynamic entries: two passes, DT_STRTAB first, then the names */
    for (k = 0; k < 2; k++) {
        for (i = 0; i < ndyn; i++) {
            const unsigned char *d = e->buf + dynp.p_offset + i * ent;
            if (e->is64) {
                memcpy(tags, d, 16);
            } else {
                int32_t t[2];
                memcpy(t, d, 8);
                tags[0] = t[0];
                tags[1] = (uint32_t)t[1];
            }
            if (tags[0] == DT_NULL)
                break;
            if (k == 0 && tags[0] == DT_STRTAB)
                strtab = tags[1];
            if (k == 0 || (tags[0] != DT_NEEDED && tags[0] != DT_SONAME))
                continue;
            if ((off = v2off(e, strtab + tags[1], &avail)) < 0 || !(name = str_at(e, off)))
                continue;
            if (tags[0] == DT_SONAME) {
                soname = name;
            } else {
                sb_add(&libs, first ? "" : ",");
                sb_str(&libs, name, strlen(name));
                first = 0;
            }
        }
    }

    sb_add(&s, "{\"soname\":");
    if (soname)
        sb_str(&s, soname, strlen(soname));
    else
        sb_add(&s, "null");
    sb_add(&s, ",\"e_machine\":%d,\"is_64\":%s,\"entry\":%llu,\"interpreter\":",
           e->machine, e->is64 ? "true" : "false", (unsigned long long)e->entry);
    if (interp)
        sb_str(&s, interp, strlen(interp));
    else
        sb_add(&s, "null");
    sb_add(&s, ",\"libraries\":[%s],\"syms\":[", libs.p ? libs.p : "");
    free(libs.p);

    syms = read_syms(e, &n);
    for (i = 0; i < n; i++) {
        char *dem = NULL;
        int status = -1;
        if (demangle && !strncmp(syms[i].name, "_Z", 2))
            dem = __cxa_demangle(syms[i].name, NULL, NULL, &status);
        name = dem && status == 0 ? dem : syms[i].name;
        sb_add(&s, "%s{\"value\":%llu,\"size\":%llu,\"sym\":", i ? "," : "",
               (unsigned long long)syms[i].value, (unsigned long long)syms[i].size);
        sb_str(&s, name, strlen(name));
        sb_add(&s, ",\"thumb\":%s}", syms[i].thumb ? "true" : "false");
        free(dem);
    }
    free(syms);
    sb_add(&s, "],\"yara\":[]}");
    return sb_done(env, &s);
}

JNIEXPORT jstring JNICALL FN(disasm0)(JNIEnv *env, jclass cls, jlong handle, jlong addr,
                                       jlong len, jboolean thumb)
{
    elf_t *e = (elf_t *)(intptr_t)handle;
    uint64_t avail = 0;
    int64_t off = v2off(e, addr, &avail);
    sb_t s = { 0 };

    if (off < 0 || len < 0)
        avail = 0;
    else if ((uint64_t)len < avail)
        avail = len;
    code_json(e, thumb, e->buf + (off < 0 ? 0 : off), avail, addr, &s);
    return sb_done(env, &s);
}

JNIEXPORT jstring JNICALL FN(asm0)(JNIEnv *env, jclass cls, jlong handle, jstring jcode,
                                    jlong addr, jboolean thumb)
{
    elf_t *e = (elf_t *)(intptr_t)handle;
    const char *code = (*env)->GetStringUTFChars(env, jcode, NULL);
    int mode = e->machine == EM_AARCH64 ? ASM_ARM64 : thumb ? ASM_THUMB : ASM_ARM;
    size_t len = 0;
    unsigned char *bytes = asm_line(mode, code, addr, &len);
    sb_t s = { 0 };

    (*env)->ReleaseStringUTFChars(env, jcode, code);
    code_json(e, thumb, bytes, bytes ? len : 0, addr, &s);
    free(bytes);
    return sb_done(env, &s);
}

JNIEXPORT void JNICALL FN(write0)(JNIEnv *env, jclass cls, jlong handle, jlong addr,
                                   jbyteArray data)
{
    elf_t *e = (elf_t *)(intptr_t)handle;
    jsize n = (*env)->GetArrayLength(env, data);
    uint64_t avail;
    int64_t off;
    jsize i;

    /* byte by byte, so a patch across two segments still lands right */
    for (i = 0; i < n; i++)
        if ((off = v2off(e, addr + i, &avail)) >= 0)
            (*env)->GetByteArrayRegion(env, data, i, 1, (jbyte *)e->buf + off);
}

JNIEXPORT jbyteArray JNICALL FN(save0)(JNIEnv *env, jclass cls, jlong handle)
{
    elf_t *e = (elf_t *)(intptr_t)handle;
    jbyteArray r = (*env)->NewByteArray(env, e->size);

    if (r)
        (*env)->SetByteArrayRegion(env, r, 0, e->size, (const jbyte *)e->buf);
    return r;
}

JNIEXPORT jstring JNICALL FN(str0)(JNIEnv *env, jclass cls, jlong handle, jlong vaddr, jlong addr)
{
    elf_t *e = (elf_t *)(intptr_t)handle;
    uint64_t va = vaddr, avail = 0, i;
    int64_t off;
    uint32_t word;
    char *str;
    jstring r;

    /* ldr-literal form: the word at vaddr is relative to addr */
    if (addr) {
        if ((off = v2off(e, vaddr, &avail)) < 0 || avail < 4)
            return (*env)->NewStringUTF(env, "");
        memcpy(&word, e->buf + off, 4);
        va = (uint32_t)(word + (uint32_t)addr);
    }
    if ((off = v2off(e, va, &avail)) < 0)
        return (*env)->NewStringUTF(env, "");
    for (i = 0; i < avail && e->buf[off + i] && printable(e->buf[off + i]); i++)
        ;
    if (i == 0 || i == avail || e->buf[off + i])
        return (*env)->NewStringUTF(env, "");
    str = strndup((const char *)e->buf + off, i);
    r = (*env)->NewStringUTF(env, str);
    free(str);
    return r;
}

JNIEXPORT jstring JNICALL FN(strings0)(JNIEnv *env, jclass cls, jlong handle)
{
    elf_t *e = (elf_t *)(intptr_t)handle;
    Elf64_Shdr sh;
    uint64_t i, j, end;
    unsigned k;
    int first = 1;
    sb_t s = { 0 };

    sb_add(&s, "{\"data\":[");
    /* allocated, read-only, non-exec data sections (.rodata and the like) */
    for (k = 0; shdr(e, k, &sh); k++) {
        if (sh.sh_type != SHT_PROGBITS || !(sh.sh_flags & SHF_ALLOC) ||
            (sh.sh_flags & (SHF_WRITE | SHF_EXECINSTR)) || sh.sh_offset + sh.sh_size > e->size)
            continue;
        const unsigned char *d = e->buf + sh.sh_offset;
        for (i = 0; i < sh.sh_size; i = j) {
            for (j = i; j < sh.sh_size && printable(d[j]); j++)
                ;
            if (j == i) {
                j++;
                continue;
            }
            if (j >= sh.sh_size || d[j] || j - i < 4)
                continue;
            /* the slot runs over the NUL and any NUL padding after it */
            for (end = j; end < sh.sh_size && !d[end]; end++)
                ;
            sb_add(&s, "%s{\"vaddr\":%llu,\"size\":%llu,\"string\":", first ? "" : ",",
                   (unsigned long long)(sh.sh_addr + i), (unsigned long long)(end - i));
            sb_str(&s, (const char *)d + i, j - i);
            sb_add(&s, "}");
            first = 0;
            j = end;
        }
    }
    sb_add(&s, "]}");
    return sb_done(env, &s);
}
