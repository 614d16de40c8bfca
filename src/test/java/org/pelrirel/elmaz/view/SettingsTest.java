/*
 * Robolectric tests cover the settings screen opened from the main menu: push choices and the
 * device token, the app language, account deletion, and linking a Facebook login. openSettings
 * registers and signs in a fresh account, keeps its MainActivity in the main field and opens
 * settings through the menu. open can then reopen settings from that same activity. Settings count
 * as loaded once the credits text is filled. pick, text, notice, close and openMenuItem come from
 * MyProfileTest.
 */
package org.pelrirel.elmaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.pelrirel.elmaz.view.MyProfileTest.close;
import static org.pelrirel.elmaz.view.MyProfileTest.notice;
import static org.pelrirel.elmaz.view.MyProfileTest.openMenuItem;
import static org.pelrirel.elmaz.view.MyProfileTest.pick;
import static org.pelrirel.elmaz.view.MyProfileTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.LoginActivity;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.MenuActivity;
import org.pelrirel.elmaz.fcm.ElmazFirebaseMessagingService;
import org.pelrirel.elmaz.model.app.AppData;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    private MainActivity main;

    @Test
    public void pushChoicesAreSavedOnBackOnlyWhenChanged() throws Exception {
        MenuActivity settings = openSettings("sofi");
        String signInToken = server.userState("sofi").get("deviceToken").getAsString();
        // A refreshed token arrives through the messaging service while settings are open.
        Robolectric.setupService(ElmazFirebaseMessagingService.class).onNewToken("refreshed-token");
        assertEquals("Always", text(settings, R.id.settings_new_likes));
        assertEquals("Not active", text(settings, R.id.settings_elmaz_extra));
        assertEquals("0", text(settings, R.id.settings_credits));
        settings.onBackPressed();
        close(settings);

        MenuActivity again = open();
        // Backing out unchanged saves nothing, so the server still holds the sign-in token.
        assertEquals(signInToken, server.userState("sofi").get("deviceToken").getAsString());
        again.findViewById(R.id.settings_new_likes).performClick();
        pick(again, "Never");
        again.onBackPressed();
        // After the choice changes, the save on back also carries the refreshed token, and it
        // replaces the sign-in one on the server.
        waitUntil(() -> server.userState("sofi").get("deviceToken").getAsString().equals("refreshed-token"));
        close(again);
        assertEquals("Never", text(open(), R.id.settings_new_likes));
    }

    @Test
    public void anotherLanguageIsStoredAppliedAndSentAndMainRestarts() throws Exception {
        MenuActivity settings = openSettings("bobi");
        AppData before = ElmazApp.getAppData();
        settings.findViewById(R.id.settings_languages).performClick();
        // Each language choice is sent at once, so the server shows el and then bg before the
        // screen is left.
        pick(settings, "Greek");
        waitUntil(() -> server.userState("bobi").get("language").getAsString().equals("el"));
        settings.findViewById(R.id.settings_languages).performClick();
        pick(settings, "Bulgarian");
        waitUntil(() -> server.userState("bobi").get("language").getAsString().equals("bg"));

        settings.onBackPressed();
        // On back the last choice is written to the default preferences under "locale" and applied
        // as the default Locale.
        assertEquals("bg", PreferenceManager.getDefaultSharedPreferences(settings).getString("locale", null));
        assertEquals("bg", Locale.getDefault().getLanguage());
        // The app data is replaced after the change, so the test waits for a new AppData instance.
        waitUntil(() -> ElmazApp.getAppData() != before);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // Masking the flags checks that only the CLEAR_TASK bit is set, whatever other flags the
        // restart intent has.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Robolectric.buildActivity(MainActivity.class, restart).setup();
    }

    @Test
    public void deletingTheAccountNeedsTheRightPasswordAndSignsOut() throws Exception {
        MenuActivity settings = openSettings("dima");
        settings.findViewById(R.id.settings_delete_account).performClick();
        View password = waitFor(() -> settings.findViewById(R.id.delete_account_et_password));
        type(settings, R.id.delete_account_et_password, "wrong");
        settings.findViewById(R.id.delete_account_bt_confirm).performClick();
        // A wrong password leaves the account in place and shows a notice in the DeleteAccountView
        // fragment.
        assertEquals("The password is not correct.", notice((DeleteAccountView) settings.getSupportFragmentManager()
                .findFragmentByTag(DeleteAccountView.class.getName())));

        type(settings, R.id.delete_account_et_password, "secret1");
        settings.findViewById(R.id.delete_account_bt_confirm).performClick();
        // The right password hides the password field. A second confirm click is still needed to
        // delete.
        waitUntil(() -> password.getVisibility() == View.GONE);
        settings.findViewById(R.id.delete_account_bt_confirm).performClick();
        // Deleting removes the account from the server and opens the login screen, where the same
        // details are then refused.
        LoginActivity login = next(LoginActivity.class);
        assertNull(server.userState("dima"));
        type(login, R.id.login_username, "dima");
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_sign_in_btn).performClick();
        waitFor(ShadowToast::getTextOfLatestToast);
        assertEquals(login.getString(R.string.incorrect_username_or_password), ShadowToast.getTextOfLatestToast());
    }

    /** Facebook's login screen can't be had: its answer, a token, is handed back as its result. */
    @Test
    public void facebookSyncLinksTheTokenToTheAccount() throws Exception {
        MenuActivity settings = openSettings("fedi");
        settings.findViewById(R.id.settings_synchronize_facebook_button).performClick();
        Intent facebook = waitFor(() -> shadowOf(settings).getNextStartedActivity());
        // The request is taken from the started login intent so that the token result built below
        // matches it.
        LoginClient.Request request = facebook.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("fedi-token", FacebookSdk.getApplicationId(), "user-fedi",
                Set.of("public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // The result is handed back as if the login activity had returned it, carrying the made-up
        // token for this account.
        shadowOf(settings).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        waitUntil(() -> server.userState("fedi").get("facebookLinked").getAsBoolean());
    }

    private MenuActivity openSettings(String user) throws Exception {
        register(user, "secret1", 1, 2);
        // main is kept in the field so that open can reach the menu again later.
        main = signIn(user, "secret1");
        return open();
    }

    private MenuActivity open() {
        MenuActivity settings = openMenuItem(main, R.id.menu_settings);
        // Credits are filled only after the settings load, so an empty text means the screen is
        // not ready yet.
        waitUntil(() -> !text(settings, R.id.settings_credits).isEmpty());
        return settings;
    }
}
