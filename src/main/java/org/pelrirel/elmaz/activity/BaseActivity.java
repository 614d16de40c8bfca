/*
 * Gives each subclass a setup hook, network callbacks and screen switching. onCreate runs init,
 * then registers a receiver for connectivity broadcasts; on each broadcast the receiver checks the
 * active network and calls onNetworkReconnect or onNetworkLost. onDestroy unregisters it. Every
 * openActivity overload ends in the Intent one, which starts the target and finishes this
 * activity.
 */
package org.pelrirel.elmaz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.pelrirel.elmaz.custom.NetworkListener;

/**
 * Base of every activity: navigation between activities and network state changes.
 */
public abstract class BaseActivity extends FragmentActivity {

    private NetworkListener networkListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the receiver exists, so subclass setup is done before any network hook
        // can fire.
        init();
        registerNetworkListener();
    }

    protected void init() {
    }

    private void registerNetworkListener() {
        networkListener = new NetworkListener() {
            @Override
            public void onReceive() {
                // The state is read fresh from the system on each broadcast rather than from the
                // broadcast itself.
                if (isNetworkConnected()) {
                    onNetworkReconnect();
                } else {
                    onNetworkLost();
                }
            }
        };
        registerReceiver(networkListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the destroyed activity's receiver
        // would stay registered.
        unregisterReceiver(networkListener);
        super.onDestroy();
    }

    protected void onNetworkReconnect() {
    }

    protected void onNetworkLost() {
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and counts as disconnected, like a network that is not yet
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * Opens the activity in place of this one.
     */
    public void openActivity(Intent intent) {
        startActivity(intent);
        finish();
    }

    public void openActivity(Class<? extends BaseActivity> activityClass) {
        openActivity(new Intent(this, activityClass));
    }

    public void openActivity(Class<? extends BaseActivity> activityClass, Bundle extras) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(extras);
        openActivity(intent);
    }

    /**
     * Starts the application over from the splash screen, dropping every open screen.
     */
    public void restartApplication() {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, this one included, so no
        // finish call is needed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
