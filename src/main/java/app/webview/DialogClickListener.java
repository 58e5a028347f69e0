/*
 * One listener class serves three dialogs, told apart by the id given at construction; which is
 * read only in case 2, as an index into the add-on sources. Case 0 writes a preference flag keyed
 * per installed version, case 1 saves through MainActivity and then reopens its exit dialog, and
 * case 2 shows a loading dialog and starts a download whose ExtractCallback receives that dialog.
 * Ids other than 0 to 2 do nothing.
 */
package app.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.io.File;

import cn.renberix.diself2.R;
import cn.renberix.diself2.activity.MainActivity;

import decoder.StringDecoder;
import download.DownloadTaskImpl;
import setup.ExtractCallback;
import setup.SetupDismissListener;
import symbol.PreferenceReader;
import widget.LoadingDialog;

/**
 * Dialog buttons: 0 the version notice's "don't show again", 1 the exit dialog's save, 2 the
 * add-on's source choice, which downloads from the chosen source.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int id;

    public DialogClickListener(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (id) {
            case 0:
                try {
                    // The key ends with the installed versionCode, so the false flag is stored
                    // under this version's key only.
                    int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    context.getSharedPreferences(PreferenceReader.fileName(context), Context.MODE_PRIVATE).edit()
                            .putBoolean(StringDecoder.decode("==Adp5Wa") + versionCode, false).apply();
                } catch (PackageManager.NameNotFoundException e) {
                    // If the app's own package can't be looked up, nothing is stored and the
                    // dialog just closes.
                    e.printStackTrace();
                }
                break;
            case 1:
                ((MainActivity) context).saveBridgeToFile();
                ((MainActivity) context).showExitDialog();
                break;
            case 2:
                // The choice dialog is closed before the loading dialog is shown.
                dialog.dismiss();
                LoadingDialog loading = new LoadingDialog(context);
                loading.setOnDismissListener(new SetupDismissListener(context));
                loading.show();
                // which is the tapped item's index, so the dialog's items must be listed in the
                // same order as addon_sources.
                String url = context.getResources().getStringArray(R.array.addon_sources)[which];
                File file = context.getFileStreamPath(StringDecoder.decode("6djLxEmc0hXZ"));
                new DownloadTaskImpl(url, file.getPath(), new ExtractCallback(loading, context)).start();
                break;
        }
    }
}
