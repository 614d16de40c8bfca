/*
 * Drives the side menu, where most entries open an IOView inside MenuActivity by putting the view
 * class into an Intent extra. logOut sends a logout request through a ControllerCommand. When that
 * command reports a result, it clears the stored credentials, the session id and the extra-service
 * flag, drops the Facebook login and returns to LoginActivity on a fresh task. The callback must
 * be a MainActivity, and for logOut the context must be a BaseActivity.
 */
package org.pelrirel.elmaz.controllers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.login.LoginManager;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.BaseActivity;
import org.pelrirel.elmaz.activity.LoginActivity;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.MenuActivity;
import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.util.SessionUtil;
import org.pelrirel.elmaz.view.ElmazExtraView;
import org.pelrirel.elmaz.view.FriendsView;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.MyLikesView;
import org.pelrirel.elmaz.view.MyProfileView;
import org.pelrirel.elmaz.view.SettingsView;
import org.pelrirel.elmaz.view.TheyWatchProfileView;
import org.pelrirel.elmaz.view.VipServicesView;
import org.pelrirel.elmaz.view.YouWatchProfileView;

public class MenuController extends AbstractController {

    /**
     * Relative path of the logout request; RequestCommand pairs it with the parameters the builder
     * produces from the context.
     */
    private static final String LOG_OUT_URI = "common/logout";

    public void openMyProfile() {
        openView(MyProfileView.class);
    }

    public void openMyLikes() {
        openView(MyLikesView.class);
    }

    public void openFriends() {
        openView(FriendsView.class);
    }

    public void openYouWatchProfile() {
        openView(YouWatchProfileView.class);
    }

    public void openTheyWatchProfile() {
        openView(TheyWatchProfileView.class);
    }

    public void openElmazExtra() {
        openView(ElmazExtraView.class);
    }

    public void openVipServices() {
        openView(VipServicesView.class);
    }

    public void openSettings() {
        openView(SettingsView.class);
    }

    /**
     * Every public open method goes through here, so all menu views share MenuActivity as their
     * host.
     */
    private void openView(Class<? extends IOView> viewClass) {
        openViewInActivity(viewClass, MenuActivity.class);
    }

    private void openViewInActivity(Class<? extends IOView> viewClass, Class<? extends BaseActivity> activityClass) {
        // The cast throws ClassCastException if the controller's callback is not a MainActivity.
        final MainActivity callback = (MainActivity) this.callback;
        Intent intent = new Intent(callback, activityClass);
        // The extra key is IOView's simple class name and the value is the Class object itself,
        // which is Serializable, so the receiving activity must read it back under the same key.
        intent.putExtra(IOView.class.getSimpleName(), viewClass);
        callback.startActivity(intent);
        // Must follow startActivity so vertical_enter applies to the incoming screen; 0 means the
        // current screen gets no exit animation.
        callback.overridePendingTransition(R.anim.vertical_enter, 0);
    }

    /**
     * This command is built with the context only, without a callback, and overrides no view or
     * model class; it handles the response itself in onResult.
     */
    public void logOut() {
        new ControllerCommand(context) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                String params = builder.build();
                return new RequestCommand(params, LOG_OUT_URI);
            }

            @Override
            protected void onResult(final RequestResult result) {
                // The result is not inspected, so local data is cleared and Facebook is logged out
                // whenever onResult runs.
                clearData();
                logOutFromFacebook();
                final Activity activity = (Activity) context;
                // Navigation is posted to the UI thread, so the activity start happens there
                // whichever thread onResult is called on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK combined with CLEAR_TASK removes the existing activities, so
                        // Back from the login screen cannot return to the logged-in menu.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ((BaseActivity) context).openActivity(intent);
                    }
                });
            }
        }.execute();
    }

    /**
     * Clears the three pieces of local login state; ElmazExtra is reset to false so the flag does
     * not carry over to the next login.
     */
    private void clearData() {
        deleteLoginData();
        SessionUtil.deleteSessionId();
        ElmazApp.getAppData().setElmazExtra(false);
    }

    /**
     * Removes only the username and password keys from the default preferences; apply() updates
     * memory at once and writes to disk asynchronously.
     */
    private void deleteLoginData() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("username");
        editor.remove("password");
        editor.apply();
    }

    private void logOutFromFacebook() {
        LoginManager.getInstance().logOut();
    }
}
