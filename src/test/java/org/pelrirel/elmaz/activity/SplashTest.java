/*
 * Tests the start screen, SplashActivity, in four situations: stored credentials that work, stored
 * credentials the server rejects, a forced update, and no network. Credentials are written to the
 * default shared preferences before the activity is built. The forced-update flag is turned on on
 * the server for one test and turned off again in a finally block.
 */
package org.pelrirel.elmaz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.view.GalleryView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends AppTest {

    @Test
    public void storedCredentialsSignInByThemselves() throws Exception {
        register("petar", "secret1", 1, 2);
        MainActivity main = signIn("petar", "secret1");
        waitUntil(() -> main.currentView instanceof GalleryView);
        // The Firebase token goes with the sign-in.
        assertFalse(server.userState("petar").get("deviceToken").getAsString().isEmpty());
    }

    @Test
    public void storedCredentialsThatNoLongerWorkOpenTheLoginScreen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "nobody").putString("password", "wrong").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Rejected credentials lead to the login screen instead of the main screen.
        next(LoginActivity.class);
    }

    @Test
    public void forceUpdateSendsToTheStore() {
        server.setForceUpdate(true);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // The update dialog appears only after the server answers, so the test waits for it.
            // It is the androidx AlertDialog, not the platform one.
            androidx.appcompat.app.AlertDialog dialog = waitFor(() -> (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=org.pelrirel.elmaz", store.getDataString());
            // The dialog stays open after the store is launched, so the app does not go on past
            // it.
            assertTrue(dialog.isShowing());
        } finally {
            // Turned off in finally, so the server is back to normal even when an assertion fails.
            server.setForceUpdate(false);
        }
    }

    @Test
    public void withoutNetworkTheRetryDialogShowsAndTheLoadStartsOnReconnect() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network, kept so it can be restored later.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // The system keeps the last connectivity change as a sticky broadcast, given to each new receiver.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The network is removed after the sticky broadcast, so the splash screen finds no network
        // when it starts.
        shadowOf(cm).setActiveNetworkInfo(null);

        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_internet_connection), shadowOf(retry).getTitle().toString());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Restoring the network and broadcasting the change is what starts the load. With no
        // stored credentials, the app then moves on to the login screen.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        next(LoginActivity.class);
    }
}
