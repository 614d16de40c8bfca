/*
 * Sign-in screen offering username and password login, links to registration and password
 * recovery, and a Facebook login button when the app data allows it. Starting either login
 * disables the root view, and onResult re-enables it only when the matching response reports
 * failure. Facebook results reach the registered callback because onActivityResult forwards them
 * to the CallbackManager, and a successful Facebook login sends the current access token to the
 * controller. A failed Facebook login is also logged out of the SDK, and its error is shown as a
 * toast.
 */
package org.pelrirel.elmaz.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.LoginController;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.util.AnimationsUtil;
import org.json.JSONObject;

public class LoginView extends AbstractView<Serializable, LoginController> {

    /**
     * Created in onCreate. It must exist before initFacebookLoginButton registers the callback on
     * it and before onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager;

    private Button btnSignIn;
    private Button btnSignUp;
    private EditText edtUsername;
    private EditText edtPassword;
    private TextView tvForgottenPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_log_in;
    }

    @Override
    protected void initViewTitle() {
        // The title bar is hidden on this screen rather than set up.
        viewTitleFrame = (RelativeLayout) viewRoot.findViewById(R.id.view_title_frame);
        viewTitleFrame.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        // Both buttons send their clicks to onClick below and animate on touch.
        btnSignIn = (Button) viewRoot.findViewById(R.id.login_sign_in_btn);
        btnSignIn.setOnClickListener(this);
        btnSignIn.setOnTouchListener(AnimationsUtil.buttonOnTouchAnimation());
        btnSignUp = (Button) viewRoot.findViewById(R.id.login_sign_up_btn);
        btnSignUp.setOnClickListener(this);
        btnSignUp.setOnTouchListener(AnimationsUtil.buttonOnTouchAnimation());
        edtUsername = (EditText) viewRoot.findViewById(R.id.login_username);
        edtPassword = (EditText) viewRoot.findViewById(R.id.login_password);
        tvForgottenPassword = (TextView) viewRoot.findViewById(R.id.login_forgotten_password);
        tvForgottenPassword.setOnClickListener(this);

        initFacebookLoginButton();

        displayUI();
    }

    private void extractKeyHash() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("FB:hash key", new String(Base64.encode(md.digest(), 0)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("FB:name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("FB:no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("FB:exception", e.toString());
        }
    }

    private void initFacebookLoginButton() {
        final boolean hasFacebookLogin = ElmazApp.getAppData().hasFacebookLogin();

        final LoginButton login = (LoginButton) viewContainer.findViewById(R.id.login_facebook_button);
        // The explanation text takes the button's visibility, so the two show or hide together.
        login.setVisibility(hasFacebookLogin ? View.VISIBLE : View.GONE);
        final View fbInfoText = viewContainer.findViewById(R.id.fb_explanation_text);
        fbInfoText.setVisibility(login.getVisibility());
        // With Facebook login off, no permissions or callback are registered.
        if (!hasFacebookLogin) return;

        // Makes the Facebook login activity report back to this fragment, whose onActivityResult
        // passes the result on.
        login.setFragment(this);
        List<String> readPermissions = Arrays.asList("public_profile", "email");
        login.setReadPermissions(readPermissions);

        login.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // A success that arrives while the root is already disabled is ignored, so a
                // second login request is not sent on top of a running one. The token is read from
                // the SDK's current access token, and a null or expired one sends nothing.
                if (isRootEnabled()) {
                    disableRoot();
                    AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                    if (currentAccessToken != null && !currentAccessToken.isExpired()) {
                        String token = currentAccessToken.getToken();
                        controller.doFacebookLogin(token);
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });
    }

    @Override
    protected void updateUI() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_sign_in_btn:
                // The root stays disabled until a failed response re-enables it in onResult.
                disableRoot();
                // String.valueOf turns the Editable text into a String for the controller.
                String username = String.valueOf(edtUsername.getText());
                String password = String.valueOf(edtPassword.getText());
                controller.doLogin(username, password);
                break;
            case R.id.login_sign_up_btn:
                controller.openRegistrationView();
                break;
            case R.id.login_forgotten_password:
                controller.openForgottenPasswordView();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callback registered in initFacebookLoginButton
        // would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public <M extends Serializable> void onResult(RequestResult result) {
        final String uri = result.getUri();
        if (uri.equals("common/login")) {
            JSONObject response = result.getResponse();
            // optBoolean yields false when the key is missing, so such a response counts as a
            // failure.
            boolean success = response.optBoolean("success");
            if (!success) {
                enableRoot();
            }
        } else if (uri.equals("common/facebooklogin")) {
            final JSONObject response = result.getResponse();
            final boolean success = response.optBoolean("successFacebookLogin");
            if (!success) {
                // Logging out of the SDK clears the Facebook session, so the next tap on the
                // button starts a new login.
                LoginManager.getInstance().logOut();
                // optString yields an empty string when "error" is missing.
                String error = response.optString("error");
                showToast(error);
                enableRoot();
            }
        }
    }

    @Override
    protected String getViewTitle() {
        return null;
    }

}
