package org.pelrirel.elmaz.custom.picker;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.util.AppDataUtil;

public class PickerDialogFactory {

    public static BirthdayPickerDialog getBirthdayPicker(EditText pickerListener) {
        BirthdayPickerDialog dialog = new BirthdayPickerDialog();
        String birthday = pickerListener.getText().toString();
        dialog.setBirthday(birthday);
        dialog.setPickerListener(pickerListener);
        return dialog;
    }

    public static PickerDialog getGenderPicker(EditText pickerListener, Context context) {
        String[] values = new String[]{
                context.getString(R.string.my_gender_male),
                context.getString(R.string.my_gender_female)};
        // Any text other than the female label maps to the male entry.
        int valueId = pickerListener.getText().toString().equals(values[1]) ? 2 : 1;
        // Ids are one-based and decremented into indices.
        return createPicker(values, --valueId, pickerListener);
    }

    public static PickerDialog getSexualPreferencePicker(EditText pickerListener, Context context) {
        String[] values = new String[]{
                context.getString(R.string.my_gender_male),
                context.getString(R.string.my_gender_female),
                context.getString(R.string.my_gender_everything)};
        // Unknown text falls back to the first entry.
        int valueId = getSexualPreferenceId(pickerListener.getText().toString(), values);
        return createPicker(values, --valueId, pickerListener);
    }

    public static PickerDialog getNotificationsPicker(TextView pickerListener, Context context) {
        String[] values = getNotifyOptions(context);
        int valueId = getNotifyTextId(pickerListener.getText().toString(), values);
        return createPicker(values, --valueId, pickerListener);
    }

    private static int getSexualPreferenceId(String interestedIn, String[] values) {
        int id;
        if (interestedIn.equals(values[1])) {
            id = 2;
        } else if (interestedIn.equals(values[2])) {
            id = 3;
        } else {
            id = 1;
        }
        return id;
    }

    public static int getNotifyTextId(String notifications, String[] values) {
        int id;
        // Unknown text maps to id 1, the first option.
        if (notifications.equals(values[1])) {
            id = 2;
        } else if (notifications.equals(values[2])) {
            id = 3;
        } else {
            id = 1;
        }
        return id;
    }

    public static String[] getNotifyOptions(Context context) {
        return new String[]{
                context.getString(R.string.always),
                context.getString(R.string.once_a_day),
                context.getString(R.string.never)};
    }

    public static PickerDialog getAgePicker(TextView pickerListener) {
        // 83 ages run from 18 to 100.
        String[] values = new String[83];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i + 18);
        }
        // Non-numeric text throws; a value below 18 gives a negative index that setValue ignores.
        int selection = Integer.parseInt(pickerListener.getText().toString()) - 18;
        return createPicker(values, selection, pickerListener);
    }

    public static PickerDialog getHeightPicker(TextView pickerListener) {
        return createPicker(AppDataUtil.getHeights(),
                AppDataUtil.getHeightIndex(pickerListener.getText().toString()),
                pickerListener);
    }

    public static PickerDialog getWeightPicker(TextView pickerListener) {
        return createPicker(AppDataUtil.getWeights(),
                AppDataUtil.getWeightIndex(pickerListener.getText().toString()),
                pickerListener);
    }

    public static PickerDialog getInterestedInPicker(TextView pickerListener, Context context) {
        String[] values = getInterestedInValues(context);
        // The selection matches the current text, falling back to the first item.
        return createPicker(values, pickerListener);
    }

    public static String[] getInterestedInValues(Context context) {
        return new String[]{
                context.getString(R.string.settings_search_women_looking_for_men),
                context.getString(R.string.settings_search_men_looking_for_women),
                context.getString(R.string.settings_search_women_looking_for_women),
                context.getString(R.string.settings_search_men_looking_for_men)};
    }

    public static PickerDialog getLanguagePicker(TextView pickerListener,
                                                 Context context,
                                                 PickerDialog.PickerDialogListener listener) {
        String[] values = new String[]{
                context.getString(R.string.english),
                context.getString(R.string.bulgarian),
                context.getString(R.string.romanian),
                context.getString(R.string.polish),
                context.getString(R.string.greek)};
        return createPicker(values, pickerListener, listener);
    }

    private static PickerDialog createPicker(String[] values, TextView pickerListener) {
        return createPicker(values, getIndex(values, pickerListener), pickerListener);
    }

    private static PickerDialog createPicker(String[] values, TextView pickerListener,
                                             PickerDialog.PickerDialogListener listener) {
        return createPicker(values, getIndex(values, pickerListener), pickerListener, listener);
    }

    private static PickerDialog createPicker(String[] values, int selection, TextView pickerListener) {
        return createPicker(values, selection, pickerListener, null);
    }

    private static PickerDialog createPicker(String[] values, int selection, TextView pickerListener,
                                             PickerDialog.PickerDialogListener listener) {
        PickerDialog dialog = new PickerDialog();
        dialog.setPickerListener(pickerListener);
        dialog.setPickerDialogListener(listener);
        dialog.setValues(values);
        dialog.setValue(selection);
        return dialog;
    }

    private static int getIndex(String[] values, TextView pickerListener) {
        String text = pickerListener.getText().toString();
        int index = 0;
        // Exact text match; with no match the index stays 0.
        for (int i = 0; i < values.length; i++) {
            if (text.equals(values[i])) {
                index = i;
                break;
            }
        }
        return index;
    }
}
