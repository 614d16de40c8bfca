/*
 * Tests profile editing, the about-me settings and the photo gallery in MenuActivity, which is
 * opened from MainActivity's bottom menu. openProfile registers and signs in, and keeps the
 * MainActivity in main, so reopen can open MenuActivity again and check what the server saved.
 * Edits are saved when the profile is closed or left with back. close() then runs pause, stop and
 * destroy by hand, as the system would. The static helpers pick, turn, text, close and
 * openMenuItem are also used by other tests.
 */
package org.pelrirel.elmaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.pelrirel.elmaz.AppTest;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.MenuActivity;
import org.pelrirel.elmaz.custom.NotificationMessage;
import org.pelrirel.elmaz.model.menu.MyProfilePicture;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** My profile, about me and the gallery, all in MenuActivity. */
public class MyProfileTest extends AppTest {

    /**
     * Exactly 50 characters long, and saved. Its substring(1) copy has 49 characters and is not
     * saved.
     */
    private static final String DESCRIPTION = "I like long walks in the mountains and good books.";
    /**
     * Set by openProfile and read by reopen, so every test has to call openProfile before reopen.
     */
    private MainActivity main;

    @Test
    public void editMyProfileAndSaveOnClose() throws Exception {
        MenuActivity profile = openProfile("lena");
        // A freshly registered account starts at 24% and lives in Sofia.
        assertEquals("Profile 24% complete", text(profile, R.id.my_profile_progress));
        assertEquals("17.05.1990", text(profile, R.id.my_birthday));
        assertEquals("Sofia", text(profile, R.id.my_city));
        // Greece comes without its areas: picking it loads them from the server.
        profile.findViewById(R.id.my_country).performClick();
        pick(profile, "Greece");
        // The area wheel shows Attica only after the server's areas for Greece arrive.
        waitUntil(() -> text(profile, R.id.my_area).equals("Attica"));
        type(profile, R.id.my_profile_title, "Hello there");
        type(profile, R.id.my_profile_description, DESCRIPTION);
        // Closing the profile is what sends the edits; the server then reports 32%.
        closeProfile(profile);
        waitUntil(() -> server.userState("lena").get("percentComplete").getAsInt() == 32);

        MenuActivity again = reopen("lena");
        assertEquals("Hello there", text(again, R.id.my_profile_title));
        assertEquals(DESCRIPTION, text(again, R.id.my_profile_description));
        // After the reopen the city follows the new country, which shows the country change was
        // saved with the rest.
        assertEquals("Athens", text(again, R.id.my_city));
    }

    @Test
    public void tooShortTitleAndDescriptionAreNotSaved() throws Exception {
        MenuActivity profile = openProfile("dora");
        // The last name is cleared, so this save does lower the percentage; the waitUntil below
        // waits for that change.
        type(profile, R.id.my_last_name, "");
        type(profile, R.id.my_profile_title, "Hey!");
        type(profile, R.id.my_profile_description, DESCRIPTION.substring(1));
        closeProfile(profile);
        // Waiting for the value to leave 24 first makes sure the save has arrived before the exact
        // 20 is checked.
        waitUntil(() -> server.userState("dora").get("percentComplete").getAsInt() != 24);
        assertEquals(20, server.userState("dora").get("percentComplete").getAsInt());

        MenuActivity again = reopen("dora");
        // Both fields come back empty: a 4-character title and a 49-character description were not
        // stored.
        assertEquals("", text(again, R.id.my_profile_title));
        assertEquals("", text(again, R.id.my_profile_description));
    }

