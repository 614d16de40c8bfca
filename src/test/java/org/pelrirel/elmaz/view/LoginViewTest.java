/*
 * Drives LoginActivity's forms under Robolectric: sign-in, registration, the birthday picker and
 * password recovery. Outcomes are read from toasts, the default shared preferences and the test
 * server's state. Every test begins at the splash screen through start(), which hands over to
 * LoginActivity. openRegistration and openForgottenPassword then click through and wait until the
 * target fragment is attached under its class name. start and fill are package-visible so other
 * tests can reuse them.
 */
package org.pelrirel.elmaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.LoginActivity;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.SplashActivity;
import org.pelrirel.elmaz.custom.AddressLayout;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, registration and the forgotten password, from the login screen. */
public class LoginViewTest extends AppTest {

    @Test
    public void signInOpensTheGalleryAndStoresTheCredentials() throws Exception {
        // The account must exist on the server before the form can sign in with it.
        register("mila", "secret1", 2, 1);
        LoginActivity login = signInThroughTheForm("mila", "secret1");

        // Reaching MainActivity and its gallery fragment shows the sign-in went through.
        MainActivity main = next(MainActivity.class);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(GalleryView.class.getName()));
        // After a successful sign-in, the username and password are kept as plain strings under
        // "username" and "password".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        assertEquals("mila", prefs.getString("username", null));
        assertEquals("secret1", prefs.getString("password", null));
    }

    @Test
    public void wrongPasswordShowsTheToastAndLeavesTheFormUsable() throws Exception {
        register("vera", "secret1", 2, 1);
        LoginActivity login = signInThroughTheForm("vera", "wrong");

        assertEquals(login.getString(R.string.incorrect_username_or_password), waitFor(ShadowToast::getTextOfLatestToast));
        // After the failure the sign-in form has to be enabled again.
        assertTrue(((LoginView) view(login, LoginView.class)).isRootEnabled());
    }

    @Test
    public void theServersRefusalOfARegistrationShowsAndLeavesTheFormUsable() {
        LoginActivity login = openRegistration();
        RegistrationView view = (RegistrationView) view(login, RegistrationView.class);

        // Born on 1 June, seventeen years before the current year, so the person is 16 or 17
        // whatever today's date is, and under 18 in every case.
        fill(login, "young", "young@example.org", "01.06." + (Calendar.getInstance().get(Calendar.YEAR) - 17));
        login.findViewById(R.id.registration_button).performClick();

        assertEquals("You must be at least 18 years old to register.", waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(view.isRootEnabled());
        // No account was created, since userState returns null for the refused username.
        assertNull(server.userState("young"));
    }

    @Test
    public void aNewCountryNeverKeepsTheOldCountrysCity() throws Exception {
        LoginActivity login = openRegistration();
        fill(login, "petra", "petra@example.org", "17.05.1990");
        // A city is chosen first, so the later change of country has an old city to drop.
        login.findViewById(R.id.my_city).performClick();
        MyProfileTest.pick(login, "Karlovo");
        login.findViewById(R.id.my_country).performClick();
        MyProfileTest.pick(login, "Romania");
        // Registering right after the country change makes the saved city show whether the old one
        // survived.
        login.findViewById(R.id.registration_button).performClick();

        next(MainActivity.class);
        // Bucharest, the first city of Romania's first area; Karlovo (4) is Bulgarian.
        assertEquals(7, as("petra", "secret1", "get/personalinfo").getInt("cityId"));
    }

    @Test
    public void theBirthdayWheelCountsFebruaryDaysOfTheShownYear() {
        LoginActivity login = openRegistration();
        login.findViewById(R.id.registration_birthday).performClick();
        // The dialog fragment is tagged "BirthdayPickerDialog", and the wheels are read from its
        // dialog.
        DialogFragment dialog = waitFor(() -> (DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("BirthdayPickerDialog"));
        // Index 0 of the year wheel is 1900 and index 1 of the month wheel is February, as the
        // assertion below confirms.
        MyProfileTest.turn(dialog.getDialog().findViewById(R.id.year_picker), 0);
        MyProfileTest.turn(dialog.getDialog().findViewById(R.id.month_picker), 1);

        assertEquals("01.02.1900", MyProfileTest.text(login, R.id.registration_birthday));
        // The day wheel counts from 0, so 27 means 28 days. 1900 is divisible by 100 but not by
        // 400, so it is not a leap year and February has 28 days.
        assertEquals(27, ((NumberPicker) dialog.getDialog().findViewById(R.id.custom_picker)).getMaxValue());

        // In the newest year's current month the last day offered is today.
        NumberPicker years = dialog.getDialog().findViewById(R.id.year_picker);
        // Jumps to the newest year the wheel offers.
        MyProfileTest.turn(years, years.getMaxValue());
        // Calendar.MONTH counts from 0, as the month wheel's indices do, so this lands on the
        // current month.
        MyProfileTest.turn(dialog.getDialog().findViewById(R.id.month_picker), Calendar.getInstance().get(Calendar.MONTH));
        // The day wheel still counts from 0, so on the 15th of the month the highest value is 14
        // and no day after today can be picked.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1,
                ((NumberPicker) dialog.getDialog().findViewById(R.id.custom_picker)).getMaxValue());
    }

    @Test
    public void knownEmailGetsTheRecoverySuccessToast() throws Exception {
        // Registering creates the account whose address is typed below.
        register("nina", "secret1", 2, 1);
        LoginActivity login = openForgottenPassword();

        recover(login, "nina@example.org");
        assertEquals(login.getString(R.string.forgotten_password_recover_success), waitFor(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void unknownEmailGetsTheFailureToastAndAnEmptyOneSendsNothing() {
        LoginActivity login = openForgottenPassword();

        // An address the server doesn't know gets the failure toast rather than the success one.
        recover(login, "nobody@example.org");
        assertEquals(login.getString(R.string.forgotten_password_recover_failure), waitFor(ShadowToast::getTextOfLatestToast));

        // With the network down, a request would show the retry dialog at once.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Whitespace only counts as empty: no request starts, so the retry dialog never appears.
        recover(login, "  ");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The same address as before now does reach the network check, which shows that the check
        // above would have caught a request.
        recover(login, "nobody@example.org");
        assertEquals(login.getString(R.string.no_internet_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Fills the registration form as its pickers and the address layout would. */
    static void fill(LoginActivity login, String username, String email, String birthday) {
        // Every account registered through this helper gets the password "secret1" and the same
        // first and last name.
        type(login, R.id.registration_username, username);
        type(login, R.id.registration_password, "secret1");
        type(login, R.id.registration_email, email);
        type(login, R.id.registration_first_name, "Iva");
        type(login, R.id.registration_last_name, "Koleva");
        ((AddressLayout) login.findViewById(R.id.registration_address)).setAddress(1, 2, 3);
        // The birthday is typed as dd.MM.yyyy text, the same form the birthday picker writes.
        type(login, R.id.registration_birthday, birthday);
        type(login, R.id.registration_gender, login.getString(R.string.my_gender_female));
        type(login, R.id.registration_sexual_preference, login.getString(R.string.my_gender_male));
    }

    static LoginActivity start() {
        // With no session stored, the splash screen hands over to LoginActivity, which next picks
        // up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next(LoginActivity.class);
    }

    private static LoginActivity openRegistration() {
        LoginActivity login = start();
        login.findViewById(R.id.login_sign_up_btn).performClick();
        // The view's fragment is attached only after the click has been handled, so the test waits
        // before it returns.
        waitFor(() -> view(login, RegistrationView.class));
        return login;
    }

    /**
     * Fragments are tagged with their class name. A fragment that isn't attached yields null,
     * which is why this works inside waitFor.
     */
    private static Object view(LoginActivity login, Class<?> viewClass) {
        return login.getSupportFragmentManager().findFragmentByTag(viewClass.getName());
    }

    private static LoginActivity signInThroughTheForm(String username, String password) {
        LoginActivity login = start();
        type(login, R.id.login_username, username);
        type(login, R.id.login_password, password);
        // Returns without waiting; each caller waits for the outcome it expects, whether a new
        // activity or a toast.
        login.findViewById(R.id.login_sign_in_btn).performClick();
        return login;
    }

    private static LoginActivity openForgottenPassword() {
        LoginActivity login = start();
        login.findViewById(R.id.login_forgotten_password).performClick();
        waitFor(() -> view(login, ForgottenPasswordView.class));
        return login;
    }

    private static void recover(LoginActivity login, String email) {
        type(login, R.id.forgotten_password_email_input, email);
        login.findViewById(R.id.forgotten_password_button).performClick();
    }
}
