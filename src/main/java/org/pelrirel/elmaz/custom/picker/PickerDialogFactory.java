/*
 * Builds picker dialogs for profile and settings fields, each starting at the entry that matches
 * the text the field shows now. The fixed lists come from string resources or AppDataUtil. The
 * current text is turned into an index, either by direct comparison or through Constants ids, and
 * every path ends in the four-argument createPicker, which fills a plain PickerDialog. Birthday is
 * the exception: it gets a BirthdayPickerDialog that parses the text itself.
 */
package org.pelrirel.elmaz.custom.picker;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.util.AppDataUtil;
import org.pelrirel.elmaz.util.Constants;

public class PickerDialogFactory {

    public static BirthdayPickerDialog getBirthdayPicker(EditText pickerTextView) {
        BirthdayPickerDialog dialog = new BirthdayPickerDialog();
        // Empty text makes the dialog start at day 1 of January in Constants.DEFAULT_BIRTH_YEAR.
        dialog.setBirthday(pickerTextView.getText().toString());
        dialog.setPickerTextView(pickerTextView);
        return dialog;
    }

    public static PickerDialog getGenderPicker(EditText pickerTextView, Context context) {
        String[] values = new String[]{
                context.getString(R.string.my_gender_male),
                context.getString(R.string.my_gender_female)};
        // Any text other than the female label counts as male. The Constants id minus one is the
        // array index, so the constants must follow the array's order.
        int valueId = pickerTextView.getText().toString().equals(values[1]) ? Constants.GENDER_FEMALE : Constants.GENDER_MALE;
        return createPicker(values, --valueId, pickerTextView);
    }

    public static PickerDialog getSexualPreferencePicker(EditText pickerTextView, Context context) {
        String[] values = new String[]{
                context.getString(R.string.my_gender_male),
                context.getString(R.string.my_gender_female),
                context.getString(R.string.my_gender_everything)};
        // This uses the same id-minus-one mapping as gender, and unmatched text falls back to the
        // male preference.
        int valueId = getSexualPreferenceId(pickerTextView.getText().toString(), values);
        return createPicker(values, --valueId, pickerTextView);
    }

    public static PickerDialog getNotificationsPicker(TextView pickerTextView, Context context) {
        String[] values = getNotifyOptions(context);
        int valueId = getNotifyTextId(pickerTextView.getText().toString(), values);
        return createPicker(values, --valueId, pickerTextView);
    }

    private static int getSexualPreferenceId(String interestedIn, String[] values) {
        int id;
        if (interestedIn.equals(values[1])) {
            id = Constants.SEXUAL_PREFERENCE_FEMALE;
        } else if (interestedIn.equals(values[2])) {
            id = Constants.SEXUAL_PREFERENCE_EVERYTHING;
        } else {
            id = Constants.SEXUAL_PREFERENCE_MALE;
        }
        return id;
    }

    /**
     * Matches the text against the labels from getNotifyOptions and falls back to
     * NOTIFICATIONS_ALWAYS when it equals none of them.
     */
    public static int getNotifyTextId(String notifications, String[] values) {
        int id;
        if (notifications.equals(values[1])) {
            id = Constants.NOTIFICATIONS_ONCE_A_DAY;
        } else if (notifications.equals(values[2])) {
            id = Constants.NOTIFICATIONS_NEVER;
        } else {
            id = Constants.NOTIFICATIONS_ALWAYS;
        }
        return id;
    }

    public static String[] getNotifyOptions(Context context) {
        return new String[]{
                context.getString(R.string.always),
                context.getString(R.string.once_a_day),
                context.getString(R.string.never)};
    }

    public static PickerDialog getAgePicker(TextView pickerTextView) {
        // There is one entry per age from MIN_AGE to MAX_AGE inclusive.
        String[] values = new String[Constants.MAX_AGE - Constants.MIN_AGE + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i + Constants.MIN_AGE);
        }
        // The field must hold a number, or parseInt throws. An age below MIN_AGE gives a negative
        // index, which setValue ignores, so the dialog stays at index 0.
        int selection = Integer.parseInt(pickerTextView.getText().toString()) - Constants.MIN_AGE;
        return createPicker(values, selection, pickerTextView);
    }

    public static PickerDialog getHeightPicker(TextView pickerTextView) {
        // AppDataUtil supplies both the list and the index lookup for the current text.
        return createPicker(AppDataUtil.getHeights(),
                AppDataUtil.getHeightIndex(pickerTextView.getText().toString()),
                pickerTextView);
    }

    public static PickerDialog getWeightPicker(TextView pickerTextView) {
        return createPicker(AppDataUtil.getWeights(),
                AppDataUtil.getWeightIndex(pickerTextView.getText().toString()),
                pickerTextView);
    }

    public static PickerDialog getInterestedInPicker(TextView pickerTextView, Context context) {
        String[] values = getInterestedInValues(context);
        // The selection is the position of the exact label in values, or 0 when none matches.
        return createPicker(values, pickerTextView);
    }

    public static String[] getInterestedInValues(Context context) {
        return new String[]{
                context.getString(R.string.settings_search_women_looking_for_men),
                context.getString(R.string.settings_search_men_looking_for_women),
                context.getString(R.string.settings_search_women_looking_for_women),
                context.getString(R.string.settings_search_men_looking_for_men)};
    }

    public static PickerDialog getLanguagePicker(TextView pickerTextView,
                                                 Context context,
                                                 PickerDialog.PickerDialogListener listener) {
        String[] values = new String[]{
                context.getString(R.string.english),
                context.getString(R.string.bulgarian),
                context.getString(R.string.romanian),
                context.getString(R.string.polish),
                context.getString(R.string.greek)};
        // This is the only factory method that passes a listener, and PickerDialog calls it after
        // dismissal.
        return createPicker(values, pickerTextView, listener);
    }

    private static PickerDialog createPicker(String[] values, TextView pickerTextView) {
        return createPicker(values, getIndex(values, pickerTextView), pickerTextView);
    }

    private static PickerDialog createPicker(String[] values, TextView pickerTextView,
                                             PickerDialog.PickerDialogListener listener) {
        return createPicker(values, getIndex(values, pickerTextView), pickerTextView, listener);
    }

    private static PickerDialog createPicker(String[] values, int selection, TextView pickerTextView) {
        return createPicker(values, selection, pickerTextView, null);
    }

    private static PickerDialog createPicker(String[] values, int selection, TextView pickerTextView,
                                             PickerDialog.PickerDialogListener listener) {
        PickerDialog dialog = new PickerDialog();
        dialog.setPickerTextView(pickerTextView);
        dialog.setPickerDialogListener(listener);
        dialog.setValues(values);
        // setValue drops negative selections, so the dialog keeps index 0.
        dialog.setValue(selection);
        return dialog;
    }

    private static int getIndex(String[] values, TextView pickerTextView) {
        String text = pickerTextView.getText().toString();
        int index = 0;
        // Returns the first matching position, so duplicates in values resolve to the earliest.
        for (int i = 0; i < values.length; i++) {
            if (text.equals(values[i])) {
                index = i;
                break;
            }
        }
        return index;
    }
}
