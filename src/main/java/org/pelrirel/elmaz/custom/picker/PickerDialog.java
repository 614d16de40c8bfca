/*
 * Shows one scrolling wheel over a string array inside CustomDialog's bottom dialog and writes the
 * chosen string into a caller's text view. Callers set the values, the starting index, the text
 * view and an optional listener before the dialog is created. initView then builds the wheel and a
 * done button that dismisses. On dismiss the text view is refreshed and the listener told, and
 * subclasses reuse initPicker and updatePicker for extra wheels or changing lists.
 */
package org.pelrirel.elmaz.custom.picker;

import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.custom.dialog.CustomDialog;

/**
 * Single-wheel picker over values; the selected index in value is written as text into
 * pickerTextView.
 */
public class PickerDialog extends CustomDialog {

    protected NumberPicker picker;
    protected TextView pickerTextView;
    private PickerDialogListener dialogListener;
    protected String[] values;
    protected int value;

    @Override
    protected int getLayoutId() {
        return R.layout.picker_dialog;
    }

    @Override
    protected void initView(View view) {
        initPicker(view);
        initDoneButton(view);
    }

    protected void initPicker(View view) {
        picker = (NumberPicker) view.findViewById(R.id.custom_picker);
        // This uses the fields set before creation, where value is the zero-based starting index.
        initPicker(picker, values, value);
    }

    protected NumberPicker initPicker(NumberPicker picker, String[] values, int value) {
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setWrapSelectorWheel(false);
        picker.setDisplayedValues(values);
        picker.setValue(value);
        // Without a text view no listener is attached, so value keeps its starting index and
        // onDismiss writes nothing.
        if (pickerTextView != null) {
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    PickerDialog.this.value = newVal;
                    updatePickerTextView();
                }
            });
        }
        return picker;
    }

    private void initDoneButton(View view) {
        TextView done = (TextView) view.findViewById(R.id.custom_picker_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void updatePickerTextView() {
        pickerTextView.setText(values[value]);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The text is written again on dismiss, so it shows the final index even when no change
        // event arrived.
        if (pickerTextView != null) {
            updatePickerTextView();
        }
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    public void updatePicker() {
        // The displayed strings are cleared before the range changes, so the wheel never reads the
        // old array past its end, for example when a 30-entry day list grows to 31.
        picker.setDisplayedValues(null);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.invalidate();
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setValue(int value) {
        //negative indices are ignored and the current selection is kept
        if (value >= 0) {
            this.value = value;
        }
    }

    public void setPickerTextView(TextView pickerTextView) {
        this.pickerTextView = pickerTextView;
    }

    public void setPickerDialogListener(PickerDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface PickerDialogListener {
        void onDismiss();
    }
}
