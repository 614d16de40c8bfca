package org.pelrirel.elmaz.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Platform level checks in one place.
 */
public class VersionUtil {

    private VersionUtil() {
    }

    /**
     * From KitKat on the app draws under a translucent status bar.
     */
    public static boolean hasKitKat() {
        // True on API level 19 and up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
