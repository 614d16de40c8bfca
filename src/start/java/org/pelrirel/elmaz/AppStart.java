/*
 * settle builds each activity that the app asks to start, resetting a two-second quiet timer each
 * time, and returns the last one built. After an optional sign-in, the final activity's visible
 * texts are printed depth-first, and its decor view is laid out and drawn at 480 by 800.
 */
package org.pelrirel.elmaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.elmaz.activity.LoginActivity;
import org.pelrirel.elmaz.activity.SplashActivity;
import org.pelrirel.elmaz.stubserver.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher would, under Robolectric (the app's host here), against the stub
 * server: SplashActivity first, then each activity the app opens, until it settles. Prints the
 * screen it reached and saves a screenshot to target/screen.png. With -Dusername and -Dpassword it
 * signs in through the login screen, registering that user on the fresh stub server first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // An empty username, the default, skips both registration and sign-in.
        String username = System.getProperty("username", "");
        String password = System.getProperty("password", "");
        // Port 0 lets the stub server take any free port, and its URL is handed to the app before
        // any activity starts.
        StubServer server = StubServer.start(0);
        Server.setBaseUrl(server.url());
        if (!username.isEmpty()) {
            AppTest.register(username, password, 1, 2);
            System.out.println("Registered " + username + " on the stub server");
        }

        // setup runs the activity through create, start and resume, as a launch would.
        Activity activity = settle(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Sign-in is attempted only if the app stopped on the login screen and a username was
        // given.
        if (activity instanceof LoginActivity && !username.isEmpty()) {
            ((TextView) activity.findViewById(R.id.login_username)).setText(username);
            ((TextView) activity.findViewById(R.id.login_password)).setText(password);
            activity.findViewById(R.id.login_sign_in_btn).performClick();
            activity = settle(activity);
        }

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // Exact measure specs force a 480 by 800 layout that matches the bitmap, so the drawing
        // covers the whole screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The stream is closed by try-with-resources; the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        server.stop();
    }

    /** Follows the activities the app starts until none has started for two seconds. */
    private static Activity settle(Activity activity) throws InterruptedException {
        // For example, if SplashActivity opens LoginActivity after half a second and nothing
        // follows, the loop returns the login activity about two and a half seconds in.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 2000) {
            // Runs the tasks posted to the main looper, including results handed over from worker
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are skipped and do not reset the
            // timer.
            if (next != null && next.getComponent() != null) {
                System.out.println("Opened " + next.getComponent().getShortClassName());
                // The intent is passed to the builder so the new activity sees its extras.
                activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            // The pause gives worker threads time to post their results.
            Thread.sleep(20);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
