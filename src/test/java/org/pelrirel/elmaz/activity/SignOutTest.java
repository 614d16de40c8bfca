/*
 * Checks the three ways a session ends: the menu's log-out entry, a session the server has already
 * ended, and two back presses on a main tab. Each test signs in, then inspects SessionUtil's
 * session id, the default shared preferences and whether the activity is finishing. The log-out
 * test also posts the old id to the server to prove the server ended the session as well.
 */
package org.pelrirel.elmaz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.http.HTTPConnection;
import org.pelrirel.elmaz.util.SessionUtil;
import org.pelrirel.elmaz.view.MenuView;
import org.pelrirel.elmaz.view.SwipeView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignOutTest extends AppTest {

    @Test
    public void logOutEndsTheSessionAndOpensTheLoginScreenAlone() throws Exception {
        register("olga", "secret1", 2, 1);
        MainActivity main = signIn("olga", "secret1");
        // Kept so the server can be asked after log-out whether this id still works.
        String sessionId = SessionUtil.getSessionId();

        main.findViewById(R.id.bottom_menu).performClick();
        waitUntil(() -> main.currentView instanceof MenuView);
        main.findViewById(R.id.menu_log_out).performClick();

        Intent intent = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK leaves the login screen as the only activity. The
        // check expects exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(main.isFinishing());
        assertNull(SessionUtil.getSessionId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // The stored credentials are gone, so the next start cannot sign in by itself.
        assertFalse(prefs.contains("username") || prefs.contains("password"));
        JSONObject answer = new HTTPConnection().doPostRequest(
                new JSONObject().put("sessionId", sessionId).toString(), "common/infobar");
        // The server answers the old id with invalidLogin, so the session ended on the server too,
        // not only in the app.
        assertTrue(answer.has("invalidLogin"));
    }

    @Test
    public void anEndedSessionStartsTheAppOverWhichSignsInAgain() throws Exception {
        register("rada", "secret1", 2, 1);
        MainActivity main = signIn("rada", "secret1");
        String ended = SessionUtil.getSessionId();
        // The session is ended on the server without the app knowing. The next request a tab makes
        // meets an invalid session.
        new HTTPConnection().doPostRequest(new JSONObject().put("sessionId", ended).toString(), "common/logout");

        main.findViewById(R.id.bottom_search).performClick();
        // The splash screen and then the main screen start again, and the new session id must
        // differ from the ended one.
        next(SplashActivity.class);
        next(MainActivity.class);
        assertTrue(main.isFinishing());
        assertNotEquals(ended, SessionUtil.getSessionId());
    }

    @Test
    public void twoBackPressesOnAMainTabLeaveTheApp() throws Exception {
        register("lena", "secret1", 2, 1);
        MainActivity main = signIn("lena", "secret1");
        main.onBackPressed(); // closes the gallery opened for a user without photos
        assertTrue(main.currentView instanceof SwipeView);

        // Robolectric's clock starts near zero, less than the second the app waits after a press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.onBackPressed();
        // The first press only shows a toast. The second press finishes the activity and clears
        // the session.
        assertEquals(main.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(SessionUtil.getSessionId());
    }
}
