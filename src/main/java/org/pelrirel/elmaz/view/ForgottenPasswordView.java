/*
 * Password recovery screen: the user types an email, the button sends the trimmed address to the
 * login controller, and the reply model selects a success or a failure toast.
 */
package org.pelrirel.elmaz.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.LoginController;
import org.pelrirel.elmaz.model.login.ForgottenPasswordResponse;

public class ForgottenPasswordView extends AbstractView<ForgottenPasswordResponse, LoginController> {

    private EditText etEmail;

    @Override
    protected String getViewTitle() {
        return getString(R.string.forgotten_password);
    }

    @Override
    protected void initUI() {
        etEmail = (EditText) viewRoot.findViewById(R.id.forgotten_password_email_input);
        // The email field is also registered for clicks, but onClick has no case for its id, so
        // tapping it triggers nothing.
        etEmail.setOnClickListener(this);

        Button btForgotten = (Button) viewRoot.findViewById(R.id.forgotten_password_button);
        btForgotten.setOnClickListener(this);

        displayUI();
    }

    @Override
    protected void updateUI() {
        // Only the success flag is checked, so any other reply shows the failure toast.
        if (model.isSuccessLostPassword()) {
            showToast(R.string.forgotten_password_recover_success);
        } else {
            showToast(R.string.forgotten_password_recover_failure);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgotten_password_button:
                String email = etEmail.getText().toString().trim();

                // A blank or whitespace-only entry is dropped without any message, e.g. "  " trims
                // to nothing and no request is sent.
                if (!email.isEmpty()) {
                    controller.lostPassword(email);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_lost_password;
    }
}
