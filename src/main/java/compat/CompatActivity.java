package compat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's AppCompat screen; its action bar is handed out as a CompatActionBar.
 */
public class CompatActivity extends AppCompatActivity {

    public CompatActionBar getCompatActionBar() {
        return new CompatActionBar(getSupportActionBar());
    }
}
