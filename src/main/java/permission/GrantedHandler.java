/*
 * Asks the system for the request's normal permissions that are not granted yet, adds each one it
 * refuses to request.denied, and then calls finish so the chain goes on. When nothing is missing
 * it finishes at once without asking.
 */
package permission;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.List;
import java.util.Map;

/**
 * Asks the system for the normal permissions not granted yet and notes those it refuses.
 */
public final class GrantedHandler extends ChainHandler {
    public ActivityResultLauncher<String[]> launcher;

    public GrantedHandler(PermissionRequest request) {
        super(request);
    }

    @Override
    public void run() {
        List<String> missing = notGranted(request.normalPermissions);
        if (missing.isEmpty()) {
            finish();
            return;
        }
        launcher = request.activity.getActivityResultRegistry().register("permissions",
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> results) -> {
                    // The launcher is released as soon as its one result arrives.
                    launcher.unregister();
                    for (String permission : missing) {
                        // Boolean.TRUE.equals also counts a permission absent from results as
                        // refused, because get returns null for it.
                        if (!Boolean.TRUE.equals(results.get(permission))) {
                            request.denied.add(permission);
                        }
                    }
                    finish();
                });
        launcher.launch(missing.toArray(new String[0]));
    }
}
