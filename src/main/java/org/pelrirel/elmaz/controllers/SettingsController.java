/*
 * Loads and saves push-notification preferences, changes the server-side language, refreshes the
 * app-wide AppData and opens the delete-account screen. Each server call is an anonymous
 * ControllerCommand whose getCommand pairs a RequestParamsBuilder result with an endpoint. Only
 * loadPushNotifications names a view and model (SettingsView, Settings). Only
 * updateApplicationData overrides onResult to handle the reply itself. The public key constants
 * are the parameter names these requests use.
 */
package org.pelrirel.elmaz.controllers;

import android.preference.PreferenceManager;

import java.io.Serializable;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.activity.DispatcherActivity;
import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.app.AppData;
import org.pelrirel.elmaz.model.menu.Settings;
import org.pelrirel.elmaz.util.JsonUtil;
import org.pelrirel.elmaz.view.DeleteAccountView;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.SettingsView;
import org.json.JSONObject;

public class SettingsController extends AbstractController {
    /**
     * These are public parameter names; NEW_MESSAGE, THEY_LIKE_YOU and THEY_WATCH_YOU are the keys
     * for the three notification flags that savePushNotifications sends.
     */
    public static final String LANGUAGE = "language";
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String NEW_MESSAGE = "newMessage";
    public static final String THEY_LIKE_YOU = "theyLikeYou";
    public static final String THEY_WATCH_YOU = "theyWatchYou";

    private static final String PUSH_NOTIFICATIONS_URI = "get/personalinfo/notifications";
    private static final String SAVE_PUSH_NOTIFICATIONS_URI = "put/personalinfo/notifications";
    private static final String CHANGE_LANGUAGE_URI = "init/changelanguage";

    public void loadPushNotifications() {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return SettingsView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return Settings.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context).build();
                return new RequestCommand(params, PUSH_NOTIFICATIONS_URI);
            }
        }.execute();
    }

    /**
     * Each flag is an int sent as given, with no range check; savePushNotifications(1, 0, 1), for
     * example, adds newMessage=1, theyLikeYou=0 and theyWatchYou=1 along with the device token.
     */
    public void savePushNotifications(final int newMessage, final int theyLikeYou, final int theyWatchYou) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add(NEW_MESSAGE, newMessage);
                builder.add(THEY_LIKE_YOU, theyLikeYou);
                builder.add(THEY_WATCH_YOU, theyWatchYou);
                // The device token is read from the default shared preferences under
                // firebaseMessagingToken, and if nothing was stored there, an empty string is sent
                // as the token.
                builder.add(DEVICE_TOKEN, PreferenceManager.getDefaultSharedPreferences(
                        context).getString("firebaseMessagingToken", ""));

                String params = builder.build();
                return new RequestCommand(params, SAVE_PUSH_NOTIFICATIONS_URI);
            }
        }.execute();
    }

    public void setLanguage(final String language) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                // The language string is passed through as given under the language key, with no
                // check on its value.
                String params = new RequestParamsBuilder(context).add(LANGUAGE, language).build();
                return new RequestCommand(params, CHANGE_LANGUAGE_URI);
            }
        }.execute();
    }

    public void updateApplicationData() {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context).build();
                // Only the base parameters are sent, and the whole reply is handled in onResult
                // below rather than through a view and model class.
                return new RequestCommand(params, "init/get");
            }

            @Override
            protected void onResult(RequestResult result) {
                // Keep the current Elmaz Extra flag across the refreshed app data
                JSONObject response = result.getResponse();
                // The flag must be read before setAppData replaces the object, because after that
                // the old value is gone; this also assumes app data is already loaded, since a
                // null getAppData() would throw here.
                boolean isElmazExtra = ElmazApp.getAppData().isElmazExtra();
                AppData newAppData = JsonUtil.deserialize(response, AppData.class);
                // This overwrites whatever the deserialized reply held for the flag, so this
                // refresh never changes it.
                newAppData.setElmazExtra(isElmazExtra);
                ElmazApp.setAppData(newAppData);
            }

        }.execute();
    }

    public void openDeleteAccountView() {
        // The callback must be a DispatcherActivity or the cast throws ClassCastException; no
        // request is made, and the screen opens directly.
        DispatcherActivity activity = (DispatcherActivity) callback;
        activity.openView(DeleteAccountView.class);
    }
}
