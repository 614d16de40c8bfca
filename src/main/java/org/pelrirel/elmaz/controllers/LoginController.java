/*
 * Handles sign-in, Facebook sign-in, registration and password recovery, then moves the user to
 * the main screen. Password and Facebook logins each send a request through a ControllerCommand
 * and read a success flag in onResult. On success they store the session id before calling
 * navigateToMainActivity; the auto variants differ only in sending the user to LoginActivity on
 * failure. Navigation runs on the UI thread, applies the language setting, fetches the Elmaz Extra
 * flag, and opens MainActivity only once that response arrives. The context is cast to Activity,
 * BaseActivity or DispatcherActivity, so it must be such an activity.
 */
package org.pelrirel.elmaz.controllers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.io.Serializable;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.BaseActivity;
import org.pelrirel.elmaz.activity.DispatcherActivity;
import org.pelrirel.elmaz.activity.LoginActivity;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.login.ForgottenPasswordResponse;
import org.pelrirel.elmaz.model.login.RegistrationData;
import org.pelrirel.elmaz.model.login.RegistrationResponse;
import org.pelrirel.elmaz.util.SessionUtil;
import org.pelrirel.elmaz.view.ForgottenPasswordView;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.RegistrationView;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginController extends AddressController {

    public static final String LOGIN_URI = "common/login";
    public static final String FACEBOOK_LOGIN_URI = "common/facebooklogin";
    private static final String REGISTRATION_URI = "page/registration";
    private static final String LOST_PASSWORD_URI = "common/lostpassword";

    /**
     * Interactive login: the response's success flag is read with optBoolean, so a missing key
     * counts as failure and shows a toast rather than leaving the screen.
     */
    public void doLogin(final String username, final String password) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                return createLoginRequestCommand(username, password);
            }

            @Override
            protected void onResult(RequestResult result) {
                JSONObject response = result.getResponse();
                boolean loginSuccess = response.optBoolean("success");

                if (loginSuccess) {
                    String sessionId = response.optString("sessionId");
                    // Passed on as hasNoPhotos in MainActivity's extras.
                    boolean hasNoPhotos = response.optBoolean("hasNoPhotos");
                    onLoginSuccess(username, password, sessionId, hasNoPhotos);
                } else {
                    showLoginErrorToast();
                }
            }
        }.execute();
    }

    public void doAutoLogin(final String username, final String password) {
        // Runs with a null callback instead of the inherited one; a rejected stored login opens
        // the login screen instead of showing a toast.
        new ControllerCommand(context, null) {
            @Override
            public RequestCommand getCommand() {
                return createLoginRequestCommand(username, password);
            }

            @Override
            protected void onResult(RequestResult result) {
                JSONObject response = result.getResponse();
                boolean loginSuccess = response.optBoolean("success");

                if (loginSuccess) {
                    String sessionId = response.optString("sessionId");
                    boolean hasNoPhotos = response.optBoolean("hasNoPhotos");
                    onLoginSuccess(username, password, sessionId, hasNoPhotos);
                } else {
                    navigateToLoginActivity();
                }
            }
        }.execute();
    }

    /**
     * Shared by both password logins; the device token is read from preferences and is empty when
     * InitController could not store one.
     */
    private RequestCommand createLoginRequestCommand(String username, String password) {
        RequestParamsBuilder builder = new RequestParamsBuilder(context);
        builder.add("userName", username);
        builder.add("password", password);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String fcmToken = sharedPrefs.getString("firebaseMessagingToken", "");
        builder.add("deviceToken", fcmToken);

        String params = builder.build();
        return new RequestCommand(params, LOGIN_URI);
    }

    /**
     * The session id is saved and the credentials stored for the next auto-login before navigation
     * starts its own requests.
     */
    public void onLoginSuccess(String username, String password, String sessionId, boolean hasNoPhotos) {
        SessionUtil.saveSessionId(sessionId);
        saveLoginData(username, password);
        navigateToMainActivity(hasNoPhotos, null);
    }

    /**
     * Written under the keys that InitController.login reads back; apply commits asynchronously.
     */
    private void saveLoginData(String username, String password) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.apply();
    }

    /**
     * The Facebook flag is successFacebookLogin, not success; when it is false, registration
     * starts instead, prefilled from the Facebook profile.
     */
    public void doFacebookLogin(final String facebookToken) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context)
                        .add("facebookToken", facebookToken)
                        .build();
                return new RequestCommand(params, FACEBOOK_LOGIN_URI);
            }

            @Override
            protected void onResult(RequestResult result) {
                JSONObject response = result.getResponse();
                boolean loginSuccess = response.optBoolean("successFacebookLogin");
                if (loginSuccess) {
                    String sessionId = response.optString("sessionId");
                    onFacebookLoginSuccess(sessionId);
                } else {
                    registerWithFacebook();
                }
            }
        }.execute();
    }

    private void registerWithFacebook() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Asks the Graph API for the current user's email and names; if the call yields a null
        // object, nothing happens and no view opens.
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            Bundle args = getFBRegistrationArgs(object);
                            // The current access token is passed along under fb_token together
                            // with the profile fields.
                            args.putString("fb_token", accessToken.getToken());
                            openRegistrationView(args);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email, first_name, last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * getString throws on a missing field and the fields are read in order. For example, a profile
     * without an email yields an empty bundle, while one missing only last_name keeps email and
     * first name; the error is only logged.
     */
    private Bundle getFBRegistrationArgs(JSONObject object) {
        Bundle args = new Bundle();
        try {
            String email = object.getString("email");
            args.putString("registration_view_arg_email", email);

            String firstName = object.getString("first_name");
            args.putString("registration_view_arg_first_name", firstName);

            String lastName = object.getString("last_name");
            args.putString("registration_view_arg_last_name", lastName);
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return args;
    }

    /**
     * Sends the same request as doFacebookLogin, but a failed automatic login opens the login
     * screen rather than registration.
     */
    public void doFacebookAutoLogin(final String facebookToken) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context)
                        .add("facebookToken", facebookToken)
                        .build();
                return new RequestCommand(params, FACEBOOK_LOGIN_URI);
            }

            @Override
            protected void onResult(RequestResult result) {
                JSONObject response = result.getResponse();
                boolean loginSuccess = response.optBoolean("successFacebookLogin");

                if (loginSuccess) {
                    String sessionId = response.optString("sessionId");
                    onFacebookLoginSuccess(sessionId);
                } else {
                    navigateToLoginActivity();
                }
            }
        }.execute();
    }

    /**
     * No credentials are saved and hasNoPhotos is always false here; a later automatic start
     * relies on the Facebook access token instead.
     */
    private void onFacebookLoginSuccess(String sessionId) {
        SessionUtil.saveSessionId(sessionId);
        navigateToMainActivity(false, null);
    }

    /**
     * Everything runs on the UI thread. MainActivity opens only from the task given to
     * getElmazExtra, so if that request never reaches onResult, the user stays on the current
     * screen.
     */
    public void navigateToMainActivity(final boolean hasNoPhotos, final String fbToken) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLanguage();

                getElmazExtra(new Runnable() {
                    @Override
                    public void run() {
                        // Extras of the current intent are carried over, or a new bundle is made
                        // when there are none. fbToken is added only when non-empty, and every
                        // caller in this class passes null.
                        Bundle extra = ((Activity) context).getIntent().getExtras();
                        if (extra == null) {
                            extra = new Bundle();
                        }
                        extra.putBoolean("hasNoPhotos", hasNoPhotos);
                        if (fbToken != null && !fbToken.isEmpty()) {
                            extra.putString("fb_token", fbToken);
                        }
                        ((BaseActivity) context).openActivity(MainActivity.class, extra);
                    }
                });
            }
        });
    }

    /**
     * Posted to the UI thread since it is reached from request results.
     */
    private void navigateToLoginActivity() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) context).openActivity(LoginActivity.class);
            }
        });
    }

    /**
     * Posted to the UI thread because a toast must be shown from it, and this is called from a
     * result handler.
     */
    private void showLoginErrorToast() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.incorrect_username_or_password, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requires context to be a DispatcherActivity; the no-argument overload passes null args, and
     * the Facebook path passes the prefilled bundle.
     */
    private void openRegistrationView(Bundle args) {
        ((DispatcherActivity) context).openView(RegistrationView.class, null, args);
    }

    public void openRegistrationView() {
        openRegistrationView(null);
    }

    /**
     * Every field of RegistrationData is sent under the server's parameter names; the answer is
     * parsed as a RegistrationResponse for RegistrationView.
     */
    public void register(final RegistrationData data) {
        new ControllerCommand(context, callback) {

            @Override
            public Class<? extends IOView> getViewClass() {
                return RegistrationView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return RegistrationResponse.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder paramBuilder = new RequestParamsBuilder(context);
                paramBuilder.add("userName", data.getUserName());
                paramBuilder.add("password", data.getPassword());
                paramBuilder.add("name", data.getFirstName());
                paramBuilder.add("lastName", data.getLastName());
                paramBuilder.add("email", data.getEmail());
                paramBuilder.add("country", data.getCountry());
                paramBuilder.add("area", data.getArea());
                paramBuilder.add("city", data.getCity());
                paramBuilder.add("cityCustomText", data.getCityCustomText());
                paramBuilder.add("birthYear", data.getBirthYear());
                paramBuilder.add("birthMonth", data.getBirthMonth());
                paramBuilder.add("birthDay", data.getBirthDay());
                paramBuilder.add("gender", data.getGender());
                paramBuilder.add("sexualPreference", data.getSexualPreference());

                String params = paramBuilder.build();
                return new RequestCommand(params, REGISTRATION_URI);
            }
        }.execute();
    }

    /**
     * Casts the callback, not the context, so this needs the callback to be a DispatcherActivity.
     */
    public void openForgottenPasswordView() {
        ((DispatcherActivity) callback).openView(ForgottenPasswordView.class);
    }

    /**
     * The email is the only parameter; the response goes to ForgottenPasswordView as a
     * ForgottenPasswordResponse.
     */
    public void lostPassword(final String email) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return ForgottenPasswordView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return ForgottenPasswordResponse.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context)
                        .add("email", email)
                        .build();
                return new RequestCommand(params, LOST_PASSWORD_URI);
            }
        }.execute();
    }

    /**
     * Delegates to a fresh SettingsController that shares this context and callback, passing the
     * language ElmazApp reports for the context.
     */
    public void setLanguage() {
        final SettingsController settingsController = new SettingsController();
        settingsController.setContext(context);
        settingsController.setCallback(callback);
        settingsController.setLanguage(ElmazApp.getLanguage(context));
    }

    /**
     * Reads isElmazExtra from the personal info search options, stores it in the global AppData,
     * then runs the given task on the UI thread. The task runs only from onResult, and AppData
     * must already have been set by InitController.
     */
    public void getElmazExtra(final Runnable runnable) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder paramBuilder = new RequestParamsBuilder(context);
                String params = paramBuilder.build();
                return new RequestCommand(params, "get/personalinfo/searchoptions");
            }

            @Override
            protected void onResult(RequestResult result) {
                JSONObject response = result.getResponse();
                // optBoolean makes a missing flag false.
                boolean isElmazExtra = response.optBoolean("isElmazExtra");
                ElmazApp.getAppData().setElmazExtra(isElmazExtra);
                ((Activity) context).runOnUiThread(runnable);
            }
        }.execute();
    }
}
