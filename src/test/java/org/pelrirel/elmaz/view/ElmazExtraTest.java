/*
 * Tests buying Elmaz Extra from the menu's Extra view and from the likes tab. The Google Play
 * billing service and the PayPal client are swapped in through their test hooks. The helpers open
 * a menu entry, check a payment method and a plan by position and press activate, then read the
 * groups' labels, the latest dialog or the view's last notification. The @After method sets both
 * hooks back to null, so a paying store or nonce does not carry into the next test. After each
 * purchase attempt, the server is checked to confirm Extra is still off.
 */
package org.pelrirel.elmaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.vending.billing.IInAppBillingService;
import com.paypal.client.PayPalClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.MenuActivity;
import org.pelrirel.elmaz.billing.BillingServiceImpl;
import org.pelrirel.elmaz.custom.NotificationMessage;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class ElmazExtraTest extends AppTest {

    @After
    public void unpaidStore() {
        IInAppBillingService.Stub.setTestService(null);
        PayPalClient.setTestNonce(null);
    }

    @Test
    public void extraFromTheMenuOffersEachPaymentMethod() throws Exception {
        MenuActivity menu = openFromMenu(newUser("extra1"), R.id.menu_elmaz_extra);
        // Five payment methods and two plans, in radio-group order. pay() picks by these
        // positions.
        assertEquals("[Google Play, SMS, ePay, PayPal, Gate2Shop]", waitFor(() -> texts(menu, R.id.payment_method_view)).toString());
        assertEquals("[1 month - 9.99 BGN, 3 months - 24.99 BGN]", texts(menu, R.id.vip_plans).toString());

        // The store stand-in has no billing, so nothing is bought.
        pay(menu, 0, 0);
        // No intent-sender request was made, so no store purchase flow started.
        assertNull(shadowOf(menu).getLastIntentSenderRequest());

        pay(menu, 1, 0);
        // The second method only shows sending instructions in a dialog.
        assertEquals("Send an SMS with the text ELMAZ EXTRA to 1092.", dialogText());

        pay(menu, 2, 1);
        // The invoice may come after a server answer, so the lambda gives null until the latest
        // dialog's text starts with the invoice heading.
        String invoice = waitFor(() -> dialogText().startsWith("ePay invoice") ? dialogText() : null);
        // The invoice is passed as the assertion message, so a failure prints it in full.
        assertTrue(invoice, invoice.endsWith("3 months - 24.99 BGN\nPrice: 24.99 BGN\nMerchant (MIN): D123456789"));

        pay(menu, 3, 0);
        // PayPal's client stand-in answers cancelled: nothing is paid.
        waitUntil(() -> ShadowLog.getLogsForTag("ElmazExtraView").stream().anyMatch(l -> l.msg.equals("PayPal payment cancelled")));

        pay(menu, 4, 0);
        // The fifth method opens the server's invoice page with ACTION_VIEW.
        Intent gate2shop = waitFor(() -> shadowOf(menu).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, gate2shop.getAction());
        assertTrue(gate2shop.getDataString().startsWith(server.url() + "g2s/invoice/"));
        // None of the five methods turned Extra on for this user.
        assertFalse(server.userState("extra1").get("elmazExtra").getAsBoolean());
    }

    @Test
    public void aStorePurchaseTheServerCannotVerifyLeavesExtraOff() throws Exception {
        // This store reports billing as supported and gives SKU details, so the first method
        // starts a real purchase flow.
        IInAppBillingService.Stub.setTestService(new PayingStore());
        MenuActivity menu = openFromMenu(newUser("extra2"), R.id.menu_elmaz_extra);
        // The store's title replaces the plan text, less the plan's textToDelete.
        assertEquals("[One month, 3 months - 24.99 BGN]", waitFor(() -> {
            List<String> plans = texts(menu, R.id.vip_plans);
            return plans != null && plans.contains("One month") ? plans : null;
        }).toString());

        pay(menu, 0, 0);
        // The buy intent was sent with RC_BILLING, the request code the activity result is matched
        // against.
        assertEquals(BillingServiceImpl.RC_BILLING, shadowOf(menu).getLastIntentSenderRequest().requestCode);
        Intent purchase = new Intent()
                .putExtra(BillingServiceImpl.RESPONSE_INAPP_PURCHASE_DATA, "{\"productId\":\"elmaz_extra_1_month\",\"purchaseToken\":\"t1\"}")
                .putExtra(BillingServiceImpl.RESPONSE_INAPP_SIGNATURE, "s1");
        // Feeds back a purchase the way the store would: JSON purchase data plus a signature for
        // the server to check.
        shadowOf(menu).callOnActivityResult(BillingServiceImpl.RC_BILLING, Activity.RESULT_OK, purchase);

        // The server does not verify the purchase, so the view shows this notification. Extra
        // stays off both on the server and in the app's data.
        assertEquals("The purchase could not be verified.", waitFor(() -> message(menu, ElmazExtraView.class)));
        assertFalse(server.userState("extra2").get("elmazExtra").getAsBoolean());
        assertFalse(ElmazApp.getAppData().isElmazExtra());
    }

    @Test
    public void aPaypalNonceGoesToTheServerWhoseAnswerShows() throws Exception {
        // With a nonce set, the PayPal step goes on to the server instead of ending in a cancel.
        PayPalClient.setTestNonce("nonce-1");
        MenuActivity menu = openFromMenu(newUser("extra5"), R.id.menu_elmaz_extra);
        waitFor(() -> texts(menu, R.id.payment_method_view));

        pay(menu, 3, 0);
        assertEquals("The payment was not completed.", waitFor(() -> message(menu, ElmazExtraView.class)));
        assertFalse(server.userState("extra5").get("elmazExtra").getAsBoolean());
        assertFalse(ElmazApp.getAppData().isElmazExtra());
    }

    @Test
    public void withoutExtraTheLikesTabAndTheyWatchedOfferIt() throws Exception {
        MainActivity main = newUser("extra3");
        main.findViewById(R.id.bottom_likes).performClick();
        Fragment offer = main.getSupportFragmentManager().findFragmentByTag(ElmazExtraMainView.class.getName());
        assertTrue(offer.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(LikesView.class.getName()).isHidden());
        // The offer inside the likes tab lists the same five payment methods.
        assertEquals(5, waitFor(() -> texts(offer.getView(), R.id.payment_method_view)).size());

        // The who-watched entry also opens the Extra offer for this user.
        MenuActivity menu = openFromMenu(main, R.id.menu_they_watch_profile);
        assertTrue(menu.getSupportFragmentManager().findFragmentByTag(ElmazExtraView.class.getName()).isVisible());
    }

    @Test
    public void withExtraTheLikesTabShowsTheLikes() throws Exception {
        register("extra4", "secret1", 1, 2);
        server.setElmazExtra("extra4", true);
        MainActivity main = signIn("extra4", "secret1");
        main.onBackPressed();
        main.findViewById(R.id.bottom_likes).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(LikesView.class.getName()).isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(ElmazExtraMainView.class.getName()).isHidden());
    }

    /** Registers and signs in a new user, who lands on the gallery above the swipe tab, and closes it. */
    static MainActivity newUser(String username) throws Exception {
        register(username, "secret1", 1, 2);
        MainActivity main = signIn(username, "secret1");
        main.onBackPressed();
        return main;
    }

    /** Picks the menu entry (opening the menu first if it is closed), which starts MenuActivity. */
    static MenuActivity openFromMenu(MainActivity main, int entry) {
        View item = main.findViewById(entry);
        // The entry can be missing or hidden while the menu view is closed. In that case the menu
        // button opens it first.
        if (item == null || !item.isShown()) {
            main.findViewById(R.id.bottom_menu).performClick();
        }
        main.findViewById(entry).performClick();
        return next(MenuActivity.class);
    }

    /** Picks the payment method and plan by position and presses the activate button. */
    static void pay(Activity activity, int method, int plan) {
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.payment_method_view)).getChildAt(method)).setChecked(true);
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.vip_plans)).getChildAt(plan)).setChecked(true);
        activity.findViewById(R.id.vip_activate_button).performClick();
    }

    static List<String> texts(Activity activity, int groupId) {
        return texts(activity.getWindow().getDecorView(), groupId);
    }

    static List<String> texts(View root, int groupId) {
        ViewGroup group = root.findViewById(groupId);
        List<String> texts = new ArrayList<>();
        // group is null when the view is not there yet, and the loop then runs zero times.
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        // A missing or empty group gives null, not an empty list, so a caller can treat it as not
        // loaded yet.
        return texts.isEmpty() ? null : texts;
    }

    static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The newest notification the view shows, or null. */
    static String message(FragmentActivity activity, Class<?> viewClass) {
        Fragment view = activity.getSupportFragmentManager().findFragmentByTag(viewClass.getName());
        ViewGroup frame = view.getView().findViewById(R.id.view_frame);
        // With no children, getChildAt(-1) returns null. That is not a NotificationMessage, so the
        // method returns null.
        View last = frame.getChildAt(frame.getChildCount() - 1);
        return last instanceof NotificationMessage ? ((TextView) last).getText().toString() : null;
    }

    /** A store that has billing and hands out a buy intent; the purchase result is the test's to give. */
    private static class PayingStore implements IInAppBillingService {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Billing is always reported as supported.
            return BillingServiceImpl.BILLING_RESPONSE_RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle details = new Bundle();
            // Only the one-month SKU has details. The plan's textToDelete cuts its title down to
            // "One month", as checked in the test above.
            details.putStringArrayList("DETAILS_LIST", new ArrayList<>(Collections.singletonList(
                    "{\"productId\":\"elmaz_extra_1_month\",\"title\":\"One month (Elmaz)\"}")));
            return details;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle buy = new Bundle();
            // The same kind of pending intent is returned for any SKU. The action only names the
            // SKU, and the test reads the resulting request rather than running it.
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Consuming a purchase always succeeds.
            return BillingServiceImpl.BILLING_RESPONSE_RESULT_OK;
        }
    }
}
