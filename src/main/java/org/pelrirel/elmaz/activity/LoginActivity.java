package org.pelrirel.elmaz.activity;

import org.pelrirel.elmaz.view.LoginView;

/**
 * Shows the login screen; registration and the forgotten password open above it.
 */
public class LoginActivity extends DispatcherActivity {

    @Override
    protected void attachView() {
        // LoginView stays below every opened view; back from it closes the activity.
        attachView(LoginView.class);
    }
}
