/*
 * Shares ActionListener's pattern with its own numbering: the id picks one of three actions, and
 * any other id does nothing.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import cn.renberix.diself2.activity.FileActivity;
import cn.renberix.diself2.activity.MainActivity;
import cn.renberix.diself2.activity.StringActivity;

/**
 * Rows of the start list and the grid: 0 picks a file (request 108), 1 closes the file, 2 opens
 * the strings.
 */
public final class ItemListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int id;

    public ItemListener(MainActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 0:
                // 108 is the request code that the picked file's result comes back to MainActivity
                // with.
                activity.startActivityForResult(new Intent(activity, FileActivity.class), 108);
                break;
            case 1:
                // Closing goes through the exit dialog, which offers saving or dropping the
                // changes.
                activity.showExitDialog();
                break;
            case 2:
                activity.startActivity(new Intent(activity, StringActivity.class));
                break;
        }
    }
}
