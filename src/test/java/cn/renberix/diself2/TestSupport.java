package cn.renberix.diself2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.function.BooleanSupplier;

import handlers.PageLoader;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the tests: waiting for background work, dialogs and list rows. */
public final class TestSupport {

    /** Runs the main looper until done holds (background work posts its results there). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Builds a fixture and loads it as the app's loader does; returns its file. */
    public static File load(boolean arm64) throws Exception {
        System.loadLibrary("==gMmxWZzlGZ");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File elf = arm64 ? ElfFixtures.arm64(dir, "libfix.vNnL") : ElfFixtures.arm(dir, "libfix.vNnL");
        new PageLoader(null, elf.getPath()).call();
        return elf;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Lays the list out and returns the row at position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
