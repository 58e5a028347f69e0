package permission;

import java.util.List;

/**
 * Lets the rationale callback explain the permissions not granted yet, then goes on.
 */
public final class RationaleHandler extends ChainHandler {

    public RationaleHandler(PermissionRequest request) {
        super(request);
    }

    @Override
    public void run() {
        List<String> missing = notGranted(request.normalPermissions);
        if (!missing.isEmpty() && request.rationaleCallback != null) {
            request.rationaleCallback.explain(missing);
        }
        finish();
    }
}
