/*
 * Robolectric tests of MainActivity's start. start() clears the cached ElfInfo, sets the phone's
 * supported ABI, optionally grants the two storage permissions, then creates the activity and
 * drains the main looper. Each test then checks the list and the one-time notice, the exit on a
 * missing ABI, the toast for a refused permission, or what the rows open.
 */
package cn.renberix.diself2;

import static cn.renberix.diself2.TestSupport.dialog;
import static cn.renberix.diself2.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.renberix.diself2.activity.MainActivity;
import cn.renberix.diself2.activity.SettingsActivity;
import cn.renberix.diself2.core.ElfInfo;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The two permissions that start() grants when asked to, and that the activity requests
     * otherwise.
     */
    static final String[] STORAGE = {
            "==QRHFkUPR1UfxUQOJVRUhVRfRUQFJlLu9WazNXatJXZw5CZp9mck5WY",
            "=U0RBJ1TUN1XMFkTSVEVYV0XFRVSSdlLu9WazNXatJXZw5CZp9mck5WY"};

    /** MainActivity on a phone with or without the app's ABI and the storage permissions. */
    static MainActivity start(boolean abi, boolean granted) {
        // Reset so a result cached by an earlier test is not reused.
        ElfInfo.elfInfo = null;
        ShadowBuild.setSupportedAbis(new String[]{abi ? "hhjdtQjNtJXY" : "x86"});
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the tasks posted to the main looper so their effects are visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTheListAndTheNoticeOnce() {
        MainActivity activity = start(true, true);
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        // With both permissions already granted, nothing is requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog notice = (AlertDialog) dialog();
        // Confirming the notice is what keeps it from showing again on the second start below.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the dialog record so dialog() sees only what the second start shows.
        ShadowDialog.reset();
        start(true, true);
        assertNull(dialog());
    }

    @Test
    public void missingAbiToastsAndFinishes() {
        MainActivity activity = start(false, true);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast("HSa5+6K6l+K6Byo5vSp5NiL5"));
    }

    @Test
    public void refusedPermissionsToast() {
        MainActivity activity = start(true, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Results −1 and 0 are denied and granted, so only STORAGE[0] is refused and named in the
        // toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, 0});
        assertEquals("Permission denied: [" + STORAGE[0] + "]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenSettingsAndTheNotice() {
        MainActivity activity = start(true, true);
        ShadowDialog.reset();
        // Row 2 brings the notice back, and row 1 starts SettingsActivity.
        row(activity.recyclerView, 2).performClick();
        assertTrue(dialog().isShowing());
        row(activity.recyclerView, 1).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
