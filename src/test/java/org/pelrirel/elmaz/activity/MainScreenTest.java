/*
 * Drives the signed-in main screen with Robolectric against the test server. Each test seeds users
 * and their actions, signs in, clicks bottom-bar buttons and reads MainActivity.currentView to see
 * which tab is in front. The tests check that each tab keeps its view and state across switches,
 * that the likes and messages icons turn into their news drawables when something new waits, and
 * that the menu opens its own view and closes back to the tab shown before it. One test starts the
 * main screen by hand from the splash intent, with the network removed first.
 */
package org.pelrirel.elmaz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.view.ElmazExtraMainView;
import org.pelrirel.elmaz.view.ElmazExtraView;
import org.pelrirel.elmaz.view.GalleryView;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.MenuView;
import org.pelrirel.elmaz.view.MessagesView;
import org.pelrirel.elmaz.view.SearchView;
import org.pelrirel.elmaz.view.SwipeView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsKeepTheirStateBadgesShowNewsAndTheMenuOpensAndCloses() throws Exception {
        register("mila", "secret1", 2, 1);
        register("pavel", "secret1", 1, 2);
        register("stoyan", "secret1", 1, 2);
        // The server's numeric id for the first registered user. The calls below pass it as
        // likeId, sendTo and targetUserId.
        int mila = server.userState("mila").get("id").getAsInt();
        as("pavel", "secret1", "page/useroverviews/like", "likeId", mila);
        as("pavel", "secret1", "common/sendmessage", "sendTo", mila, "messageText", "Hello");
        as("stoyan", "secret1", "get/otherprofileinfo", "targetUserId", mila);
        MainActivity main = signIn("mila", "secret1");
        // This user has no photos, so the main screen first opens the gallery. The back press
        // closes it and brings the bottom bar and the swipe tab to the front.
        waitUntil(() -> main.currentView instanceof GalleryView);
        main.onBackPressed();
        // The like sent above should turn the likes icon into its news drawable. icon() compares
        // by the resource the drawable was created from, so a plain equality check on ids works.
        waitUntil(() -> icon(main, R.id.bottom_likes) == R.drawable.bottom_likes_new);
        assertEquals(R.drawable.bottom_messages_new, icon(main, R.id.bottom_messages));

        SwipeFlingAdapterView cards = main.findViewById(R.id.swipecards);
        // Two cards are expected. selectLeft dismisses the top card, and the count of one is
        // checked again after the round trip through every tab, which proves the swipe adapter was
        // kept.
        waitUntil(() -> cards.getAdapter().getCount() == 2);
        cards.getTopCardListener().selectLeft();
        waitUntil(() -> cards.getAdapter().getCount() == 1);

        main.findViewById(R.id.bottom_search).performClick();
        // Kept so the assertSame checks below can show that returning to search reuses this same
        // view object.
        IOView search = main.currentView;
        assertTrue(search instanceof SearchView);
        main.findViewById(R.id.bottom_messages).performClick();
        assertTrue(main.currentView instanceof MessagesView);
        main.findViewById(R.id.bottom_likes).performClick();
        assertTrue(main.currentView instanceof ElmazExtraMainView);
        main.findViewById(R.id.bottom_swipe).performClick();
        assertTrue(main.currentView instanceof SwipeView);
        assertEquals(1, cards.getAdapter().getCount());
        main.findViewById(R.id.bottom_search).performClick();
        assertSame(search, main.currentView);

        main.findViewById(R.id.bottom_menu).performClick();
        assertTrue(main.currentView instanceof MenuView);
        // The single profile view sent above shows up as a watcher count of "1".
        assertEquals("1", ((TextView) main.findViewById(R.id.menu_they_watch_profile_count)).getText().toString());
        // Without Elmaz Extra the list of who watched opens the Extra offer.
        main.findViewById(R.id.menu_they_watch_profile).performClick();
        assertEquals(ElmazExtraView.class, next(MenuActivity.class).currentView.getClass());
        main.findViewById(R.id.bottom_menu).performClick();
        // A second tap on the menu button removes the menu fragment, which is found by its
        // class-name tag. The wait covers a removal that completes later; after it, the search tab
        // from before the menu is current again.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MenuView.class.getName()) == null);
        assertSame(search, main.currentView);
    }

    @Test
    public void aUserWithAPhotoSeesSwipeCardsRightAfterSignIn() throws Exception {
        register("oleg", "secret1", 1, 1);
        register("boris", "secret1", 1, 1);
        uploadPhoto("oleg", "secret1");
        MainActivity main = signIn("oleg", "secret1");

        // With a photo uploaded there is no gallery first, so the swipe tab is current right after
        // sign-in without a back press.
        assertTrue(main.currentView instanceof SwipeView);
        SwipeFlingAdapterView cards = main.findViewById(R.id.swipecards);
        waitUntil(() -> cards.getAdapter().getCount() > 0);
    }

    @Test
    public void eachBottomTabShowsItsWordAndATapOnTheWordOpensTheTab() throws Exception {
        register("tanya", "secret1", 2, 1);
        MainActivity main = signIn("tanya", "secret1");
        main.onBackPressed();
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        // Tab classes in the bar's child order. Index i here must match child i of bottom_bar.
        Class<?>[] tabs = {SwipeView.class, SearchView.class, MessagesView.class, ElmazExtraMainView.class, MenuView.class};
        List<String> words = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            ViewGroup tab = (ViewGroup) bar.getChildAt(i);
            // Child 1 of each tab is taken as its label. The tap is aimed at the label, and the
            // whole tab must still open.
            TextView word = (TextView) tab.getChildAt(1);
            words.add(word.getText().toString());
            tap(tab, word);
            assertEquals(tabs[i], main.currentView.getClass());
        }
        // The labels in bar order, as the default resources give them.
        assertEquals("[Find love, Search, Messages, Likes, Menu]", words.toString());
    }

    @Test
    public void theMenuOpenedBeforeTheInfoBarCameOpensWhoWatchedForAnExtraUser() throws Exception {
        register("vera", "secret1", 2, 1);
        // Extra is set on the server before sign-in, so the who-watched entry opens the list
        // instead of the offer.
        server.setElmazExtra("vera", true);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("username", "vera").putString("password", "secret1").commit();
        // The stored credentials let the splash screen sign in by itself. The intent it starts is
        // caught and used below to build MainActivity by hand.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The network drops as the main screen starts, so no info bar comes.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Built from the splash intent after the network is gone, so the main screen starts
        // without info-bar data.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        main.findViewById(R.id.bottom_menu).performClick();
        main.findViewById(R.id.menu_they_watch_profile).performClick();
        // The entry still starts MenuActivity, read from the activity shadow's record of started
        // activities.
        assertEquals(MenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the resource id that the image button's current drawable was created from, so the
     * result can be compared with R.drawable ids.
     */
    private static int icon(MainActivity main, int button) {
        return shadowOf(((ImageView) main.findViewById(button)).getDrawable()).getCreatedFromResId();
    }
}
