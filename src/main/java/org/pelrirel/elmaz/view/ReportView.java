/*
 * Lets the user type a report about the UserProfile model and sends it through ProfileController.
 * The photo number is read once in initUI and decides in sendReport whether a photo report or a
 * message report goes out. onResult handles either answer: success shows a toast and closes the
 * view, and failure shows a toast and unlocks the form for another try.
 */
package org.pelrirel.elmaz.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.ProfileController;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.model.profile.UserProfile;

/**
 * Report about a user: with the "photoNumber" argument it reports that photo, with 0 the profile
 * itself. Closes once the server has taken it.
 */
public class ReportView extends AbstractView<UserProfile, ProfileController> {

    private EditText etReport;
    private int photoNumber;

    @Override
    protected void initUI() {
        // Bundle.getInt gives 0 for a missing key, so without the argument the profile itself is
        // reported.
        photoNumber = getArguments().getInt("photoNumber");
        TextView tvUser = (TextView) viewRoot.findViewById(R.id.report_user);
        tvUser.setText(model.getName());
        etReport = (EditText) viewRoot.findViewById(R.id.report_text);
        viewRoot.findViewById(R.id.report_send_button).setOnClickListener(this);
        displayUI();
    }

    /**
     * Nothing to refresh, since the name is set once in initUI.
     */
    @Override
    protected void updateUI() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_send_button) {
            sendReport();
        }
    }

    /**
     * An empty text sends nothing; the root stays disabled until a failure re-enables it.
     */
    private void sendReport() {
        String text = etReport.getText().toString().trim();
        // Checked before disabling, so an empty text leaves the form usable.
        if (text.isEmpty() || !isRootEnabled()) {
            return;
        }
        disableRoot();
        hideSoftKeyboard();
        int userId = model.getUserId();
        // Any nonzero number counts as a photo; for example, 3 sends reportPhoto(userId, text, 3).
        if (photoNumber != 0) {
            controller.reportPhoto(userId, text, photoNumber);
        } else {
            controller.reportMessage(userId, text);
        }
    }

    @Override
    public <M extends Serializable> void onResult(RequestResult result) {
        String uri = result.getUri();
        // Answers for other requests are ignored.
        if (uri.equals(ProfileController.REPORT_PHOTO_URI) || uri.equals(ProfileController.REPORT_MESSAGE_URI)) {
            if (result.getResponse().optBoolean("success")) {
                showToast(R.string.report_sent);
                closeView();
            } else {
                showToast(R.string.report_failure);
                enableRoot();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_report;
    }

    @Override
    protected int getTitleBarLeftImageId() {
        return R.drawable.top_back;
    }

    @Override
    protected void onTitleLeftImageClicked() {
        hideSoftKeyboard();
        closeView();
    }

    @Override
    protected String getViewTitle() {
        return getString(R.string.report);
    }
}
