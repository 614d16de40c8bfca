/*
 * Exercises the Facebook sign-in paths under Robolectric by handing the SDK an access token built
 * here, so Facebook itself is never reached. One test clicks the login button, captures the intent
 * the SDK starts and answers it with a token result. Another sets a current token, opens
 * registration with a prepared bundle, registers, and then starts again from the splash screen.
 * The third switches Facebook login off on the test server. The current token is static SDK state,
 * so the @After method clears it and no test starts with another test's token.
 */
package org.pelrirel.elmaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.LoginActivity;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.SplashActivity;
import org.pelrirel.elmaz.util.SessionUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook's own sign-in screen and its Graph API can't be reached here: Facebook's answer is an
 * access token given to the SDK.
 */
public class FacebookTest extends AppTest {

    /**
     * Runs after every test, whether it passed or failed, so the token a test set never carries
     * into the next one.
     */
    @After
    public void forgetToken() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void unknownTokenFromTheButtonIsRefusedByTheServer() {
        LoginActivity login = LoginViewTest.start();
        View button = login.findViewById(R.id.login_facebook_button);
        // The button shows while Facebook login is on; the last test checks the opposite case.
        assertEquals(View.VISIBLE, button.getVisibility());

        // The click makes the SDK start its login activity, which Robolectric records instead of
        // running.
        button.performClick();
        Intent facebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The SDK only accepts a result built for the request it sent, and that request is
        // parcelled inside the started intent's extras.
        LoginClient.Request request = facebook.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // Answers the started activity with RESULT_OK and the token "new", as a successful
        // Facebook login would.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token("new"))));

        // The app then asks Graph for the registration form's fields, which can't reach Facebook.
        assertEquals("This Facebook account is not registered yet.", waitFor(ShadowToast::getTextOfLatestToast));
        // The refused token must not stay current, otherwise the next start would offer it again.
        assertNull(AccessToken.getCurrentAccessToken());
        LoginView view = (LoginView) login.getSupportFragmentManager().findFragmentByTag(LoginView.class.getName());
        // After the refusal the login form has to take input again.
        assertTrue(view.isRootEnabled());
    }

    @Test
    public void registrationFromGraphLinksTheTokenThatSignsInAtStart() {
        LoginActivity login = LoginViewTest.start();
        // Made current before registering, so the token is there to be linked once the account
        // exists.
        AccessToken.setCurrentAccessToken(token("linked"));
        // What the app makes of Graph's answer.
        Bundle graph = new Bundle();
        graph.putString("registration_view_arg_email", "iva@example.org");
        graph.putString("registration_view_arg_first_name", "Iva");
        graph.putString("registration_view_arg_last_name", "Koleva");
        graph.putString("fb_token", "linked");
        // The bundle carries the field values the registration form opens with; the assertion
        // below shows they arrive.
        login.openView(RegistrationView.class, null, graph);
        assertEquals("iva@example.org", ((EditText) login.findViewById(R.id.registration_email)).getText().toString());

        // Fills the whole form, with the same username and email, so the server accepts the
        // registration.
        LoginViewTest.fill(login, "iva", "iva@example.org", "03.03.1995");
        login.findViewById(R.id.registration_button).performClick();
        next(MainActivity.class);
        // The gallery that opens for the new user links the token to the account.
        waitUntil(() -> server.userState("iva").get("facebookLinked").getAsBoolean());

        // With the session id gone, the splash screen can no longer reuse the session, so reaching
        // MainActivity again shows that the linked token, still current, signs in on its own.
        SessionUtil.deleteSessionId();
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
    }

    @Test
    public void withFacebookLoginOffAnUnknownTokenAtStartOpensTheLoginScreenWithoutTheButton() {
        // Facebook login is switched off on the server before the app starts, so the splash screen
        // sees it off.
        server.setFacebookLogin(false);
        try {
            // Set before start(), so the splash screen meets an unknown token while the feature is
            // off.
            AccessToken.setCurrentAccessToken(token("unknown"));
            LoginActivity login = LoginViewTest.start();
            assertEquals(View.GONE, login.findViewById(R.id.login_facebook_button).getVisibility());
            assertEquals(View.GONE, login.findViewById(R.id.fb_explanation_text).getVisibility());
        } finally {
            // Restored in finally, so a failing assertion cannot leave the feature off for later
            // tests.
            server.setFacebookLogin(true);
        }
    }

    /**
     * Builds a token from the SDK's application id; for token("new") the token string is "new" and
     * the user id is "user-new". It grants the public_profile and email permissions, and the other
     * arguments are null.
     */
    private static AccessToken token(String value) {
        return new AccessToken(value, FacebookSdk.getApplicationId(), "user-" + value, Set.of("public_profile", "email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
    }
}
