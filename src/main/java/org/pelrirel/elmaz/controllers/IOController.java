/*
 * Contract for controllers: they receive a context and a result callback, and the callback is told
 * when an async call starts, returns, fails or is cancelled.
 */
package org.pelrirel.elmaz.controllers;

import android.content.Context;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.view.IOView;

public interface IOController {

    void setContext(Context context);

    void setCallback(ControllerCallback callback);

    interface ControllerCallback {
        void onPrepareAsyncCall(Class<? extends IOView> viewClass);

        <M extends Serializable> void onResult(RequestResult result);

        void onFailure(Throwable e);

        void onCancelled();
    }
}
