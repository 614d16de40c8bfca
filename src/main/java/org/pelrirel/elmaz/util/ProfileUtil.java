/*
 * Converts gender and sexual-preference labels into numeric codes from Constants by comparing them
 * with localized string resources. Each method returns 0 when the label matches none of them.
 */
package org.pelrirel.elmaz.util;

import android.content.Context;

import org.pelrirel.elmaz.R;

public class ProfileUtil {

    public static final int getGenderId(String gender, Context context) {
        String male = context.getString(R.string.my_gender_male);
        String female = context.getString(R.string.my_gender_female);
        // A null label throws NullPointerException, since equals is called on it.
        if (gender.equals(male)) {
            return Constants.GENDER_MALE;
        } else if (gender.equals(female)) {
            return Constants.GENDER_FEMALE;
        } else {
            return 0;
        }
    }

    public static final int getSexualPreferenceId(String sexualPreference, Context context) {
        // Preference reuses the gender labels for male and female and adds a third label, mapped
        // to code 3.
        String male = context.getString(R.string.my_gender_male);
        String female = context.getString(R.string.my_gender_female);
        String both = context.getString(R.string.my_gender_everything);
        if (sexualPreference.equals(male)) {
            return Constants.SEXUAL_PREFERENCE_MALE;
        } else if (sexualPreference.equals(female)) {
            return Constants.SEXUAL_PREFERENCE_FEMALE;
        } else if (sexualPreference.equals(both)) {
            return  Constants.SEXUAL_PREFERENCE_EVERYTHING;
        } else {
            return 0;
        }
    }
}
