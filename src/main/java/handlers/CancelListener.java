package handlers;

import android.content.DialogInterface;

import cn.renberix.diself2.activity.MainActivity;
import cn.renberix.diself2.core.ElfInfo;

/**
 * The exit dialog's "don't save": drops the changes and closes the file.
 */
public final class CancelListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public CancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ElfInfo.bridge.written = false;
        activity.showExitDialog();
    }
}
