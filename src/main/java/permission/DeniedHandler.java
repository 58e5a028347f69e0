package permission;

import java.util.ArrayList;

/**
 * Reports what is still denied to the denied callback.
 */
public final class DeniedHandler extends ChainHandler {

    public DeniedHandler(PermissionRequest request) {
        super(request);
    }

    @Override
    public void run() {
        if (!request.denied.isEmpty() && request.deniedCallback != null) {
            request.deniedCallback.onDenied(new ArrayList<>(request.denied));
        }
        finish();
    }
}
