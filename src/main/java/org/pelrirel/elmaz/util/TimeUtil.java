/*
 * Millisecond durations: SECOND is 1000, and MINUTE is 60 of them, or 60000.
 */
package org.pelrirel.elmaz.util;

public class TimeUtil {

    public static final int SECOND = 1000;
    public static final int MINUTE = SECOND * 60;
}
