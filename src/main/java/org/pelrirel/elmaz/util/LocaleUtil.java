/*
 * Maps a language name shown in a spinner back to a language code by comparing it with localized
 * string resources. Any name that matches none of them gives "en".
 */
package org.pelrirel.elmaz.util;

import android.content.Context;

import org.pelrirel.elmaz.R;

public class LocaleUtil {

    public static final String ENGLISH = "en";
    public static final String BULGARIAN = "bg";
    public static final String ROMANIAN = "ro";
    public static final String POLISH = "pl";
    public static final String GREEK = "el";
    /**
     * A key name, not a language code.
     */
    public static final String LOCALE = "locale";

    public static String getLanguageCode(String spinnerLanguageName, Context mContext) {
        String language = ENGLISH;
        // The names are read from the given context's current resources, so the spinner text must
        // come from the same strings. A null name throws NullPointerException.
        if (spinnerLanguageName.equals(mContext.getString(R.string.bulgarian))) {
            language = BULGARIAN;
        } else if (spinnerLanguageName.equals(mContext.getString(R.string.romanian))) {
            language = ROMANIAN;
        } else if (spinnerLanguageName.equals(mContext.getString(R.string.polish))) {
            language = POLISH;
        } else if (spinnerLanguageName.equals(mContext.getString(R.string.greek))) {
            language = GREEK;
        }
        return language;
    }
}
