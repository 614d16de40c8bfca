/*
 * Stand-in for the app's backend (the real one can't be had), written from the app's callers.
 * An HTTP server on 127.0.0.1: the app POSTs JSON (RequestParamsBuilder's bodies) to BASE + uri and
 * the photo upload as multipart/form-data; photos and thumbnails are served back by GET. The work
 * is done by Backend; the test hooks below set up state the app itself can't.
 */
package org.pelrirel.elmaz.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The data file: relative to the working directory (the project root), else on the classpath. */
    static final String DATA_FILE = "stubs/server/appdata.json";
    static final String UPLOAD_URI = "common/uploadPhoto/upload";

    private final Backend backend;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port) throws IOException {
        backend = new Backend(loadData());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        backend.base = url();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + server.url());
    }

    // Test hooks: state the app can't set up itself.

    /** Gives the user credits, as a paid credits purchase would. */
    public void addCredits(String username, int credits) {
        synchronized (backend) {
            user(username).credits += credits;
        }
    }

    /** Turns Elmaz Extra on or off for the user, as a confirmed purchase or its end would. */
    public void setElmazExtra(String username, boolean extra) {
        synchronized (backend) {
            user(username).extra = extra;
        }
    }

    /** Whether init/get asks the app to update itself. */
    public void setForceUpdate(boolean forceUpdate) {
        synchronized (backend) {
            backend.forceUpdate = forceUpdate;
        }
    }

    /** Whether init/get offers Facebook login. */
    public void setFacebookLogin(boolean facebookLogin) {
        synchronized (backend) {
            backend.appData.addProperty("facebookLogin", facebookLogin);
        }
    }

    /** The banner rate init/get gives (one in n main views shows a banner). */
    public void setAdvertisementMainScreen(int n) {
        synchronized (backend) {
            backend.appData.addProperty("advertisementMainScreen", n);
        }
    }

    /** Moves the user's registration and last activity back by millis (ends "online" and "new"). */
    public void backdate(String username, long millis) {
        synchronized (backend) {
            Backend.User u = user(username);
            u.registered -= millis;
            u.lastActive -= millis;
        }
    }

    /** A message from the app itself (user id 1) to the user. */
    public void systemMessage(String username, String title, String text) {
        synchronized (backend) {
            backend.add(Backend.APP_USER_ID, user(username).id, title, text);
        }
    }

    /** A snapshot of what the server holds for the user, or null when there is no such user. */
    public JsonObject userState(String username) {
        synchronized (backend) {
            Backend.User u = backend.byName(username);
            if (u == null) return null;
            JsonObject o = Backend.obj("id", u.id, "userName", u.userName, "email", u.email, "language", u.language,
                    "deviceToken", u.deviceToken, "credits", u.credits, "vipMessages", u.vipMessages,
                    "vipProfile", u.vipProfileUntil > Backend.now(), "vipStripe", u.vipStripeUntil > Backend.now(),
                    "elmazExtra", u.extra, "photos", u.photos.size(), "percentComplete", Backend.percent(u),
                    "likes", u.likes.size(), "blocks", u.blocks.size(), "online", backend.online(u),
                    "facebookLinked", backend.facebook.containsValue(u.id),
                    "received", backend.messages.stream().filter(m -> m.to == u.id && !m.toDeleted).count(),
                    "unread", backend.messages.stream().filter(m -> m.to == u.id && !m.toDeleted && !m.read).count(),
                    "sent", backend.messages.stream().filter(m -> m.from == u.id && !m.fromDeleted).count());
            JsonArray reports = new JsonArray();
            u.reports.forEach(reports::add);
            o.add("reports", reports);
            o.add("searchOptions", u.search.deepCopy());
            return o;
        }
    }

    private Backend.User user(String username) {
        Backend.User u = backend.byName(username);
        if (u == null) throw new IllegalArgumentException("No user " + username);
        return u;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            synchronized (backend) {
                if (ex.getRequestMethod().equals("GET")) {
                    out = get(path);
                    type = path.startsWith("photo/") ? imageType(out) : "text/html; charset=utf-8";
                } else {
                    JsonObject answer;
                    String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                    if (contentType != null && contentType.startsWith("multipart/form-data")) {
                        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
                        Map<String, byte[]> parts = multipart(body, boundary);
                        byte[] session = parts.get("sessionId");
                        String sessionId = session == null ? null : new String(session, StandardCharsets.UTF_8);
                        answer = path.equals(UPLOAD_URI) ? backend.upload(sessionId, parts.get("photo")) : null;
                    } else {
                        answer = backend.handle(path, parse(new String(body, StandardCharsets.UTF_8)));
                    }
                    out = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            if (out == null) {
                status = 404;
                out = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** photo/ID, photo/ID/thumb and the Gate2Shop invoice page g2s/invoice/ID. */
    private byte[] get(String path) {
        String[] p = path.split("/");
        try {
            if (p[0].equals("photo") && p.length >= 2) {
                Backend.Photo photo = backend.photos.get(Integer.parseInt(p[1]));
                return photo == null ? null : p.length > 2 && p[2].equals("thumb") ? photo.thumb : photo.data;
            }
            if (path.startsWith("g2s/invoice/")) {
                String plan = backend.invoices.get(Integer.parseInt(p[2]));
                return plan == null ? null : ("<html><body><h1>Invoice " + p[2] + "</h1><p>" + plan
                        + "</p><p>Status: unpaid</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        } catch (NumberFormatException ignored) {
            // not a served address
        }
        return null;
    }

    private static String imageType(byte[] data) {
        if (data != null && data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P') return "image/png";
        return "image/jpeg";
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        // ISO-8859-1 maps bytes to chars one to one, so the file bytes survive the round trip.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject loadData() throws IOException {
        Path file = Paths.get(DATA_FILE);
        if (Files.exists(file)) return parse(Files.readString(file, StandardCharsets.UTF_8));
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("appdata.json")) {
            if (in == null) throw new FileNotFoundException(DATA_FILE + " (run from the project root)");
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
