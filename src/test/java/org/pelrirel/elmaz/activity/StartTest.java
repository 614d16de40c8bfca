/*
 * Walks a first start from end to end: the splash screen, the login screen, the sign-up form
 * filled field by field, and the main screen a new user reaches. Finally it checks that the server
 * holds an account under the username that was typed.
 */
package org.pelrirel.elmaz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.custom.AddressLayout;
import org.pelrirel.elmaz.view.GalleryView;
import org.pelrirel.elmaz.view.RegistrationView;
import org.pelrirel.elmaz.view.SwipeView;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void startRegisterAndReachTheSwipeTab() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);

        login.findViewById(R.id.login_sign_up_btn).performClick();
        waitUntil(() -> login.currentView instanceof RegistrationView);
        // Each text field gets its value typed in. The address is the one field set directly
        // through AddressLayout.
        type(login, R.id.registration_username, "ivan");
        type(login, R.id.registration_password, "secret1");
        type(login, R.id.registration_email, "ivan@example.org");
        type(login, R.id.registration_first_name, "Ivan");
        type(login, R.id.registration_last_name, "Petrov");
        ((AddressLayout) login.findViewById(R.id.registration_address)).setAddress(1, 2, 3);
        type(login, R.id.registration_birthday, "17.05.1990");
        // Gender and preference take the localized labels, as the form shows them.
        type(login, R.id.registration_gender, login.getString(R.string.my_gender_male));
        type(login, R.id.registration_sexual_preference, login.getString(R.string.my_gender_female));
        login.findViewById(R.id.registration_button).performClick();

        // A new user has no photos: the main screen opens on the gallery above the swipe tab.
        MainActivity main = next(MainActivity.class);
        waitUntil(() -> main.currentView instanceof GalleryView);
        main.onBackPressed();
        assertTrue(main.currentView instanceof SwipeView);
        // The swipe tab may still be hidden just after the back press, so this waits until its
        // fragment is shown.
        waitUntil(() -> !((Fragment) main.currentView).isHidden());
        assertEquals("ivan", server.userState("ivan").get("userName").getAsString());
    }
}
