/*
 * Builds the multipart body by hand on the inherited connection field: three text parts, then the
 * file part streamed from disk, then the closing delimiter. The reply goes through the inherited
 * isSuccess, readStream and toJson, and the connection is disconnected in finally on every exit.
 */
package org.pelrirel.elmaz.http;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.pelrirel.elmaz.Server;
import org.pelrirel.elmaz.util.DeviceIdUtil;
import org.pelrirel.elmaz.util.SessionUtil;
import org.json.JSONObject;

/**
 * Uploads a file as multipart/form-data: the session fields that RequestParamsBuilder adds to
 * JSON requests (sessionId, deviceId, device) go as form fields, the file as "photo".
 */
public class MultipartHTTPConnection extends HTTPConnection {

    private static final String LINE_END = "\r\n";
    private static final String HYPHENS = "--";

    private Context context;

    public MultipartHTTPConnection(Context context) {
        this.context = context;
    }

    /**
     * Same result rules as doPostRequest: null for an empty or non-JSON body, IOException on any
     * status other than 200.
     */
    public JSONObject uploadPhoto(String path, String command) throws IOException {
        String url = Server.buildUrl(command);
        Log.i("Request", url);
        // The current time in milliseconds makes the boundary differ between calls.
        String boundary = "ElmazBoundary" + System.currentTimeMillis();
        File file = new File(path);

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream out = connection.getOutputStream();
            writeField(out, boundary, "sessionId", SessionUtil.getSessionId());
            writeField(out, boundary, "deviceId", DeviceIdUtil.getDeviceId(context));
            writeField(out, boundary, "device", "Android");
            // The file part's type is guessed from its name, e.g. photo.jpg gives image/jpeg; an
            // unrecognised extension gives null, which the concatenation writes as "null".
            write(out, HYPHENS + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"photo\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: " + HttpURLConnection.guessContentTypeFromName(file.getName()) + LINE_END
                    + LINE_END);
            InputStream in = new FileInputStream(file);
            try {
                // The file stream is closed in finally even if copying into the request fails.
                IOUtils.copy(in, out);
            } finally {
                in.close();
            }
            // The CRLF ends the file's bytes, and the boundary followed by two hyphens ends the
            // whole body.
            write(out, LINE_END + HYPHENS + boundary + HYPHENS + LINE_END);
            out.flush();
            out.close();

            if (isSuccess(connection)) {
                // The body is read fully here, before finally disconnects.
                return toJson(readStream(connection.getInputStream()));
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * For name sessionId, value abc and boundary B this writes --B, CRLF, Content-Disposition:
     * form-data; name="sessionId", CRLF, an empty line, abc, CRLF.
     */
    private void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
        write(out, HYPHENS + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
                + LINE_END
                + value + LINE_END);
    }

    private void write(OutputStream out, String text) throws IOException {
        // Every header and field is written as UTF-8 bytes, file names included.
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
