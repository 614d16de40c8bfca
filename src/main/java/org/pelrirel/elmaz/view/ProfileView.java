/*
 * Shows a UserProfile model and turns taps into ProfileController calls. initUI finds the widgets
 * and wires the listeners once; updateUI then copies the model into them. Like, message, report,
 * block and rating actions all work from the profile's user id or the profile itself. Answers come
 * back through onResult, which reacts only to successful vote and block answers: a toast, and for
 * a block also closing the view.
 */
package org.pelrirel.elmaz.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.ProfileController;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.custom.AboutMeLayout;
import org.pelrirel.elmaz.custom.ProfileDetailsLayout;
import org.pelrirel.elmaz.custom.ProfilePicturesPager;
import org.pelrirel.elmaz.custom.dialog.ReportDialog;
import org.pelrirel.elmaz.model.profile.ProfilePictureItem;
import org.pelrirel.elmaz.model.profile.UserProfile;

/**
 * Another user's profile: photos (a tap opens the full-screen photo), name, age and location,
 * title and text, details with rating, about me, and the like, message and report/block actions.
 */
public class ProfileView extends AbstractView<UserProfile, ProfileController>
        implements ProfileDetailsLayout.RatingDialogListener, ReportDialog.ReportDialogListener {

    private ProfilePicturesPager viewPager;
    private TextView tvName;
    private TextView tvLocation;
    private Button btnLike;
    private TextView tvProfileTitle;
    private TextView tvProfileText;
    private ProfileDetailsLayout profileDetails;
    private AboutMeLayout aboutMe;

    @Override
    protected void initUI() {
        viewPager = (ProfilePicturesPager) viewRoot.findViewById(R.id.profile_view_pager);
        // Set before the pictures, since each page takes the listener when it is built.
        viewPager.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCurrentPhoto();
            }
        });
        tvName = (TextView) viewRoot.findViewById(R.id.profile_name);
        tvLocation = (TextView) viewRoot.findViewById(R.id.profile_location);
        btnLike = (Button) viewRoot.findViewById(R.id.profile_like_button);
        // The view handles all three button clicks itself and sorts them by id in onClick.
        btnLike.setOnClickListener(this);
        viewRoot.findViewById(R.id.profile_message_button).setOnClickListener(this);
        viewRoot.findViewById(R.id.profile_report_button).setOnClickListener(this);
        tvProfileTitle = (TextView) viewRoot.findViewById(R.id.profile_title);
        tvProfileText = (TextView) viewRoot.findViewById(R.id.profile_text);
        profileDetails = (ProfileDetailsLayout) viewRoot.findViewById(R.id.profile_details);
        // Star ratings picked in the details layout come back through onRateProfileButtonClicked.
        profileDetails.setListener(this);
        aboutMe = (AboutMeLayout) viewRoot.findViewById(R.id.profile_about_me);
    }

    @Override
    protected void updateUI() {
        // The title bar shows the plain name, while tvName adds the age, e.g. "Name, 27".
        viewTitle.setText(model.getName());
        // Pages follow the order of model.getPictures, so a page index is also an index into that
        // list; getCurrentPicture relies on this.
        viewPager.setItems(getPictureUrls());
        tvName.setText(String.format("%s, %d", model.getName(), model.getAge()));
        tvLocation.setText(model.getLocation());
        tvProfileTitle.setText(model.getProfileTitle());
        tvProfileText.setText(model.getProfileText());
        updateLikeButton();
        // Details and about-me may be absent from the reply; their layouts are then left
        // unchanged.
        if (model.getProfileDetails() != null) {
            profileDetails.update(model.getProfileDetails());
        }
        if (model.getAboutMe() != null) {
            aboutMe.update(model.getAboutMe());
        }
    }

    /**
     * Returns an empty list, never null, when the profile has no pictures, so the pager always
     * gets a list.
     */
    private List<String> getPictureUrls() {
        List<String> urls = new ArrayList<>();
        List<ProfilePictureItem> pictures = model.getPictures();
        if (pictures != null) {
            for (ProfilePictureItem picture : pictures) {
                urls.add(picture.getUrl());
            }
        }
        return urls;
    }

    /**
     * Maps the pager's current page back to its ProfilePictureItem. Returns null when there are no
     * pictures, which callers treat as nothing to open or as photo 0.
     */
    private ProfilePictureItem getCurrentPicture() {
        List<ProfilePictureItem> pictures = model.getPictures();
        if (pictures == null || pictures.isEmpty()) {
            return null;
        }
        return pictures.get(viewPager.getCurrentItem());
    }

    private void openCurrentPhoto() {
        ProfilePictureItem picture = getCurrentPicture();
        if (picture != null) {
            controller.openPhotoView(picture.getUrl());
        }
    }

    private void updateLikeButton() {
        // The label names the action a tap will take, so a liked profile shows "unlike".
        btnLike.setText(model.isLiked() ? R.string.profile_unlike : R.string.profile_like);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_like_button:
                toggleLike();
                break;
            case R.id.profile_message_button:
                controller.openSendMessage(model);
                break;
            case R.id.profile_report_button:
                showReportDialog();
                break;
        }
    }

    /**
     * The button flips at once, without waiting for the answer, as swiping does.
     */
    private void toggleLike() {
        // The request is chosen from the state before the flip. For example, a liked profile sends
        // unlikeUser; isLiked then becomes false, and the label switches to "like".
        int userId = model.getUserId();
        if (model.isLiked()) {
            controller.unlikeUser(userId);
        } else {
            controller.likeUser(userId);
        }
        model.setLiked(!model.isLiked());
        updateLikeButton();
    }

    private void showReportDialog() {
        // A fresh dialog each time. Its report and block choices come back to
        // onReportButtonClicked and onBlockButtonClicked.
        ReportDialog dialog = new ReportDialog();
        dialog.setListener(this);
        dialog.show(getFragmentManager());
    }

    /**
     * Reports the photo on show; 0 when the profile has no photos.
     */
    @Override
    public void onReportButtonClicked() {
        ProfilePictureItem picture = getCurrentPicture();
        int photoNumber = picture != null ? picture.getNumber() : 0;
        controller.openReportView(model, photoNumber);
    }

    @Override
    public void onBlockButtonClicked() {
        // The view closes only when the block answer reports success, in onResult.
        controller.blockUser(model.getUserId());
    }

    @Override
    public void onRateProfileButtonClicked(int rating) {
        controller.rateProfile(model.getUserId(), rating);
    }

    @Override
    public <M extends Serializable> void onResult(RequestResult result) {
        // Answers for other requests, and failed ones, are ignored here. optBoolean gives false
        // when "success" is absent.
        String uri = result.getUri();
        boolean success = result.getResponse().optBoolean("success");
        if (uri.equals(ProfileController.VOTE_URI) && success) {
            showToast(R.string.profile_rated);
        } else if (uri.equals(ProfileController.BLOCK_USER_URI) && success) {
            showToast(R.string.profile_blocked);
            closeView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_profile;
    }

    @Override
    protected int getTitleBarLeftImageId() {
        return R.drawable.top_back;
    }

    @Override
    protected void onTitleLeftImageClicked() {
        closeView();
    }

    @Override
    protected String getViewTitle() {
        // The title is the user's name, set while updating the UI.
        return null;
    }
}
