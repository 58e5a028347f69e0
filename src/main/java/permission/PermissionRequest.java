package permission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The permissions to ask for, the callbacks of the chain, and what is still denied.
 */
public final class PermissionRequest {
    public interface RationaleCallback {
        /** Explains why the permissions are needed before they are asked for. */
        void explain(List<String> permissions);
    }

    public interface DeniedCallback {
        void onDenied(List<String> permissions);
    }

    public final FragmentActivity activity;
    public final Fragment fragment;
    public final Set<String> normalPermissions;
    public final Set<String> specialPermissions;
    public final Set<String> denied = new LinkedHashSet<>();
    public RationaleCallback rationaleCallback;
    public DeniedCallback deniedCallback;

    public PermissionRequest(FragmentActivity activity, Fragment fragment, Set<String> normalPermissions, Set<String> specialPermissions) {
        this.activity = activity;
        this.fragment = fragment;
        this.normalPermissions = normalPermissions;
        this.specialPermissions = specialPermissions;
    }
}
