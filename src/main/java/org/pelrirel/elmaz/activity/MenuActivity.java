/*
 * Shows a single view whose class comes from the intent extra keyed by IOView's simple name,
 * leaves with a vertical exit animation, and tells the current view when a photo upload result
 * arrives.
 */
package org.pelrirel.elmaz.activity;

import java.io.Serializable;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.view.IOView;

public class MenuActivity extends DispatcherActivity {

    @Override
    protected void attachView() {

        // The extras must exist and hold a Class under this key.
        Class clazz = (Class) getIntent().getExtras().get(IOView.class.getSimpleName());

        attachView(clazz);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.vertical_pop_exit);
    }

    @Override
    public <M extends Serializable> void onResult(RequestResult result) {
        // The parent handles every result first, and the upload message is then posted to the UI
        // thread.
        super.onResult(result);
        if (result.getUri().equals("common/uploadPhoto/upload")) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    currentView.notifyMessage(getString(R.string.gallery_photo_uploaded));
                }
            });
        }
    }
}
