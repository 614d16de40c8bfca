/*
 * Checks that the swipe, search and messages views each show a banner once the test server sets
 * the main-screen ad rate to one in one. assertBanner waits until the view tagged with the class
 * name is no longer hidden, then looks for the ad view and checks that the close button is gone.
 */
package org.pelrirel.elmaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;

public class BannerTest extends AppTest {

    @Test
    public void mainViewsShowABannerAtTheRateAppDataGivesWithoutItsCloseButton() throws Exception {
        // One in one main views shows a banner.
        server.setAdvertisementMainScreen(1);
        register("banner1", "secret1", 1, 2);
        MainActivity main = signIn("banner1", "secret1");
        main.onBackPressed();
        assertBanner(main, SwipeView.class);
        main.findViewById(R.id.bottom_search).performClick();
        assertBanner(main, SearchView.class);
        main.findViewById(R.id.bottom_messages).performClick();
        assertBanner(main, MessagesView.class);
    }

    private static void assertBanner(MainActivity main, Class<?> viewClass) {
        View view = waitFor(() -> {
            AbstractView<?, ?> v = (AbstractView<?, ?>) main.getSupportFragmentManager().findFragmentByTag(viewClass.getName());
            // Gives null while the fragment is hidden, since a hidden view is not the one on
            // screen.
            return v.isHidden() ? null : v.getView();
        });
        assertNotNull(view.findViewById(R.id.profile_ad_view));
        // The ads stand-in loads no ad, so there is nothing to close.
        assertEquals(View.GONE, view.findViewById(R.id.btn_close).getVisibility());
    }
}
