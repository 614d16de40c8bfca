/*
 * Robolectric tests cover the swipe deck, the search grid and its tabs, the search settings
 * screen, and the deck's move to a wider search once the city runs out, plus static helpers the
 * other view tests import. Each test seeds users on the test server, starts the app signed in, and
 * polls the shown fragments until their views match. Fragments are looked up by class name as the
 * tag and count as shown only when added and visible. So while a screen is still coming up the
 * helpers return null, and waitFor keeps retrying.
 */
package org.pelrirel.elmaz.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.custom.picker.PickerDialog;
import org.pelrirel.elmaz.model.EmptyUser;
import org.pelrirel.elmaz.model.User;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTest {

    @Test
    public void swipeLeavesOutLikedAndBlockingUsersLikesAndWidensPastTheCity() throws Exception {
        // All five accounts are registered alike. One is then moved to another place, the viewer
        // likes another, and a third blocks the viewer. That leaves a single card in the city
        // deck, while the moved user waits for the wider search.
        for (String name : new String[] {"vasil", "kamen", "lyubo", "nikola", "oleg"}) {
            register(name, "secret1", 1, 1);
        }
        move("lyubo", 1, 2, 2);
        int vasil = server.userState("vasil").get("id").getAsInt();
        as("vasil", "secret1", "page/useroverviews/like", "likeId", server.userState("nikola").get("id").getAsInt());
        as("oleg", "secret1", "common/block/add", "blockId", vasil);
        MainActivity main = start("vasil");
        SwipeFlingAdapterView cards = main.findViewById(R.id.swipecards);
        // One card means the liked user and the user who blocked the viewer are both left out.
        waitUntil(() -> cards.getAdapter().getCount() == 1 && "kamen".equals(top(cards)));
        // The deck asks for its next page once drawn; swipe after that answer, as a person would.
        SwipeView swipe = shown(main, SwipeView.class);
        waitUntil(() -> !swipe.isLoading);
        // selectRight is a like, so the viewer's likes go from the 1 sent by the server call to 2.
        cards.getTopCardListener().selectRight();
        waitUntil(() -> server.userState("vasil").get("likes").getAsInt() == 2);
        // After the city runs dry, the moved user comes back as the only card from the wider
        // search. The frame's last child then shows the no-more-users text.
        waitUntil(() -> cards.getAdapter().getCount() == 1 && "lyubo".equals(top(cards)));
        ViewGroup frame = swipe.viewFrame;
        assertEquals(main.getString(R.string.no_more_users), ((TextView) frame.getChildAt(frame.getChildCount() - 1)).getText());
    }

    @Test
    public void pagesOnlineAndNewTabsGridAndPagerOpenProfiles() throws Exception {
        register("gala", "secret1", 2, 1);
        for (int i = 1; i <= 11; i++) {
            register("gm" + i, "secret1", 1, 2);
        }
        // Only gm1 gets a photo, so the photo pager on the all tab has exactly one page.
        uploadPhoto("gm1", "secret1");
        // Online means active lately, new means registered lately: gm10 is online but not new,
        // gm11 neither.
        server.backdate("gm10", 10 * 86_400_000L);
        server.backdate("gm11", 10 * 86_400_000L);
        as("gm10", "secret1", "common/infobar");
        MainActivity main = start("gala");
        SearchView search = search(main);
        RecyclerView grid = (RecyclerView) search.viewContainer;
        // The grid pages ten at a time. Scrolling asks for the second page, which brings the
        // eleventh user.
        waitUntil(() -> names(grid).size() == 10);
        for (int i = 0; i < 5 && grid.canScrollVertically(1); i++) {
            grid.scrollBy(0, 1000);
        }
        waitUntil(() -> names(grid).size() == 11);
        tab(search, R.id.tab_center_button);
        // The online tab drops gm11 and leaves 10. The new tab drops both backdated accounts, 11 −
        // 2 = 9.
        waitUntil(() -> names(grid).size() == 10 && !names(grid).contains("gm11"));
        tab(search, R.id.tab_right_button);
        waitUntil(() -> names(grid).size() == 9 && !names(grid).contains("gm10"));
        tab(search, R.id.tab_left_button);

        // On the all tab the pager shows the users with a photo.
        search.viewTitleLeftImage.performClick();
        ViewGroup pager = (ViewGroup) search.viewFrame.getChildAt(0);
        waitUntil(() -> pager.getChildCount() == 1);
        assertEquals("gm1", text(pager.getChildAt(0), R.id.user_name));
        search.viewTitleLeftImage.performClick();
        grid.scrollToPosition(0);
        waitUntil(() -> grid.getChildCount() > 1);
        tap(grid, grid.getChildAt(1));
        assertEquals(names(grid).get(1), opened(main));
    }

    @Test
    public void savedSearchSettingsRefreshSearchAndSwipe() throws Exception {
        register("hristina", "secret1", 2, 2);
        register("eli", "secret1", 2, 2);
        register("ivo", "secret1", 1, 1);
        // The account is moved to country 3, area 7 and city 12, which are the values the saved
        // options must end up with.
        move("ivo", 3, 7, 12);
        MainActivity main = start("hristina");
        SearchView search = search(main);
        RecyclerView grid = (RecyclerView) search.viewContainer;
        waitUntil(() -> names(grid).equals(List.of("eli")));
        View settings = settings(main, search);
        pick(main, settings, R.id.settings_interested_in, 3);
        pick(main, settings, R.id.settings_search_age_from, 2);
        ((ViewGroup) settings.findViewById(R.id.settings_search_marriage_statuses)).getChildAt(0).performClick();
        // Greece comes without its areas: choosing it loads them.
        pick(main, settings, R.id.my_country, 3);
        waitUntil(() -> "Attica".equals(text(settings, R.id.my_area)));
        pick(main, settings, R.id.my_area, 1);
        pick(main, settings, R.id.my_city, 1);
        // Leaving the screen saves the options, so the test polls the server until the saved city
        // has changed.
        main.onBackPressed();

        waitUntil(() -> server.userState("hristina").getAsJsonObject("searchOptions").get("city").getAsInt() == 12);
        JsonObject saved = server.userState("hristina").getAsJsonObject("searchOptions");
        // Six saved fields are joined with spaces and checked in one assertion. The last one is
        // the first entry of the marriage-status list.
        assertEquals("1 1 3 7 20 true", saved.get("gender") + " " + saved.get("genderPreference") + " " + saved.get("country")
                + " " + saved.get("area") + " " + saved.get("ageFrom") + " " + saved.getAsJsonArray("marriageStatus").get(0));
        // The main looper is advanced 500 ms of virtual time so the refresh queued after saving
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> names(grid).equals(List.of("ivo")));
        main.findViewById(R.id.bottom_swipe).performClick();
        SwipeFlingAdapterView cards = main.findViewById(R.id.swipecards);
        // The swipe deck follows the same saved options and holds just the moved user.
        waitUntil(() -> cards.getAdapter().getCount() == 1 && "ivo".equals(top(cards)));

        main.findViewById(R.id.bottom_search).performClick();
        // The status list is emptied on the server directly, without going through the screen.
        as("hristina", "secret1", "put/personalinfo/searchoptions", "marriageStatus", new JSONArray());
        View again = settings(main, search);
        // The reopened screen shows the area field with the saved area, city and starting age.
        assertEquals("true Central Macedonia Thessaloniki 20", again.findViewById(R.id.my_area).isShown() + " "
                + text(again, R.id.my_area) + " " + text(again, R.id.my_city) + " " + text(again, R.id.settings_search_age_from));
        // With an empty saved status list, ticking one status alone is a change that is saved.
        ((ViewGroup) again.findViewById(R.id.settings_search_marriage_statuses)).getChildAt(1).performClick();
        main.onBackPressed();
        // The status list holds one boolean per status, so ticking the second status fills index 1
        // with true.
        waitUntil(() -> server.userState("hristina").getAsJsonObject("searchOptions").getAsJsonArray("marriageStatus").size() > 1);
        assertEquals("true", server.userState("hristina").getAsJsonObject("searchOptions").getAsJsonArray("marriageStatus").get(1).toString());
    }

    @Test
    public void theLastCityCardSwipedWhileTheNextPageLoadsLeadsToTheWiderSearch() throws Exception {
        register("zlatka", "secret1", 2, 1);
        register("petar", "secret1", 1, 2);
        register("rumen", "secret1", 1, 2);
        // Two accounts share the viewer's city and the third stays elsewhere, so the city deck has
        // one card and the wider search has one more.
        move("zlatka", 1, 2, 2);
        move("petar", 1, 2, 2);
        MainActivity main = start("zlatka");
        SwipeFlingAdapterView cards = main.findViewById(R.id.swipecards);
        // The network drops as the first page comes in, so the deck's next page waits on the retry dialog.
        long end = System.currentTimeMillis() + 20000;
        // Main-looper tasks run one at a time for up to 20 s. This stops as soon as the first page
        // is in, before the next-page request, so the network can be cut in between.
        while (cards.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        waitUntil(() -> "petar".equals(top(cards)) && shown(main, SwipeView.class).isLoading);
        AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

        // The only card is swiped away while the next-page request waits on the retry dialog,
        // which leaves the deck empty.
        cards.getTopCardListener().selectLeft();
        waitUntil(() -> cards.getAdapter().getCount() == 0);
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, the retry's city page comes back empty, and the deck turns to the
        // wider search.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The city's next page is empty: a card of the wider search comes.
        waitUntil(() -> top(cards) != null);
    }

    private static SearchView search(MainActivity main) {
        main.findViewById(R.id.bottom_search).performClick();
        return shown(main, SearchView.class);
    }

    private static void tab(SearchView search, int button) {
        search.viewHeader.findViewById(button).performClick();
        // The always-true waitUntil gives the helper one pass after the tab click.
        waitUntil(() -> true);
    }

    private static View settings(MainActivity main, SearchView search) {
        search.viewTitleRightImage.performClick();
        SearchSettingsView view = waitFor(() -> shown(main, SearchSettingsView.class));
        // The settings frame turns visible once its values are loaded, so callers get a filled
        // view.
        waitUntil(() -> view.viewFrame.getVisibility() == View.VISIBLE);
        return view.getView();
    }

    /**
     * The picker is found by its "PickerDialog" tag. Its index is set directly, and dismissing it
     * is what applies the choice that the tests then check.
     */
    private static void pick(MainActivity main, View root, int field, int index) {
        root.findViewById(field).performClick();
        waitUntil(() -> true);
        PickerDialog picker = (PickerDialog) main.getSupportFragmentManager().findFragmentByTag("PickerDialog");
        picker.setValue(index);
        picker.dismiss();
        waitUntil(() -> true);
    }

    /** Without the ad rows. */
    static List<String> names(RecyclerView grid) {
        // The cast assumes every grid here uses ItemRecyclerAdapter. Rows are kept in adapter
        // order, and EmptyUser rows are skipped.
        ItemRecyclerAdapter<?, ?> adapter = (ItemRecyclerAdapter<?, ?>) grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!(adapter.getItem(i) instanceof EmptyUser)) {
                names.add(((User) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    static MainActivity start(String username) {
        MainActivity main = signIn(username, "secret1");
        waitFor(() -> shown(main, GalleryView.class));
        // The back press closes the gallery shown after sign-in, which returns the main screen to
        // its default view.
        main.onBackPressed();
        return main;
    }

    static void move(String username, int country, int area, int city) throws Exception {
        // The three location ids are sent in a single personal-info update as the given user.
        as(username, "secret1", "put/personalinfo", "countryId", country, "areaId", area, "cityId", city);
    }

    /** The view of that class if it is added and not hidden. */
    @SuppressWarnings("unchecked")
    static <T> T shown(FragmentActivity activity, Class<T> viewClass) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(viewClass.getName());
        return f != null && f.isVisible() ? (T) f : null;
    }

    static String opened(FragmentActivity activity) {
        ProfileView profile = waitFor(() -> shown(activity, ProfileView.class));
        // The profile fragment is shown before its model loads, so the name is read only once the
        // model is set.
        waitUntil(() -> profile.model != null);
        return profile.model.getName();
    }

    static String top(SwipeFlingAdapterView cards) {
        // Returns null for an empty deck, which lets polls wait for a card to appear.
        return cards.getSelectedView() == null ? null : text(cards.getSelectedView(), R.id.user_name);
    }

    static String text(View root, int id) {
        // The cast throws if the id does not belong to a TextView, and findViewById returning null
        // gives a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
