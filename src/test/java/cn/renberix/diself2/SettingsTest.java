/*
 * Robolectric tests of the settings screen. For each test, a local HTTP server on port 8765 serves
 * the stub addon archive, and status and stall let a test force a 404 or hold the response open.
 * The tests cover the symbol switch as seen in SymActivity's rows, the addon preference once a
 * marker file marks it installed, and the download behind the source dialog: its success message,
 * a 404, and pausing when the loading dialog is dismissed. stop() releases any stalled response,
 * closes the server and deletes the pause marker.
 */
package cn.renberix.diself2;

import static cn.renberix.diself2.TestSupport.dialog;
import static cn.renberix.diself2.TestSupport.row;
import static cn.renberix.diself2.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import cn.renberix.diself2.activity.SettingsActivity;
import cn.renberix.diself2.activity.SymActivity;
import cn.renberix.diself2.core.ElfInfo;
import download.PauseMarker;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    HttpServer server;
    /**
     * Read on the server's handler thread, so both this field and stall are volatile.
     */
    volatile int status = 200;
    /**
     * Holds a stalled response open until stop() counts it down.
     */
    final CountDownLatch release = new CountDownLatch(1);
    volatile boolean stall;

    @Before
    public void serve() throws Exception {
        byte[] archive = Files.readAllBytes(new File("stubs/addon-host/addon.7z").toPath());
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/addon.7z", exchange -> {
            // When stalling, the declared length is 1 MiB (1 << 20) more than is sent, so the
            // client keeps waiting for more bytes; a non-200 status passes −1, which sends no
            // body.
            exchange.sendResponseHeaders(status, status == 200 ? archive.length + (stall ? 1 << 20 : 0) : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(status == 200 ? archive : new byte[0]);
                out.flush();
                if (stall) {
                    // Blocks the handler thread after the real bytes have gone out, until the test
                    // releases it.
                    release.await();
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // Counted down first so a stalled handler thread is not left waiting.
        release.countDown();
        if (server != null) {
            // Nulling the field makes a second stop() call, as dismissingPausesTheDownload makes,
            // skip the server.
            server.stop(0);
            server = null;
        }
        // Deletes the pause marker so a paused download does not carry over into the next test.
        PauseMarker.markerFile().delete();
    }

    /**
     * Each call starts a fresh SettingsActivity and looks the key up in its preference fragment.
     */
    Preference preference(String key) {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        return ((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment)).findPreference(key);
    }

    /**
     * Clicks the addon preference, picks the first source in the list dialog, and returns the
     * loading dialog shown next.
     */
    Dialog chooseSource() {
        Preference addon = preference("sxWY0Nnbp91ZulGd0V2c");
        assertEquals("FOK6J6a5FyY5VGb5pmo5Q6p5GiY5", addon.getTitle());
        addon.getOnPreferenceClickListener().onPreferenceClick(addon);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        return dialog();
    }

    /**
     * downloadThenExtract expects this app file to be gone after the failed extraction.
     */
    File download() {
        return RuntimeEnvironment.getApplication().getFileStreamPath("6djLxEmc0hXZ");
    }

    @Test
    public void symbolSwitchesReachTheSymbolRows() {
        ((SwitchPreference) preference("==wczVmckRWYf1Wez91ZulGd0V2c")).setChecked(false);
        // A one-symbol ElfInfo gives SymActivity exactly one row to render.
        ElfInfo.elfInfo = new ElfInfo();
        List<ElfInfo.SymsDTO> syms = new ArrayList<>();
        syms.add(new ElfInfo.SymsDTO(4, "main", 0x100, false));
        ElfInfo.elfInfo.setSyms(syms);
        SymActivity activity = Robolectric.setupActivity(SymActivity.class);
        View row = row(activity.findViewById(R.id.sym_rcv_view), 0);
        // With the switch off, the address is hidden and the size stays visible.
        assertEquals(View.GONE, row.findViewById(R.id.address).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.size).getVisibility());
    }

    @Test
    public void installedAddonOnlyToasts() throws Exception {
        // With this marker file present, the preference counts the addon as installed, so a click
        // only toasts.
        File marker = new File("yYGblNXak5yajFmct5ibj9SY0FGZvEGdhR2L", "==gMlJXYkFmc");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        try {
            Preference addon = preference("sxWY0Nnbp91ZulGd0V2c");
            assertEquals("=0VhjieiuWus3W+WFyY5VGb5pmo5Q6p5GiY5", addon.getTitle());
            addon.getOnPreferenceClickListener().onPreferenceClick(addon);
            assertTrue(ShadowToast.showedToast("==grNaOsVaOpZmeh4a+tviev9iOuNWOLGqL5FOK6J6a5Pu75yeb5"));
            assertNull(dialog());
        } finally {
            // Removed in finally so the marker cannot leak into later tests even if an assertion
            // fails.
            marker.delete();
            marker.getParentFile().delete();
        }
    }

    @Test
    public void downloadThenExtract() {
        Dialog loading = chooseSource();
        // The download runs off the main thread, so the test polls until the first toast appears.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("kVyLkViOmqb5b+L692L6LiL5", ((ShadowProgressDialog) Shadow.extract(loading)).getMessage());
        // The 7z command is a hidden string, so the extraction reports its failure.
        assertEquals("v+K6ZSZ6", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        // The downloaded file does not remain after the failed extraction.
        assertFalse(download().exists());
    }

    @Test
    public void missingArchiveToastsTheError() {
        status = 404;
        Dialog loading = chooseSource();
        // Waits for the loading dialog to close, then checks that the toast names the status and
        // the URL.
        waitFor(() -> !loading.isShowing());
        assertTrue(ShadowToast.showedToast("HTTP 404: http://localhost:8765/addon.7z"));
    }

    @Test
    public void dismissingPausesTheDownload() {
        stall = true;
        Dialog loading = chooseSource();
        // Waits until the loading dialog has a message, then dismisses it while the response is
        // stalled.
        waitFor(() -> ((ShadowProgressDialog) Shadow.extract(loading)).getMessage() != null);
        loading.dismiss();
        waitFor(() -> ShadowToast.showedToast("92L6LiL5Iar5W+Y5"));
        // Dismissing the dialog leaves the pause marker on disk.
        assertTrue(PauseMarker.markerFile().exists());
        // Releases the stalled response and stops the server so the worker can end.
        stop();
        // The paused worker ends without reporting anything more.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("LauncherTask")));
        // The pause toast is the only toast ever shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
