package org.pelrirel.elmaz;

/**
 * The backend's address. The base is a setting (R.string.server_url, set by ElmazApp on start);
 * tests and the start command point it at the server they started.
 */
public class Server {

    /**
     * Null until setBaseUrl runs; concatenating null would give "null" followed by the command.
     */
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Plain concatenation with no separator, so the slash between base and command must be in one
     * of them.
     */
    public static String buildUrl(String command) {
        return baseUrl + command;
    }
}
