/*
 * Lets the user pick a birth date on three wheels, the day in the inherited picker plus month and
 * year pickers, and writes it as dd.MM.yyyy into the text view. Years run from
 * Constants.MIN_BIRTH_YEAR to the current year minus Constants.MIN_AGE, and in that last year the
 * month and day are capped at today's. Each wheel change calls updatePickerTextView, which caps
 * the month, rebuilds the day list for the chosen month and year, and rewrites the text.
 */
package org.pelrirel.elmaz.custom.picker;

import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.util.Constants;

public class BirthdayPickerDialog extends PickerDialog {

    /**
     * These fields hold the latest allowed date: maxMonth is zero-based like Calendar.MONTH, while
     * maxDay is one-based.
     */
    private int maxYear;
    private int maxMonth;
    private int maxDay;
    private int yearValue;
    private int monthValue;
    private String[] years;
    private String[] months;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    private String birthday;

    @Override
    protected int getLayoutId() {
        return R.layout.picker_dialog_birthday;
    }

    @Override
    protected void initPicker(View view) {
        // The order matters. init fills years before getDays reads years[yearValue], and with
        // yearValue and monthValue still zero the first day list is January's 31 entries. The
        // month and year pickers must exist before super.initPicker attaches a listener that calls
        // updatePickerTextView. setBirthday runs last because it sets all three wheels.
        init();
        setValues(getDays());
        initMonthPicker(view);
        initYearPicker(view);
        super.initPicker(view);
        setBirthday();
    }

    private void init() {
        Calendar calendar = Calendar.getInstance();
        maxYear = calendar.get(Calendar.YEAR) - Constants.MIN_AGE;
        maxMonth = calendar.get(Calendar.MONTH);
        maxDay = calendar.get(Calendar.DAY_OF_MONTH);
        years = getYears();
        months = getResources().getStringArray(R.array.months);
    }

    private void initMonthPicker(View view) {
        monthPicker = (NumberPicker) view.findViewById(R.id.month_picker);
        initPicker(monthPicker, months, monthValue);
        // This listener replaces the one the generic initPicker may attach, which would otherwise
        // write the month index into the day value.
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                monthValue = newVal;
                updatePickerTextView();
            }
        });
    }

    private void initYearPicker(View view) {
        yearPicker = (NumberPicker) view.findViewById(R.id.year_picker);
        initPicker(yearPicker, years, yearValue);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                yearValue = newVal;
                updatePickerTextView();
            }
        });
        yearPicker.setWrapSelectorWheel(false);
    }

    @Override
    protected void updatePickerTextView() {
        updateMonth();
        updateDay();
        // Locale.ENGLISH keeps ASCII digits. For example, day index 4, month index 2 and year
        // "1990" give 05.03.1990.
        String birthday = String.format(Locale.ENGLISH, "%02d.%02d.%s", getDay(),
                getMonth() + 1, getYear());
        pickerTextView.setText(birthday);
    }

    private void updateMonth() {
        if (maxYear == Integer.valueOf(getYear())) {
            monthPicker.setMaxValue(maxMonth);
            if (monthValue > maxMonth) {
                monthValue = maxMonth;
            }
        } else {
            monthPicker.setMaxValue(11);
        }
        monthPicker.setWrapSelectorWheel(false);
    }

    private void updateDay() {
        String[] days = getDays();
        setValues(days);
        // The same day is kept when the new list still has it. For example, index 30 (the 31st) is
        // past the end of a 30-day month's list, so the last value, 30, is chosen, and
        // setDayPickerValue stores index 29.
        setDayPickerValue(value < days.length ? getDay() : Integer.parseInt(values[values.length-1]));
        updatePicker();
        // The day is capped only in the newest year and current month; maxDay is one-based, the
        // picker's index zero-based.
        boolean isLatestMonth = maxYear == Integer.valueOf(getYear()) && monthValue == maxMonth;
        if (isLatestMonth) {
            picker.setMaxValue(maxDay - 1);
            if (value > maxDay - 1) {
                value = maxDay - 1;
            }
        }
        picker.setWrapSelectorWheel(false);
    }

    private void setBirthday() {
        if (!TextUtils.isEmpty(birthday)) {
            String[] date = birthday.split("\\.");
            // The day is set against the January list built in initPicker, which is long enough
            // for any day, and updatePickerTextView then rebuilds the list for the real month.
            setDayPickerValue(Integer.parseInt(date[0]));
            setMonthPickerValue(Integer.parseInt(date[1]));
            setYearPickerValue(date[2]);
        } else {
            setDayPickerValue(1);
            setMonthPickerValue(1);
            setYearPickerValue(String.valueOf(Constants.DEFAULT_BIRTH_YEAR));
        }
        updatePickerTextView();
    }

    private int getDay() {
        return Integer.parseInt(values[value]);
    }

    private int getMonth() {
        return monthValue;
    }

    private String getYear() {
        return years[yearValue];
    }

    private void setDayPickerValue(int value) {
        // Takes a one-based number and stores the zero-based index, so day 1 becomes index 0.
        this.value = --value;
        picker.setValue(this.value);
    }

    private void setMonthPickerValue(int value) {
        monthValue = --value;
        monthPicker.setValue(monthValue);
    }

    private void setYearPickerValue(String value) {
        for (int i = 0; i < years.length; i++) {
            if (value.equals(years[i])) {
                this.yearValue = i;
                yearPicker.setValue(this.yearValue);
                break;
            }
        }
    }

    private String[] getDays() {
        int year = Integer.parseInt(getYear());
        // GregorianCalendar takes a zero-based month, matching monthValue, so February 2000 yields
        // 29 days.
        GregorianCalendar cal = new GregorianCalendar(year, monthValue, 1);
        int daysCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] values = new String[daysCount];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i + 1);
        }
        return values;
    }

    private String[] getYears() {
        int yearsCount = maxYear - Constants.MIN_BIRTH_YEAR + 1;
        String[] values = new String[yearsCount];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(Constants.MIN_BIRTH_YEAR + i);
        }
        return values;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
