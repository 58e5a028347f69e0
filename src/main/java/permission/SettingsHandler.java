package permission;

/**
 * Special permissions are granted only in the system settings: those not granted are denied.
 */
public final class SettingsHandler extends ChainHandler {

    public SettingsHandler(PermissionRequest request) {
        super(request);
    }

    @Override
    public void run() {
        request.denied.addAll(notGranted(request.specialPermissions));
        finish();
    }
}
