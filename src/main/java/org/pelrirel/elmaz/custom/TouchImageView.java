package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that zooms with two fingers (1x to 4x) and, while zoomed, pans with one finger. The
 * view itself is scaled and moved, so its parent clips what falls outside.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound of the zoom; the lower bound is 1x, the view's own size.
     */
    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    /**
     * True only from the first finger down until a second finger goes down.
     */
    private boolean isDragging;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1..4; for example 3.5 times a factor of 1.5 gives 5.25, which is held
                // at 4.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                setScaleX(scale);
                setScaleY(scale);
                // Re-clamps the current offset to the new scale's limits; zooming back to 1x moves
                // the view back to 0.
                moveBy(0, 0);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those that also drive the drag.
        scaleDetector.onTouchEvent(event);
        // Raw coordinates, because the view's own coordinates change as it moves.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = true;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch ends the drag until the next first finger goes down.
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only while zoomed; the last position is still updated so the next pan does
                // not jump.
                if (isDragging && scale > 1f) {
                    moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Always consumes, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Keeps the scaled view covering its own bounds: at 1x it sits back in place.
     */
    private void moveBy(float dx, float dy) {
        // Scaling is about the centre: a 400 px wide view at 2x is 800 px wide, 200 px past each
        // edge, so the offset stays within -200..200.
        float maxX = (scale - 1f) * getWidth() / 2f;
        float maxY = (scale - 1f) * getHeight() / 2f;
        setTranslationX(Math.max(-maxX, Math.min(getTranslationX() + dx, maxX)));
        setTranslationY(Math.max(-maxY, Math.min(getTranslationY() + dy, maxY)));
    }
}
