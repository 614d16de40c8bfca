/*
 * Starts loading application data through InitController when the network is connected, and
 * otherwise shows a retry dialog; a retry or a network reconnect runs the same check again.
 */
package org.pelrirel.elmaz.activity;

import android.os.Bundle;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.InitController;
import org.pelrirel.elmaz.custom.dialog.NetworkConnectionDialog;

public class SplashActivity extends BaseActivity {

    private InitController controller;
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initController();
        loadApplicationData();
    }

    /**
     * isLoading is set after the first load starts and never cleared here, so later retries or
     * reconnects start no second load.
     */
    private void loadApplicationData() {
        if (isNetworkConnected()) {
            if (!isLoading) {
                controller.loadApplicationData();
                isLoading = true;
            }
        } else {
            showRetryDialog();
        }
    }

    private void showRetryDialog() {
        // Retry repeats the network check; cancel does nothing and leaves the splash screen open.
        NetworkConnectionDialog dialog = new NetworkConnectionDialog(this) {

            @Override
            public void onRetry() {
                loadApplicationData();
            }

            @Override
            public void onCancel() { //nothing
            }
        };
        dialog.show();
    }

    private void initController() {
        controller = new InitController();
        controller.setContext(this);
    }

    @Override
    protected void onNetworkReconnect() {
        loadApplicationData();
    }
}
