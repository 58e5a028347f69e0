/*
 * Steps form a singly linked chain through next: a subclass's run does its work and calls finish
 * to continue, and the step whose next is null ends the chain.
 */
package permission;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import android.content.pm.PackageManager;

/**
 * One step of the permission chain; finish() hands on to the next.
 */
public abstract class ChainHandler {
    public final PermissionRequest request;
    public ChainHandler next;

    public ChainHandler(PermissionRequest request) {
        this.request = request;
    }

    public abstract void run();

    public final void finish() {
        if (next != null) {
            next.run();
        }
    }

    /**
     * Returns the permissions not yet granted to request.activity, in input order; empty means all
     * are granted, and an empty input gives an empty result.
     */
    public final List<String> notGranted(Collection<String> permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(request.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }
}
