/*
 * Robolectric tests of StringActivity on a library loaded through TestSupport.load. Before each
 * test the cached string list is cleared, the screen is opened, and the test waits for the loading
 * dialog to close. The tests check search filtering, editing a string in place, and that a
 * runAsync result is dropped once the activity is destroyed.
 */
package cn.renberix.diself2;

import static cn.renberix.diself2.TestSupport.dialog;
import static cn.renberix.diself2.TestSupport.row;
import static cn.renberix.diself2.TestSupport.text;
import static cn.renberix.diself2.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.renberix.diself2.activity.StringActivity;
import cn.renberix.diself2.core.ElfInfo;
import cn.renberix.diself2.core.SData;
import schedulers.TaskSchedulers;

@RunWith(RobolectricTestRunner.class)
public class StringsTest {
    ActivityController<StringActivity> controller;
    StringActivity activity;
    RecyclerView list;

    @Before
    public void openStrings() throws Exception {
        TestSupport.load(false);
        // Cleared so the activity loads the strings afresh instead of reusing an earlier test's
        // list.
        ElfInfo.strings = null;
        controller = Robolectric.buildActivity(StringActivity.class).setup();
        activity = controller.get();
        // The strings load in the background, and the dialog closing marks that they are in.
        waitFor(() -> !activity.progressDialog.isShowing());
        list = activity.findViewById(R.id.string_rcv_view);
    }

    @Test
    public void typingNarrowsTheList() {
        int all = list.getAdapter().getItemCount();
        assertTrue(all > 1);
        String first = ElfInfo.strings.get(0).getString();
        EditText search = activity.findViewById(R.id.string_search);
        search.setText(first);
        // The row count must match a substring filter over all strings, and clearing the search
        // restores every row.
        assertEquals(ElfInfo.strings.stream().filter(s -> s.getString().contains(first)).count(), list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(all, list.getAdapter().getItemCount());
    }

    @Test
    public void editAndSave() {
        SData.DataDTO dto = ElfInfo.strings.get(0);
        row(list, 0).performClick();
        assertEquals(dto.getString(), text(dialog().getWindow().getDecorView(), R.id.str_text));
        EditText input = dialog().findViewById(R.id.str_input);
        Button save = dialog().findViewById(R.id.str_save);
        // A run of dto.getSize() + 1 x's is longer than the string's slot, so save must be
        // disabled.
        input.setText(new String(new char[dto.getSize() + 1]).replace('\0', 'x'));
        assertFalse(save.isEnabled());
        input.setText("EDIT");
        save.performClick();
        assertFalse(dialog().isShowing());
        assertEquals("EDIT", text(row(list, 0), R.id.name));
        // Reading again through the bridge shows the edit reached the image, and written marks it
        // as changed.
        assertEquals("EDIT", ElfInfo.bridge.readStrings().getData().get(0).getString());
        assertTrue(ElfInfo.bridge.written);
    }

    @Test
    public void destroyedScreenGetsNoResult() throws Exception {
        CountDownLatch running = new CountDownLatch(1);
        List<Object> results = new ArrayList<>();
        // The task blocks on running, so it is still in flight when the activity is destroyed.
        activity.runAsync(() -> {
            running.await();
            return "done";
        }, results::add);
        controller.destroy();
        running.countDown();
        // Waits for the pool's worker to finish, then drains the main looper so any result that
        // was posted would have run.
        waitFor(() -> ((ThreadPoolExecutor) TaskSchedulers.pool).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}
