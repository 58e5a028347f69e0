/*
 * Wraps an AppCompat action bar so callers can turn its up arrow on or off.
 */
package compat;

import androidx.appcompat.app.ActionBar;

/**
 * The support action bar of a CompatActivity.
 */
public final class CompatActionBar {
    public final ActionBar actionBar;

    public CompatActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setHomeAsUpEnabled(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }
}
