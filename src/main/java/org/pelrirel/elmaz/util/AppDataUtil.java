/*
 * Turns the profile single-choice field definitions in ElmazApp's app data into picker value
 * arrays, and turns picker values back into indexes. Position selects the entry in that
 * single-choice list. Positions below 2 are numeric ranges expanded into strings, and heights (0)
 * and weights (1) use that branch. Higher positions are fixed option lists. getPickerIndex inverts
 * getOptions for the same position, so both must read the same data. updateExtraStatus separately
 * sets the app data's extra flag from a status string.
 */
package org.pelrirel.elmaz.util;

import java.util.List;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.model.app.ChoiceRange;

public class AppDataUtil {

    public static String[] getHeights() {
        return getOptions(0);
    }

    public static String[] getWeights() {
        return getOptions(1);
    }

    public static String[] getOptions(int position) {
        if (position < 2) {
            return getSingleChoiceRange(position);
        } else {
            return getSingleChoiceOptions(position);
        }
    }

    private static String[] getSingleChoiceRange(int position) {
        ChoiceRange range = ElmazApp.getAppData().getProfileDetailsFieldsAndOptions()
                .getSingleChoice().get(position).getRange();
        int min = range.getMin();
        int max = range.getMax();
        // The range is inclusive: min 150 and max 152 give three entries, "150", "151" and "152".
        String[] rangeArray = new String[max - min + 1];
        int counter = 0;
        for (int i = min; i <= max; i++) {
            rangeArray[counter++] = String.valueOf(i);
        }
        return rangeArray;
    }

    private static String[] getSingleChoiceOptions(int position) {
        List<String> options = ElmazApp.getAppData().getProfileDetailsFieldsAndOptions()
                .getSingleChoice().get(position).getOptions();

        String[] optionsArray = new String[options.size()];
        // Copies the options into the pre-sized array in list order, so array indexes match list
        // indexes.
        options.toArray(optionsArray);
        return optionsArray;
    }

    public static int getHeightIndex(String height) {
        return getPickerIndex(height, 0);
    }

    public static int getWeightIndex(String weight) {
        return getPickerIndex(weight, 1);
    }

    public static int getPickerIndex(String value, int position) {
        if (position < 2) {
            // Integer.parseInt throws NumberFormatException when the value is not a whole number.
            return getIndexOfRange(Integer.parseInt(value), position);
        } else {
            // getIndexOfOption is one-based, the picker index is zero-based
            return getIndexOfOption(value, position) - 1;
        }
    }

    private static int getIndexOfRange(int number, int position) {
        ChoiceRange range = ElmazApp.getAppData().getProfileDetailsFieldsAndOptions()
                .getSingleChoice().get(position).getRange();
        int min = range.getMin();
        // The offset from min matches the array built by getSingleChoiceRange. With min 150, the
        // value "152" gives index 2.
        return number - min;
    }

    public static int getIndexOfOption(String option, int position) {
        // indexOf gives -1 for an unknown option, so this returns 0, and getPickerIndex turns that
        // into -1.
        return ElmazApp.getAppData().getProfileDetailsFieldsAndOptions()
                .getSingleChoice().get(position).getOptions().indexOf(option) + 1;
    }

    /**
     * Only "1" turns the flag on. Any other non-null status turns it off, and null leaves the flag
     * unchanged.
     */
    public static void updateExtraStatus(String status) {
        if (status != null) {
            switch (status) {
                case "1":
                    ElmazApp.getAppData().setElmazExtra(true);
                    break;
                default:
                    ElmazApp.getAppData().setElmazExtra(false);
                    break;
            }
        }
    }

}
