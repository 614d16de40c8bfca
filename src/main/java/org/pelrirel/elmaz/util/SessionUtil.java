/*
 * Holds the current session id in a static field for the process. saveSessionId replaces it and
 * deleteSessionId clears it. getSessionId returns null before any save and after a delete.
 */
package org.pelrirel.elmaz.util;

public class SessionUtil {

    private static String sessionId;

    private SessionUtil() {
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void saveSessionId(String sessionId) {
        SessionUtil.sessionId = sessionId;
    }

    public static void deleteSessionId() {
        SessionUtil.sessionId = null;
    }
}
