/*
 * Maps a progress number to a color resource id rather than a resolved color. Values below 5 give
 * red, 5 to 21 give yellow, and 22 or more give green.
 */
package org.pelrirel.elmaz.util;

import org.pelrirel.elmaz.R;

public class ColorsUtil {

    public static int getProgressColor(int progress) {
        if (progress < 5) {
            return R.color.red_progress;
        } else if (progress < 22) {
            return R.color.yellow_progress;
        } else {
            return R.color.green_progress;
        }
    }
}
