/*
 * Robolectric tests for the symbol list screen and the disassembly screen that one of its rows
 * opens. Each test loads an ARM64 or 32-bit ARM ELF fixture through TestSupport.load, then starts
 * SymActivity and reads symbols from the static ElfInfo.elfInfo. The helpers act on ShadowDialog's
 * latest dialog, so each one drives whichever dialog was opened last. Symbol state is static, so a
 * test either reloads it through open or replaces ElfInfo.elfInfo itself, as the fast-scroller
 * test does.
 */
package cn.renberix.diself2;

import static cn.renberix.diself2.TestSupport.dialog;
import static cn.renberix.diself2.TestSupport.row;
import static cn.renberix.diself2.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.disasm.DisasmAdapter;
import app.disasm.InstructionClickListener;
import app.disasm.SymbolAddCallback;
import cn.renberix.diself2.activity.DisActivity;
import cn.renberix.diself2.activity.SymActivity;
import cn.renberix.diself2.adapter.FastScroller;
import cn.renberix.diself2.core.CodeIns;
import cn.renberix.diself2.core.ElfInfo;

@RunWith(RobolectricTestRunner.class)
public class SymbolsTest {
    SymActivity activity;
    RecyclerView list;

    /**
     * The fixture must be loaded before SymActivity is set up, because the activity builds its
     * list from the symbols that the load leaves in ElfInfo.elfInfo.
     */
    void open(boolean arm64) throws Exception {
        TestSupport.load(arm64);
        activity = Robolectric.setupActivity(SymActivity.class);
        list = activity.findViewById(R.id.sym_rcv_view);
    }

    /**
     * Looks up a symbol's position by exact name in the current list and returns -1 when it is
     * absent; the rename test relies on that -1.
     */
    int indexOf(String name) {
        List<ElfInfo.SymsDTO> syms = ElfInfo.elfInfo.getSyms();
        for (int i = 0; i < syms.size(); i++) {
            if (syms.get(i).getSym().equals(name)) return i;
        }
        return -1;
    }

    DisActivity disassembly(String name) {
        // Clicking the row makes SymActivity start DisActivity, and the shadow hands back that
        // Intent so it can be replayed on a new activity.
        row(list, indexOf(name)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // create only: the rows can't bind (hidden colours), so the list is never laid out
        return Robolectric.buildActivity(DisActivity.class, intent).create().get();
    }

    /**
     * The same dialog stays open after a rejected entry, so this helper can be called again
     * without reopening it.
     */
    void submit(String address, String name, String size) {
        ((EditText) dialog().findViewById(R.id.symbolAddress)).setText(address);
        ((EditText) dialog().findViewById(R.id.symbolName)).setText(name);
        ((EditText) dialog().findViewById(R.id.symbolSize)).setText(size);
        dialog().findViewById(R.id.button).performClick();
    }

    /** Opens the edit dialog of row position and types code into it. */
    EditText edit(DisActivity dis, int position, String code) {
        CodeIns.DataDTO dto = dis.adapter.items.get(position);
        // Builds the row's click listener directly with that row's mnemonic, operands and DTO
        // instead of tapping the row, because the list is never laid out.
        new InstructionClickListener(dis.adapter, dto.getMnemonic(), dto.getOp_str(), dto, position).onClick(null);
        EditText input = dialog().findViewById(R.id.ins_input);
        input.setText(code);
        return input;
    }

    void ok() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the positive button, such as the toast and
        // the adapter update, runs before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sortedAndSearchCollapsesOthers() throws Exception {
        open(true);
        List<ElfInfo.SymsDTO> syms = ElfInfo.elfInfo.getSyms();
        // Checks that the values never decrease, which means the symbols are sorted by address.
        for (int i = 1; i < syms.size(); i++) {
            assertTrue(syms.get(i - 1).getValue() <= syms.get(i).getValue());
        }
        assertEquals("a64_fn", text(row(list, indexOf("a64_fn")), R.id.name));
        ((EditText) activity.findViewById(R.id.sym_search)).setText("TWO");
        assertNull(row(list, indexOf("a64_fn")).findViewById(R.id.name));
        assertEquals("a64_two", text(row(list, indexOf("a64_two")), R.id.name));
    }

