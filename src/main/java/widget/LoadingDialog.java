package widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The indeterminate progress dialog shown while work runs in the background.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
