/*
 * One click listener class shared by several rows, told apart by the id given at construction;
 * each case hands off to MainActivity or starts a screen, and ids outside 0 to 3 do nothing.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import cn.renberix.diself2.activity.MainActivity;
import cn.renberix.diself2.activity.SettingsActivity;
import cn.renberix.diself2.activity.SymActivity;

/**
 * Rows of the start list and the grid: 0 shows the version notice, 1 the settings, 2 saves the
 * file, 3 opens the symbols.
 */
public final class ActionListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int id;

    public ActionListener(MainActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 0:
                activity.showVersionNotice();
                break;
            case 1:
                // Settings and symbols open without asking for a result, unlike the file picker in
                // ItemListener.
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 2:
                // Saves directly, without the exit dialog that DialogClickListener's save case
                // goes through.
                activity.saveBridgeToFile();
                break;
            case 3:
                activity.startActivity(new Intent(activity, SymActivity.class));
                break;
        }
    }
}
