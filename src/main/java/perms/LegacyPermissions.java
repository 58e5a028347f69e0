package perms;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Permissions that a runtime request can't grant: the user grants them in the system settings.
 */
public final class LegacyPermissions {
    public static final Set<String> specialPermissions = new HashSet<>(Arrays.asList(
            "android.permission.ACCESS_BACKGROUND_LOCATION",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.WRITE_SETTINGS",
            "android.permission.MANAGE_EXTERNAL_STORAGE"));
}
