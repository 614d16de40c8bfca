/*
 * Drives app start-up. loadApplicationData posts the server version to the init endpoint on a
 * background thread, stores the AppData globally and marks the app initialized, then either shows
 * a blocking update dialog or starts login. Login first makes sure a Firebase messaging token is
 * stored in shared preferences, because LoginController sends it as the device token. Only then
 * does it pick saved credentials, a Facebook token, or the login screen. loadInfoBar is an
 * independent request.
 */
package org.pelrirel.elmaz.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.Serializable;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.BaseActivity;
import org.pelrirel.elmaz.activity.LoginActivity;
import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.HTTPConnection;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.app.AppData;
import org.pelrirel.elmaz.model.bottom.InfoBarModel;
import org.pelrirel.elmaz.util.Constants;
import org.pelrirel.elmaz.util.JsonUtil;
import org.pelrirel.elmaz.view.IOView;
import org.json.JSONObject;

public class InitController extends AbstractController {

    public static final String APP_DATA_URI = "init/get";
    public static final String INFO_BAR_URI = "common/infobar";

    public void loadApplicationData() {
        // doInBackground runs the blocking HTTP call off the UI thread; onPostExecute runs on the
        // UI thread, where dialogs and activities can be started.
        new AsyncTask<Void, Void, AppData>() {
            @Override
            protected AppData doInBackground(Void... params) {
                String requestParams = new RequestParamsBuilder(context)
                        .add("version", Constants.SERVER_VERSION)
                        .build();
                HTTPConnection connection = new HTTPConnection();
                JSONObject response = connection.sendPostRequest(requestParams, APP_DATA_URI);
                // Blocks until the POST returns; the response is mapped straight onto AppData.
                return JsonUtil.deserialize(response, AppData.class);
            }

            @Override
            protected void onPostExecute(AppData appData) {
                // The data is stored and the app flagged as initialized even when appData is null;
                // a null result counts as no forced update and goes straight to login.
                ElmazApp.setAppData(appData);
                ElmazApp.isInitialized = true;
                if (appData != null && appData.isForceUpdate()) {
                    showForceUpdateDialog();
                } else {
                    login();
                }
            }
        }.execute((Void[]) null);
    }

    private void showForceUpdateDialog() {
        // The dialog is not cancelable, and in onShow the positive button gets its own click
        // listener, which replaces the default dismiss-on-click. The dialog therefore stays open
        // and its button only sends the user to the store.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(R.string.force_update_text)
                .setPositiveButton(R.string.force_update_btn, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton only returns the button once the dialog is shown, so the listener is
                // attached in onShow.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id=org.pelrirel.elmaz"));
                        context.startActivity(intent);
                    }
                });
            }
        });
        dialog.show();
    }

    private void login() {
        final LoginController controller = new LoginController();
        controller.setContext(context);
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // These are the preference keys that LoginController.saveLoginData writes after a
        // successful login.
        final String username = sharedPrefs.getString("username", null);
        final String password = sharedPrefs.getString("password", null);

        // Defaults to empty, so an absent token and an empty token both trigger the fetch below.
        String currentToken = sharedPrefs.getString("firebaseMessagingToken", "");

        if (TextUtils.isEmpty(currentToken)) {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            messaging.getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // a failed task has no result; log in without a stored token then.
                            // A cancelled task also completes: the cancel listener logs in then.
                            if (task.isCanceled()) {
                                return;
                            }
                            // On failure nothing is stored, so the next launch tries again; login
                            // still proceeds and sends an empty device token.
                            if (task.isSuccessful()) {
                                String token = task.getResult();
                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                editor.putString("firebaseMessagingToken",
                                        token);
                                editor.apply();
                            }

                            proceedLogin(controller, username, password);
                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            proceedLogin(controller, username, password);
                        }
                    });
        } else {
            // A token is already stored, so login starts at once without waiting for Firebase.
            proceedLogin(controller, username, password);
        }
    }

    /**
     * Saved username and password are used only when both exist. Otherwise a current Facebook
     * access token is used, and with neither the login screen opens, which requires context to be
     * a BaseActivity.
     */
    private void proceedLogin(final LoginController controller, String username, String password) {
        if (username != null && password != null) {
            controller.doAutoLogin(username, password);
        } else {
            AccessToken fbToken = AccessToken.getCurrentAccessToken();
            if (fbToken != null) {
                controller.doFacebookAutoLogin(fbToken.getToken());
            } else {
                ((BaseActivity) context).openActivity(LoginActivity.class);
            }
        }
    }

    /**
     * Fetches the info bar into an InfoBarModel for the callback; unlike the other commands here,
     * it names no view class and returns null from getViewClass.
     */
    public void loadInfoBar() {
        new ControllerCommand(context, callback) {

            @Override
            public Class<? extends Serializable> getModelClass() {
                return InfoBarModel.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context).build();
                return new RequestCommand(params, INFO_BAR_URI);
            }

            @Override
            public Class<? extends IOView> getViewClass() {
                return null;
            }
        }.execute();
    }
}
