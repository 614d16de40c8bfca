/*
 * Walks the VIP services screen against the test's server. The first test opens each of the three
 * services and checks its first plan. It is then refused a 15-credit profile plan at 0 credits,
 * activates the plan once the server grants 20, and checks that Settings shows the VIP profile and
 * 5 credits. The second test opens the credit purchase from VIP services, checks the payment
 * methods, the SMS text and an ePay invoice, and checks that the balance stays at 0.
 */
package org.pelrirel.elmaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.elmaz.view.ElmazExtraTest.dialogText;
import static org.pelrirel.elmaz.view.ElmazExtraTest.message;
import static org.pelrirel.elmaz.view.ElmazExtraTest.newUser;
import static org.pelrirel.elmaz.view.ElmazExtraTest.openFromMenu;
import static org.pelrirel.elmaz.view.ElmazExtraTest.pay;
import static org.pelrirel.elmaz.view.ElmazExtraTest.texts;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.MenuActivity;

public class VipServicesTest extends AppTest {

    @Test
    public void vipProfileIsRefusedWithoutCreditsAndTurnsOnWithThem() throws Exception {
        MainActivity main = newUser("vip1");
        MenuActivity menu = openFromMenu(main, R.id.menu_vip_services);
        waitUntil(() -> menu.findViewById(R.id.vip_services_credits).isShown());
        int[] services = {R.id.vip_services_messages, R.id.vip_services_stripe, R.id.vip_services_profile};
        String[] firstPlans = {"5 VIP messages - 10 credits", "3 days - 10 credits", "7 days - 15 credits"};
        for (int i = 0; i < services.length; i++) {
            // From the second service on, a back press returns from the previous plan list to the
            // service list, so that the next service can be clicked.
            if (i > 0) {
                menu.onBackPressed();
            }
            menu.findViewById(services[i]).performClick();
            assertEquals(firstPlans[i], texts(menu, R.id.vip_plans).get(0));
        }
        ((RadioButton) ((RadioGroup) menu.findViewById(R.id.vip_plans)).getChildAt(0)).setChecked(true);
        // The loop ends on the profile service, so the checked first plan is "7 days - 15
        // credits".
        menu.findViewById(R.id.vip_activate_button).performClick();
        // A new user starts with 0 credits, so 15 > 0 gives this refusal.
        assertEquals("Not enough credits: this plan costs 15 credits and you have 0.",
                waitFor(() -> message(menu, VipProfileView.class)));

        server.addCredits("vip1", 20);
        menu.findViewById(R.id.vip_activate_button).performClick();
        // The refusal stays shown until the new answer arrives, so the lambda returns null until
        // the message starts with "Activated".
        assertEquals("Activated: 7 days - 15 credits. Credits left: 5.", waitFor(() -> {
            String message = message(menu, VipProfileView.class);
            return message.startsWith("Activated") ? message : null;
        }));
        assertTrue(server.userState("vip1").get("vipProfile").getAsBoolean());

        // The first back press leaves the plan list for the service list, and the second finishes
        // the activity.
        menu.onBackPressed();
        waitUntil(() -> menu.findViewById(R.id.vip_services_profile).isShown());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        MenuActivity settings = openFromMenu(main, R.id.menu_settings);
        waitUntil(() -> settings.findViewById(R.id.settings_vip_profile).isShown());
        assertEquals(settings.getString(R.string.yes), ((TextView) settings.findViewById(R.id.settings_vip_profile)).getText().toString());
        // 20 granted minus 15 spent leaves 5.
        assertEquals("5", ((TextView) settings.findViewById(R.id.settings_credits)).getText().toString());
    }

    @Test
    public void creditsFromVipServicesAreBoughtAsExtraIs() throws Exception {
        MenuActivity menu = openFromMenu(newUser("vip2"), R.id.menu_vip_services);
        waitUntil(() -> menu.findViewById(R.id.vip_services_credits).isShown());
        menu.findViewById(R.id.vip_services_credits).performClick();
        assertEquals("[Google Play, SMS, ePay, Gate2Shop]", waitFor(() -> texts(menu, R.id.payment_method_view)).toString());

        // Following the assertions, pay with 1 picks SMS and pay with 2 picks ePay in the method
        // order checked above.
        pay(menu, 1, 0);
        assertEquals("Send an SMS with the text ELMAZ CREDITS to 1092.", dialogText());
        pay(menu, 2, 0);
        // The SMS dialog text may still be showing, so this waits until the text starts with "ePay
        // invoice".
        String invoice = waitFor(() -> dialogText().startsWith("ePay invoice") ? dialogText() : null);
        assertTrue(invoice, invoice.contains("10 credits - 4.99 BGN\nPrice: 4.99 BGN"));
        // Asking for an invoice buys nothing, so the balance stays at 0.
        assertEquals(0, server.userState("vip2").get("credits").getAsInt());
    }
}