    @Test
    public void menuAddsAndEditsSymbols() throws Exception {
        open(true);
        int count = ElfInfo.elfInfo.getSyms().size();
        shadowOf(activity).clickMenuItem(1015);
        submit("1004", "mine", "8");
        assertEquals("fqY5Qio5gqY57er5", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
        shadowOf(activity).clickMenuItem(1015);
        // 0x1018 is the address of the existing a64_two, so this entry renames that symbol instead
        // of adding one. The count grows by one, from the symbol added at 1004, and a64_two is
        // gone.
        submit("1018", "renamed", "4");
        assertEquals(count + 1, ElfInfo.elfInfo.getSyms().size());
        assertEquals(0x1018, ElfInfo.elfInfo.getSyms().get(indexOf("renamed")).getValue());
        assertEquals(-1, indexOf("a64_two"));
    }

    @Test
    public void badSymbolsToastAndKeepTheDialog() throws Exception {
        open(true);
        int count = ElfInfo.elfInfo.getSyms().size();
        shadowOf(activity).clickMenuItem(1015);
        // The error toast for an address that is not hex quotes the text as typed.
        submit("zz", "x", "4");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"zz\""));
        submit("1000", "x", "-4");
        assertEquals("wAiPgQ3c11GIlpXazBicvByczVmckRWY", ShadowToast.getTextOfLatestToast());
        submit("900000", "x", "4");
        assertEquals("v+K6ZSZ6A2Z5wyZ5", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(count, ElfInfo.elfInfo.getSyms().size());
    }

    @Test
    public void rowOpensTheDisassembly() throws Exception {
        open(true);
        DisActivity dis = disassembly("a64_fn");
        assertEquals("a64_fn", dis.getTitle());
        assertEquals(6, dis.adapter.getItemCount());
        assertEquals("nop", dis.adapter.items.get(0).getMnemonic());
    }

    @Test
    public void editPreviewsAndPatches() throws Exception {
        open(true);
        DisActivity dis = disassembly("a64_two");
        EditText input = edit(dis, 0, "bogus");
        TextView preview = dialog().findViewById(R.id.ins_preview);
        assertEquals(Color.RED, preview.getCurrentTextColor());
        input.setText("nop");
        // The preview shows the hex of the assembled bytes. 1f 20 03 d5 is the little-endian
        // AArch64 encoding of nop.
        assertEquals(DisasmAdapter.bytesToHex(new byte[]{0x1f, 0x20, 0x03, (byte) 0xd5}), preview.getText().toString());
        ok();
        assertEquals("nop", dis.adapter.items.get(0).getMnemonic());
        // Disassembling 4 bytes at 0x1018 through the bridge shows that the patch reached the
        // loaded image and not just the adapter row.
        assertEquals("nop", ElfInfo.bridge.disassemble(0x1018, 4, false).getData().get(0).getMnemonic());
        assertTrue(ElfInfo.bridge.written);
    }

    @Test
    public void otherSizeOrNoCodeToasts() throws Exception {
        open(false);
        DisActivity dis = disassembly("thumb()");
        // The ARM fixture is loaded, so thumb() is disassembled as Thumb code. Both this edit and
        // the empty one that follows are expected to end in a toast with nothing written.
        edit(dis, 1, "nop.w");
        ok();
        assertEquals("i2o5/up5kuL5Hyo5mqb5/WZ6MCZ5Byo5vSp5Cqp5", ShadowToast.getTextOfLatestToast());
        edit(dis, 1, "");
        ok();
        assertEquals("v+K6ZSZ6R+K6Wy75", ShadowToast.getTextOfLatestToast());
        assertFalse(ElfInfo.bridge.written);
    }

    @Test
    public void addedSymbolOpens() throws Exception {
        open(true);
        DisActivity dis = disassembly("a64_fn");
        ElfInfo.SymsDTO sym = new ElfInfo.SymsDTO(8, "tail", 0x1010, false);
        new SymbolAddCallback(dis.adapter).onSymbolSelected(sym);
        assertTrue(ElfInfo.elfInfo.getSyms().contains(sym));
        // Selecting a symbol both adds it to the global list and starts a new disassembly. The
        // Intent carries the symbol's address, 0x1010, as a long extra.
        assertEquals(0x1010, shadowOf(dis).getNextStartedActivity().getLongExtra("==wczVmckRWY", 0));
    }

    @Test
    public void fastScrollerDragsAndFades() {
        ElfInfo.elfInfo = new ElfInfo();
        List<ElfInfo.SymsDTO> syms = new ArrayList<>();
        // 300 symbols, 4 bytes apart, are enough that the list cannot show them all at once.
        for (int i = 0; i < 300; i++) syms.add(new ElfInfo.SymsDTO(4, "s" + i, i * 4, false));
        ElfInfo.elfInfo.setSyms(syms);
        activity = Robolectric.setupActivity(SymActivity.class);
        list = activity.findViewById(R.id.sym_rcv_view);
        FastScroller scroller = new FastScroller(activity, list);
        ((ViewGroup) list.getParent()).addView(scroller);
        scroller.layout(0, 0, 24, 1000);
        // Dragging to y=1000, the bottom of the 1000-pixel scroller, should scroll to the last
        // item, 299. The row call then lays the list out so that the layout manager reports it.
        scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 1000, 0));
        row(list, 299);
        assertEquals(299, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 1000, 0));
        assertTrue(scroller.animating);
        // Two seconds of looper time lets the fade that started on ACTION_UP finish, leaving the
        // scroller fully transparent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(scroller.animating);
        assertEquals(0f, scroller.getAlpha(), 0f);
    }
}
