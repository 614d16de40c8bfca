/*
 * Shared constants: a server version string, an event name, and numeric codes for notification
 * frequency, gender, sexual preference and photo source. It also holds birth-year and age bounds,
 * minimum text lengths, and string keys for photos, login data and notification fields.
 */
package org.pelrirel.elmaz.util;

public class Constants {

    public static final String SERVER_VERSION = "2.02";

    public static final String EVENT_REGISTRATION = "Registration";

    /**
     * Notification frequency codes run from 1 to 3.
     */
    public static final int NOTIFICATIONS_ALWAYS = 1;
    public static final int NOTIFICATIONS_ONCE_A_DAY = 2;
    public static final int NOTIFICATIONS_NEVER = 3;

    /**
     * Both admin ids hold the same value, 1.
     */
    public static final int ADMIN_ID = 1;
    public static final int ADMINISTRATOR_ID = 1;

    /**
     * ProfileUtil returns these codes and uses 0 when a label matches neither.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * Birth years run from 1900, with 1990 as the default.
     */
    public static final int MIN_BIRTH_YEAR = 1900;
    public static final int DEFAULT_BIRTH_YEAR = 1990;

    public static final int DAYS = 31;
    public static final int MONTHS = 12;

    /**
     * Ages are bounded from 18 to 100.
     */
    public static final int MIN_AGE = 18;
    public static final int MAX_AGE = 100;

    public static final int SEXUAL_PREFERENCE_MALE = 1;
    public static final int SEXUAL_PREFERENCE_FEMALE = 2;
    /**
     * Code 3 stands for both genders, next to the single-gender codes 1 and 2.
     */
    public static final int SEXUAL_PREFERENCE_EVERYTHING = 3;

    public static final String PHOTO_URL = "photo_url";
    public static final String PHOTO_URI = "photo_uri";
    public static final String FB_TOKEN = "fb_token";
    public static final String REFRESH = "refresh";
    public static final String HAS_NO_PHOTOS = "hasNoPhotos";

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String FIREBASE_MESSAGING_TOKEN = "firebaseMessagingToken";

    /**
     * Codes that tell the two photo sources apart.
     */
    public static final int GALLERY = 1;
    public static final int CAMERA = 2;

    public static final int MAX_PHOTO_WIDTH = 2000;
    public static final int MAX_PHOTO_HEIGHT = 2000;

    /**
     * Minimum character counts for a profile title (5) and a profile description (50).
     */
    public static final int PROFILE_TITLE_MIN_SYMBOLS = 5;
    public static final int PROFILE_DESCRIPTION_MIN_SYMBOLS = 50;

    /**
     * The first two are key names. The three NOTIFICATION_TYPE_ values are strings compared
     * against the value stored under the type key.
     */
    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_ITEM_ID = "id";
    public static final String NOTIFICATION_TYPE_MESSAGE = "message";
    public static final String NOTIFICATION_TYPE_VIEW = "view";
    public static final String NOTIFICATION_TYPE_LIKE = "like";
}
