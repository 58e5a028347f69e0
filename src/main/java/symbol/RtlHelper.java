/*
 * Reports whether the current configuration uses right-to-left layout; getLayoutDirection needs
 * API 17, as the annotation marks.
 */
package symbol;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public final class RtlHelper {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
