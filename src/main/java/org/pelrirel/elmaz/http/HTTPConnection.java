/*
 * Sends a JSON body by POST to a server command and parses the reply into a JSONObject.
 * doPostRequest opens a connection to the url built for the command, writes the body as UTF-8,
 * requires status 200 through isSuccess, reads the reply with readStream, logs it in chunks and
 * converts it with toJson. sendPostRequest wraps it and turns any IOException into null. The
 * connection field holds the current request's connection and is disconnected in finally whatever
 * the outcome.
 */
package org.pelrirel.elmaz.http;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.pelrirel.elmaz.Server;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base http client.
 */
public class HTTPConnection {

    protected HttpURLConnection connection;

    public JSONObject doPostRequest(String data, String command) throws IOException {
        String url = Server.buildUrl(command);
        // The request body carries the session id, so only the url is logged
        Log.i("Request", url);

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");

            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(data);
            writer.flush();
            // The whole body must be flushed and closed before isSuccess asks for the response
            // code.
            writer.close();
            outputStream.close();
            if (isSuccess(connection)) {
                String response = readStream(connection.getInputStream());
                logResponse(response, 1);
                return toJson(response);
            }
            // Reached only when an overriding isSuccess returns false, since the version here
            // throws instead.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void logResponse(String response, int i) {
        // Logcat truncates long entries, so the reply is split; e.g. 9000 chars log as "Response
        // 1" (0-3999), "Response 2" (4000-7999), then the last 1000 under "Response" at info
        // level.
        if (response.length() > 4000) {
            Log.d("Response " + i, response.substring(0, 4000));
            logResponse(response.substring(4000), i + 1);
        } else {
            Log.i("Response", response);
        }
    }

    public JSONObject sendPostRequest(String data, String command) {
        JSONObject response = null;
        try {
            // Network errors, non-200 statuses and unparsable replies all end as null, so callers
            // cannot tell them apart.
            response = doPostRequest(data, command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    @SuppressWarnings("all")
    protected boolean isSuccess(HttpURLConnection connection) throws IOException {
        // Only 200 succeeds; any other code, including 204, throws an IOException with no message,
        // which doPostRequest lets propagate.
        int status = connection.getResponseCode();
        switch (status) {
            case HttpURLConnection.HTTP_OK:
                return true;
            default:
                throw new IOException();
        }
    }

    /**
     * Reads all bytes from the given stream and converts them to a string.
     *
     * @param stream the stream to read bytes from
     * @return a string containing all the bytes from the stream
     * @throws IOException
     */
    protected String readStream(InputStream stream) throws IOException {
        try {
            // This IOUtils overload decodes with the platform default charset, not explicitly
            // UTF-8.
            return IOUtils.toString(stream);
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    protected JSONObject toJson(String stream) {
        try {
            // A null or empty body and invalid JSON all yield null.
            if (stream == null || stream.equals("")) return null;
            return new JSONObject(stream);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
