/*
 * Robolectric tests drive the profile screen and the lists of related users against the test
 * server from AppTest. Each test registers and links accounts through server calls, starts the app
 * signed in, clicks views, and then polls with waitUntil or waitFor until the UI or the server
 * state matches. The first test takes one profile through rating, liking, messaging, reporting,
 * photo viewing and blocking. The next two check paging in the likes, friends and profile-visit
 * lists, and the last checks that a profile the server refuses never opens. Lookups such as shown,
 * names, opened and top come from SearchTest.
 */
package org.pelrirel.elmaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.pelrirel.elmaz.view.SearchTest.names;
import static org.pelrirel.elmaz.view.SearchTest.opened;
import static org.pelrirel.elmaz.view.SearchTest.shown;
import static org.pelrirel.elmaz.view.SearchTest.start;
import static org.pelrirel.elmaz.view.SearchTest.text;
import static org.pelrirel.elmaz.view.SearchTest.top;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.List;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.MenuActivity;
import org.pelrirel.elmaz.activity.PhotoActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    @Test
    public void detailsRatingLikeMessageReportPhotoAndBlock() throws Exception {
        // The two accounts differ only in their last two arguments. The viewed one gets a photo so
        // that its profile pager has a page to tap later.
        register("darina", "secret1", 2, 1);
        register("emil", "secret1", 1, 2);
        uploadPhoto("emil", "secret1");
        // start signs in, waits for the gallery and backs out of it, which leaves the swipe deck
        // on screen.
        MainActivity main = start("darina");
        SwipeFlingAdapterView cards = main.findViewById(R.id.swipecards);
        waitUntil(() -> "emil".equals(top(cards)));
        // Tapping the selected card with itself as the target opens that card's profile.
        tap(cards.getSelectedView(), cards.getSelectedView());
        View root = waitFor(() -> shown(main, ProfileView.class)).getView();
        // The profile fragment is shown before its data arrives, so the title is polled before any
        // field is read.
        waitUntil(() -> "emil".equals(text(root, R.id.view_title)));
        // The three fields are joined with single spaces so that one assertion covers all of them.
        assertEquals("Sofia 1 Male", text(root, R.id.profile_location) + " " + text(root, R.id.profile_views)
                + " " + text(root, R.id.profile_gender_text));

        tap(root.findViewById(R.id.profile_rating_bar), root.findViewById(R.id.profile_rating_bar));
        // The rating bar opens an AlertDialog, and the latest one that ShadowAlertDialog tracked
        // is taken to be it.
        AlertDialog rating = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) rating.findViewById(R.id.dialog_rating_bar)).setRating(4);
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rating is confirmed only through the toast text, so the test polls until the toast
        // shows the expected string.
        waitUntil(() -> main.getString(R.string.profile_rated).equals(ShadowToast.getTextOfLatestToast()));

        root.findViewById(R.id.profile_like_button).performClick();
        // The label switches to the unlike text right after the click, before the server has
        // answered. The server's like count is polled separately.
        assertEquals(main.getString(R.string.profile_unlike), text(root, R.id.profile_like_button));
        waitUntil(() -> server.userState("darina").get("likes").getAsInt() == 1);
        // A second click undoes the like, taking the count from 1 back to 0.
        root.findViewById(R.id.profile_like_button).performClick();
        waitUntil(() -> server.userState("darina").get("likes").getAsInt() == 0);

        root.findViewById(R.id.profile_message_button).performClick();
        // The message button opens SendMessageView with the recipient filled in. The back press
        // then returns to the profile.
        assertEquals("emil", text(waitFor(() -> shown(main, SendMessageView.class)).getView(), R.id.message_recipient_input));
        main.onBackPressed();

        // The report option in the report dialog leads to ReportView, where the text is typed and
        // sent.
        reportDialog(main, R.id.report_button);
        View report = waitFor(() -> shown(main, ReportView.class)).getView();
        ((TextView) report.findViewById(R.id.report_text)).setText("Not his photo");
        report.findViewById(R.id.report_send_button).performClick();
        waitUntil(() -> main.getString(R.string.report_sent).equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 holds because this is the only report this account has sent, and it is stored
        // with type "photo".
        assertEquals("photo", server.userState("darina").getAsJsonArray("reports").get(0).getAsJsonObject().get("type").getAsString());

        // After the report the test waits for the profile to be shown again before tapping the
        // first page of its photo pager.
        waitFor(() -> shown(main, ProfileView.class));
        ((ViewGroup) root.findViewById(R.id.custom_view_pager)).getChildAt(0).performClick();
        // Robolectric records the started intent but does not launch the activity, so
        // PhotoActivity is built from the captured intent.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> photo.findViewById(R.id.profile_photo).getVisibility() == View.VISIBLE);

        // Blocking is confirmed by a toast. Search is then opened, and the blocked user must be
        // missing from its grid.
        reportDialog(main, R.id.report_block_button);
        waitUntil(() -> main.getString(R.string.profile_blocked).equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.bottom_search).performClick();
        SearchView search = shown(main, SearchView.class);
        // The frame turns visible once results are in, so names is only read after that.
        waitUntil(() -> search.viewFrame.getVisibility() == View.VISIBLE);
        assertFalse(names((RecyclerView) search.viewContainer).contains("emil"));
    }

    @Test
    public void listsPageAndOpenProfiles() throws Exception {
        register("iskra", "secret1", 2, 1);
        // The viewer's extra flag is set on the server. The app picks it up after sign-in, so the
        // test waits for AppData to report it before opening the likes tab.
        server.setElmazExtra("iskra", true);
        int iskra = server.userState("iskra").get("id").getAsInt();
        // Eleven accounts each like and view the viewer, which gives one full page of ten plus one
        // more in both received lists.
        for (int i = 1; i <= 11; i++) {
            register("lm" + i, "secret1", 1, 2);
            as("lm" + i, "secret1", "page/useroverviews/like", "likeId", iskra);
            as("lm" + i, "secret1", "get/otherprofileinfo", "targetUserId", iskra);
            if (i <= 2) {
                // iskra + i depends on the server giving the next registrations consecutive ids,
                // so i = 1 and 2 name lm1 and lm2. These two returned likes give the viewer two
                // likes of their own and two friends.
                as("iskra", "secret1", "page/useroverviews/like", "likeId", iskra + i);
            }
        }
        MainActivity main = start("iskra");
        waitUntil(() -> ElmazApp.getAppData().isElmazExtra());
        main.findViewById(R.id.bottom_likes).performClick();
        RecyclerView likes = (RecyclerView) waitFor(() -> shown(main, LikesView.class)).viewContainer;
        waitUntil(() -> names(likes).size() == 10);
        // The list is scrolled at most five times, 1000 px each time, while it can still move
        // down. This reaches the end and makes the list ask for its second page, which holds the
        // eleventh liker.
        for (int i = 0; i < 5 && likes.canScrollVertically(1); i++) {
            likes.scrollBy(0, 1000);
        }
        waitUntil(() -> names(likes).size() == 11);
        likes.scrollToPosition(0);
        waitUntil(() -> likes.getChildCount() > 0);
        tap(likes, likes.getChildAt(0));
        // The top row is the most recent liker, lm11, which registered and liked last.
        assertEquals("lm11", opened(main));

        MenuActivity menu = menu(main, R.id.menu_likes);
        ListView mine = (ListView) waitFor(() -> shown(menu, MyLikesView.class)).viewContainer;
        waitUntil(() -> mine.getChildCount() == 2);
        // The viewer's own likes hold lm1 and lm2, and the first row is lm1.
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        assertEquals("lm1", opened(menu));
        ListView friends = (ListView) waitFor(() -> shown(menu(main, R.id.menu_friends), FriendsView.class)).viewContainer;
        waitUntil(() -> friends.getChildCount() == 2);

        MenuActivity watched = menu(main, R.id.menu_they_watch_profile);
        RecyclerView they = (RecyclerView) waitFor(() -> shown(watched, TheyWatchProfileView.class)).viewContainer;
        waitUntil(() -> names(they).size() == 10);
        // Row 1 of the visitors is lm10, which means the newest visitor comes first (lm11 is row
        // 0).
        tap(they, they.getChildAt(1));
        assertEquals("lm10", opened(watched));
        MenuActivity youWatched = menu(main, R.id.menu_you_watch_profile);
        RecyclerView you = (RecyclerView) waitFor(() -> shown(youWatched, YouWatchProfileView.class)).viewContainer;
        // The expected order is the reverse of this test's openings: lm11 from likes, then lm1,
        // then lm10. So the most recently opened profile is listed first.
        waitUntil(() -> names(you).equals(List.of("lm10", "lm1", "lm11")));
        tap(you, you.getChildAt(2));
        assertEquals("lm11", opened(youWatched));
    }

    @Test
    public void youLikedLoadsItsNextPageOnScroll() throws Exception {
        register("rada", "secret1", 2, 1);
        for (int i = 1; i <= 12; i++) {
            register("yl" + i, "secret1", 1, 1);
            as("rada", "secret1", "page/useroverviews/like", "likeId", server.userState("yl" + i).get("id").getAsInt());
        }
        MenuActivity menu = menu(start("rada"), R.id.menu_likes);
        ListView mine = (ListView) waitFor(() -> shown(menu, MyLikesView.class)).viewContainer;
        waitUntil(() -> mine.getCount() >= 10);
        mine.setSelection(mine.getCount() - 1);
        waitUntil(() -> mine.getCount() == 12);
    }

    @Test
    public void aRefusedProfileOpensNothing() throws Exception {
        register("zora", "secret1", 2, 2);
        register("kira", "secret1", 2, 2);
        MainActivity main = start("zora");
        main.findViewById(R.id.bottom_search).performClick();
        SearchView search = shown(main, SearchView.class);
        RecyclerView grid = (RecyclerView) search.viewContainer;
        waitUntil(() -> names(grid).equals(List.of("kira")));
        as("kira", "secret1", "common/block/add", "blockId", server.userState("zora").get("id").getAsInt());

        tap(grid, grid.getChildAt(0));
        // Time for get/otherprofileinfo to answer "success": false.
        long answered = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        assertSame(search, shown(main, SearchView.class));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ProfileView.class.getName()));
    }

    /**
     * The report dialog is found by its "ReportDialog" tag, and the option is chosen by its view
     * id. The trailing always-true waitUntil gives the helper one pass after the click.
     */
    private static void reportDialog(MainActivity main, int button) {
        waitFor(() -> shown(main, ProfileView.class)).getView().findViewById(R.id.profile_report_button).performClick();
        DialogFragment dialog = waitFor(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ReportDialog"));
        dialog.getDialog().findViewById(button).performClick();
        waitUntil(() -> true);
    }

    /**
     * The bottom menu is clicked only when MenuView is not already shown, so repeated calls work
     * from an open menu. The entry starts a MenuActivity, which next returns.
     */
    static MenuActivity menu(MainActivity main, int entry) {
        if (shown(main, MenuView.class) == null) {
            main.findViewById(R.id.bottom_menu).performClick();
        }
        main.findViewById(entry).performClick();
        return next(MenuActivity.class);
    }
}
