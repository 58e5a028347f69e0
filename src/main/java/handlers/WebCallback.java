/*
 * onResult runs once the strings arrive: it fills the strings list with a DataEditAdapter, closes
 * the progress dialog, and registers the adapter as the search box's text watcher, so each edit
 * reaches the adapter. onDenied only shows a long toast.
 */
package handlers;

import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.base.BaseActivity;
import app.disasm.DataEditAdapter;

import cn.renberix.diself2.R;
import cn.renberix.diself2.activity.StringActivity;
import cn.renberix.diself2.core.SData;

import functions.ResultCallback;
import permission.PermissionRequest;

/**
 * Puts the loaded strings on the strings screen; as the permission chain's denied callback it
 * names what was refused.
 */
public final class WebCallback implements ResultCallback<List<SData.DataDTO>>, PermissionRequest.DeniedCallback {
    public final BaseActivity activity;

    public WebCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<SData.DataDTO> strings) {
        RecyclerView list = activity.findViewById(R.id.string_rcv_view);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The cast requires the activity to be a StringActivity; any other BaseActivity can use
        // only onDenied.
        DataEditAdapter adapter = new DataEditAdapter((StringActivity) activity, strings);
        list.setAdapter(adapter);
        // The loading dialog closes only after the adapter is attached.
        activity.progressDialog.dismiss();
        EditText search = activity.findViewById(R.id.string_search);
        search.addTextChangedListener(adapter);
    }

    @Override
    public void onDenied(List<String> permissions) {
        // The list prints in brackets, e.g. [android.permission.CAMERA].
        Toast.makeText(activity, "Permission denied: " + permissions, Toast.LENGTH_LONG).show();
    }
}