    @Test
    public void aboutMeIsSavedOnBack() throws Exception {
        MenuActivity profile = openProfile("mira");
        profile.findViewById(R.id.my_profile_settings_button).performClick();
        // Waits until the settings screen shows all 15 about-me rows before tapping into them.
        ViewGroup aboutMe = waitFor(() -> aboutMeRows(profile));
        ((ViewGroup) profile.findViewById(R.id.settings_relationship_layout)).getChildAt(2).performClick();
        aboutMe.getChildAt(2).performClick();
        // Turns the wheel in row 3 to index 1 through turn(), so the change is reported as a swipe
        // would report it.
        turn((NumberPicker) aboutMe.getChildAt(3), 1);
        // Back leaves the settings screen, and that saves them; the percentage rises to 32.
        profile.onBackPressed();
        waitUntil(() -> server.userState("mira").get("percentComplete").getAsInt() == 32);

        profile.findViewById(R.id.my_profile_settings_button).performClick();
        ViewGroup shown = waitFor(() -> aboutMeRows(profile));
        assertEquals("Athletic", ((TextView) shown.getChildAt(2).findViewById(R.id.about_me_text)).getText().toString());
    }

    @Test
    public void galleryAddsFromGalleryAndCameraMakesFirstAndDeletes() throws Exception {
        MenuActivity profile = openProfile("gala");
        GridView grid = openGallery(profile);
        // The device's gallery answers with the picked image's uri.
        IntentForResult pick = add(profile, grid, R.id.choose_photo_gallery_button);
        File picked = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The last cell is always the add cell, so one uploaded photo makes 2 cells.
        waitUntil(() -> grid.getCount() == 2);
        GalleryView gallery = (GalleryView) profile.getSupportFragmentManager().findFragmentByTag(GalleryView.class.getName());
        assertEquals("Photo uploaded", notice(gallery));
        // Served back scaled up to the least size app data allows, keeping its shape.
        try (InputStream in = new URL(((MyProfilePicture) grid.getItemAtPosition(0)).getUrl()).openStream()) {
            // The 100x80 upload comes back as 200x160, twice the size, with the same 5:4 shape.
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(200, served.getWidth());
            assertEquals(160, served.getHeight());
        }
        // The server has no reviewer: the photo stays pending.
        grid.getChildAt(0).findViewById(R.id.gallery_image_status).performClick();
        assertEquals("This photo is waiting for approval.", notice(gallery));

        // The camera writes the photo where it was told to and answers with its uri.
        IntentForResult shot = add(profile, grid, R.id.choose_photo_camera_button);
        // The app names the output file in the intent, and the photo has to exist there before the
        // result arrives.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(output.getPath()));
        // The camera's answer carries the uri in the "photo_uri" extra.
        shadowOf(profile).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("photo_uri", output));
        waitUntil(() -> grid.getCount() == 3);
        // The second photo's url is saved before it is made first, so the reopened gallery can be
        // checked against it.
        String second = ((MyProfilePicture) grid.getItemAtPosition(1)).getUrl();
        tap(profile, grid, 1, R.id.gallery_make_first_button);
        profile.onBackPressed();
        // The gallery must be popped off the back stack before the profile can close.
        waitUntil(() -> profile.getSupportFragmentManager().getBackStackEntryCount() == 0);
        closeProfile(profile);

