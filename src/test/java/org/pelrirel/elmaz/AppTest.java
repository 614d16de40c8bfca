package org.pelrirel.elmaz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.SplashActivity;
import org.pelrirel.elmaz.http.HTTPConnection;
import org.pelrirel.elmaz.http.MultipartHTTPConnection;
import org.pelrirel.elmaz.stubserver.StubServer;
import org.pelrirel.elmaz.util.SessionUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app against the stub server: starts activities the way the app starts them and waits
 * for results that come off worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One stub server serves every test in the class.
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // Each test starts signed out and uninitialised, whatever the previous test left.
        Server.setBaseUrl(server.url());
        SessionUtil.deleteSessionId();
        ElmazApp.isInitialized = false;
    }

    /** Runs the main looper until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up with AssertionError after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs posted main-thread work; the pause gives worker threads time to post
            // theirs.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs the work posted by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T> T waitFor(Supplier<T> value) {
        Object[] box = new Object[1];
        // The box keeps the value seen by the check, so the supplier is not called again for the
        // result.
        waitUntil(() -> (box[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    /** Builds the activity that the app asked to start next. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Class<A> expected) {
        // getNextStartedActivity removes the intent it returns, so each start is built once.
        Intent intent = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(intent.getComponent());
        // Any other activity fails the test.
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Types the text into the activity's field, as a user would. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Registers a user through the server's registration call, with the keys the registration screen sends. */
    public static void register(String username, String password, int gender, int sexualPreference) throws Exception {
        JSONObject data = new JSONObject()
                .put("userName", username).put("password", password).put("email", username + "@example.org")
                .put("name", username).put("lastName", "Test").put("gender", gender)
                .put("sexualPreference", sexualPreference).put("birthYear", 1990).put("birthMonth", 5)
                .put("birthDay", 17).put("country", 1).put("area", 1).put("city", 1);
        new HTTPConnection().doPostRequest(data.toString(), "page/registration");
    }

    /** A call to the server as another user, signed in with the keys the login screen sends. */
    public static JSONObject as(String username, String password, String uri, Object... keysAndValues) throws Exception {
        // A fresh login per call; the session id goes in the request body.
        JSONObject login = new HTTPConnection().doPostRequest(
                new JSONObject().put("userName", username).put("password", password).toString(), "common/login");
        JSONObject data = new JSONObject().put("sessionId", login.getString("sessionId"));
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new HTTPConnection().doPostRequest(data.toString(), uri);
    }

    /** Uploads a PNG as the user's photo through the app's upload call; run before the app signs in. */
    public static void uploadPhoto(String username, String password) throws Exception {
        JSONObject login = new HTTPConnection().doPostRequest(
                new JSONObject().put("userName", username).put("password", password).toString(), "common/login");
        // Saved only for the upload and deleted right after, so the app under test still starts
        // signed out.
        SessionUtil.saveSessionId(login.getString("sessionId"));
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // A filled bitmap gives a non-empty image to upload.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new MultipartHTTPConnection(RuntimeEnvironment.getApplication()).uploadPhoto(file.getPath(), "common/uploadPhoto/upload");
        SessionUtil.deleteSessionId();
    }

    /** A tap (down and up) given to receiver at the centre of at, which is receiver or one of its children. */
    public static void tap(View receiver, View at) {
        long time = SystemClock.uptimeMillis();
        // Coordinates are in receiver's space. For a child at left 40 with width 100, x is 90; for
        // receiver itself the offset is 0.
        float x = (at == receiver ? 0 : at.getLeft()) + at.getWidth() / 2f;
        float y = (at == receiver ? 0 : at.getTop()) + at.getHeight() / 2f;
        receiver.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms between down and up stays well short of a long press.
        receiver.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main-thread work the tap posted.
        waitUntil(() -> true);
    }

    /** Starts the app with stored credentials, which signs in by itself and opens the main screen. */
    public static MainActivity signIn(String username, String password) {
        // commit writes at once, before SplashActivity reads the credentials.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", username).putString("password", password).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for the app to sign in and open MainActivity; any other start fails.
        return next(MainActivity.class);
    }
}
