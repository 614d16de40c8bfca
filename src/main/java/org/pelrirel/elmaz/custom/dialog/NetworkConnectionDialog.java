/*
 * Wraps a plain AlertDialog, not a fragment, that reports a missing internet connection with retry
 * and cancel buttons. The dialog is built in the constructor. This object listens to both buttons
 * itself and routes them to onRetry and onCancel, which subclasses supply.
 */
package org.pelrirel.elmaz.custom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import org.pelrirel.elmaz.R;

public abstract class NetworkConnectionDialog implements DialogInterface.OnClickListener {

    private AlertDialog dialog;

    public NetworkConnectionDialog(Context context) {
        this.dialog = createDialog(context);
    }

    private AlertDialog createDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Resources res = context.getResources();
        builder.setTitle(res.getString(R.string.no_internet_connection));
        builder.setMessage(res.getString(R.string.no_internet_connection_message));
        builder.setPositiveButton(res.getString(R.string.retry), this);
        builder.setNegativeButton(res.getString(R.string.cancel), this);
        // Because it is not cancelable, back or an outside tap cannot close it, and one of the two
        // buttons must be chosen.
        builder.setCancelable(false);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button code, such as the neutral one, leads to no action.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                onRetry();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                onCancel();
                break;
        }
    }

    public void show() {
        dialog.show();
    }

    public abstract void onRetry();
    public abstract void onCancel();
}