        MenuActivity again = reopen("gala");
        GridView reopened = openGallery(again);
        assertEquals(second, ((MyProfilePicture) reopened.getItemAtPosition(0)).getUrl());
        tap(again, reopened, 1, R.id.gallery_delete_photo_button);
        // The grid drops the cell right away; the server count follows asynchronously.
        assertEquals(2, reopened.getCount());
        waitUntil(() -> server.userState("gala").get("photos").getAsInt() == 1);
    }

    private MenuActivity openProfile(String user) throws Exception {
        // Every profile user is registered with "secret1" and the same trailing arguments.
        register(user, "secret1", 2, 1);
        main = signIn(user, "secret1");
        return reopen(user);
    }

    private MenuActivity reopen(String user) {
        MenuActivity profile = openMenuItem(main, R.id.menu_profile);
        // The form counts as loaded once the first name field shows the username, which register
        // uses as the first name.
        waitUntil(() -> text(profile, R.id.my_first_name).equals(user));
        return profile;
    }

    private static void closeProfile(MenuActivity profile) {
        // The title's left image finishes the activity; close then runs the rest of its lifecycle.
        profile.findViewById(R.id.view_title_left_image).performClick();
        close(profile);
    }

    private static ViewGroup aboutMeRows(Activity activity) {
        ViewGroup rows = activity.findViewById(R.id.settings_about_me_layout);
        // Returns null until the layout is shown with all 15 rows, so it can be used inside
        // waitFor.
        return rows != null && rows.isShown() && rows.getChildCount() == 15 ? rows : null;
    }

    private static GridView openGallery(MenuActivity profile) {
        profile.findViewById(R.id.my_profile_pictures).performClick();
        // The gallery's grid is its fragment's viewContainer.
        return (GridView) waitFor(() -> (GalleryView) profile.getSupportFragmentManager()
                .findFragmentByTag(GalleryView.class.getName())).viewContainer;
    }

    /** Taps a grid cell, then a button of the sheet that opens. */
    private static void tap(FragmentActivity activity, GridView grid, int position, int button) {
        // Waits until every cell has a view, so getChildAt(position) is valid.
        waitUntil(() -> grid.getChildCount() == grid.getCount());
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        // The last cell is the add cell and opens the photo-source sheet, while other cells open
        // the photo sheet. With 3 cells, position 2 opens ChoosePhotoOptionsDialog and position 1
        // opens GalleryDialog.
        String sheet = position == grid.getCount() - 1 ? "ChoosePhotoOptionsDialog" : "GalleryDialog";
        waitFor(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(sheet))
                .getDialog().findViewById(button).performClick();
    }

    /** Taps the add cell and a source; returns what the app started for its result. */
    private static IntentForResult add(FragmentActivity activity, GridView grid, int source) {
        // getCount() - 1 is the add cell's position.
        tap(activity, grid, grid.getCount() - 1, source);
        // Waits until the app has started an activity for a result, and returns that intent so the
        // test can answer it.
        return waitFor(() -> shadowOf(activity).getNextStartedActivityForResult());
    }

    /** A real 100x80 PNG file. */
    private static File png(File file) throws Exception {
        // The camera's output directory may not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // Filled with one opaque colour, so the PNG written below has real pixel data.
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static MenuActivity openMenuItem(MainActivity main, int item) {
        main.findViewById(R.id.bottom_menu).performClick();
        // The menu item starts MenuActivity, which next picks up.
        main.findViewById(item).performClick();
        return next(MenuActivity.class);
    }

    /** Runs the rest of the activity's lifecycle after it finished itself, as the system would. */
    static void close(Activity activity) {
        // Fails straight away if the activity did not finish itself.
        assertTrue(activity.isFinishing());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are called in the order the system uses, so the save-on-close
        // code runs as it would on a device.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** Turns the open picker dialog's wheel to the value, as a swipe would, and taps done. */
    static void pick(FragmentActivity activity, String value) {
        DialogFragment dialog = waitFor(() -> (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PickerDialog"));
        NumberPicker picker = dialog.getDialog().findViewById(R.id.custom_picker);
        // Turns to the displayed value's index; the done button then applies it.
        turn(picker, Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        dialog.getDialog().findViewById(R.id.custom_picker_done).performClick();
        waitUntil(() -> true);
    }

    static void turn(NumberPicker picker, int index) {
        // Calls NumberPicker's private setValueInternal with notify set to true, so the
        // value-change listener fires as it would on a swipe. setValue does not call that
        // listener.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
    }

    /** The newest message the view notified. */
    static String notice(AbstractView<?, ?> view) {
        return waitFor(() -> {
            // Notifications are added as the last child of viewFrame. Until the last child is a
            // NotificationMessage the lambda returns null and the wait goes on.
            View last = view.viewFrame.getChildAt(view.viewFrame.getChildCount() - 1);
            return last instanceof NotificationMessage ? ((TextView) last).getText().toString() : null;
        });
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
