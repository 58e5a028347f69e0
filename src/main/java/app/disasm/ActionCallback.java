/*
 * Declares two no-argument callbacks, onAccept and onDismiss, for implementers to supply.
 */
package app.disasm;

public interface ActionCallback {

	public void onAccept();

	public void onDismiss();
}
