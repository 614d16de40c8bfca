package org.pelrirel.elmaz.util;

import android.graphics.Bitmap;

/**
 * Static helpers for resizing bitmaps.
 */
public class ScalingUtil {

    /**
     * FIT keeps the whole picture and its aspect ratio inside the requested size.
     */
    public enum ScalingLogic {
        FIT
    }

    private ScalingUtil() {
    }

    /**
     * E.g. 1000x500 into 800x800 gives 800x400.
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight,
                                           ScalingLogic scalingLogic) {
        float srcAspect = (float) bitmap.getWidth() / bitmap.getHeight();
        float dstAspect = (float) dstWidth / dstHeight;
        int width = dstWidth;
        int height = dstHeight;
        // The wider side fills. 500x1000 into 800x800 gives 0.5 < 1.0, so width = 800 * 0.5 = 400.
        if (srcAspect > dstAspect) {
            // The int cast truncates, so fractional sizes round down.
            height = (int) (dstWidth / srcAspect);
        } else {
            width = (int) (dstHeight * srcAspect);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
