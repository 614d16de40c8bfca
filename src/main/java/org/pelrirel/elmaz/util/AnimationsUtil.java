package org.pelrirel.elmaz.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

/**
 * Static helpers only. The private constructor stops instances.
 */
public class AnimationsUtil {

    /**
     * Press, scale-in and scale-out all use this value, so changing it retimes all three.
     */
    private static final long DURATION = 150;
    private static final float PRESSED_SCALE = 0.95f;

    private AnimationsUtil() {
    }

    /**
     * Shrinks a view while it is pressed and restores it on release; the touch is not consumed, so
     * clicks still arrive.
     */
    public static View.OnTouchListener buttonOnTouchAnimation() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Other actions, such as move, leave the scale as it is.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION);
                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel restores the scale as well. Otherwise a press that turns into a
                    // scroll would leave the view shrunk.
                    case MotionEvent.ACTION_CANCEL:
                        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION);
                        break;
                }
                return false;
            }
        };
    }

    /**
     * Shows the view growing from nothing to its full size.
     */
    public static void scaleIn(View view) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        // Clears the listener left by scaleOut. Otherwise its end callback would hide the view
        // again when this animation ends.
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).setListener(null);
    }

    /**
     * Shrinks the view to nothing, then hides it and restores its scale for the next showing.
     */
    public static void scaleOut(final View view) {
        view.animate().scaleX(0f).scaleY(0f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // INVISIBLE, unlike GONE, keeps the view's space in the layout.
                        view.setVisibility(View.INVISIBLE);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }
                });
    }
}
