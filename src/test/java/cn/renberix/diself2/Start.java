/*
 * Prints what the start screen shows instead of asserting anything. It sets the supported ABI,
 * grants the two permissions, creates MainActivity and drains the main looper so the notice and
 * the list are in place. It then prints the notice text and the title of each row laid out.
 */
package cn.renberix.diself2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import cn.renberix.diself2.activity.MainActivity;

/**
 * The start: MainActivity on a Robolectric phone that has the app's ABI and storage permissions,
 * printing what the start screen shows. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        ShadowBuild.setSupportedAbis(new String[]{"hhjdtQjNtJXY"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "==QRHFkUPR1UfxUQOJVRUhVRfRUQFJlLu9WazNXatJXZw5CZp9mck5WY",
                "=U0RBJ1TUN1XMFkTSVEVYV0XFRVSSdlLu9WazNXatJXZw5CZp9mck5WY");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the message view of the latest dialog, the notice; this throws if no dialog was
        // shown.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        System.out.println("Notice: " + notice.getText());
        RecyclerView list = activity.recyclerView;
        // getChildCount counts only the row views laid out, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row " + i + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
