/*
 * Loads a drawable resource through AppCompatResources, which also inflates vector drawables on
 * older platform versions.
 */
package app.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class IconLoader {

    public static Drawable loadDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
