package org.pelrirel.elmaz.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root view that is able to completely block the user
 * interaction in all its children while it is disabled.
 */
public class ElmazViewRoot extends RelativeLayout {

    public ElmazViewRoot(Context context) {
        super(context);
    }

    public ElmazViewRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElmazViewRoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * While disabled, every touch is intercepted here so no child ever receives it; when enabled,
     * children get events as in a plain RelativeLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isEnabled();
    }
}
