package permission;

/**
 * Runs the chain of handlers from head.
 */
public final class PermissionController {
    public final PermissionRequest request;
    public ChainHandler head;

    public PermissionController(PermissionRequest request) {
        this.request = request;
    }

    public void start() {
        head.run();
    }
}
