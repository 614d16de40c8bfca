/*
 * A NumberPicker whose range follows its displayed strings and that can mirror its selection into
 * a TextView.
 */
package org.pelrirel.elmaz.custom.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TextView;

public class CustomPicker extends NumberPicker {

    private TextView textView;

    public CustomPicker(Context context) {
        super(context);
        init();
    }

    public CustomPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Focus is blocked for the picker's child views, so its inner text field cannot be focused
        // for typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        super.setDisplayedValues(displayedValues);
        // The range becomes 0..length-1 after the strings are set, so a three-item array allows
        // indices 0 to 2.
        setMinValue(0);
        setMaxValue(displayedValues.length - 1);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        // This replaces any earlier value-change listener.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                CustomPicker.this.textView.setText(getDisplayedValues()[newValue]);
            }
        });
    }
}
