/*
 * Handles another user's profile: loading it, the actions taken on it and the screens reached from
 * it. The actions are like, unlike, block, rate, report message and report photo. Each server
 * action is a ControllerCommand whose getCommand sends the target user id under an action-specific
 * key. Only openUserProfile also names a view and a model and changes how the response is parsed.
 * The local openers pass a model to the DispatcherActivity callback or, for photos, start
 * PhotoActivity from the context.
 */
package org.pelrirel.elmaz.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.DispatcherActivity;
import org.pelrirel.elmaz.activity.PhotoActivity;
import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.messages.SendMessage;
import org.pelrirel.elmaz.model.profile.UserProfile;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.ProfileView;
import org.pelrirel.elmaz.view.ReportView;
import org.pelrirel.elmaz.view.SendMessageView;
import org.json.JSONObject;

public class ProfileController extends AbstractController {

    private static final String GET_OTHER_PROFILE_INFO_URI = "get/otherprofileinfo";
    private static final String LIKE_URI = "page/useroverviews/like";
    private static final String UNLIKE_URI = "page/useroverviews/unlike";
    public static final String REPORT_PHOTO_URI = "common/report/photo";
    public static final String VOTE_URI = "put/vote";
    public static final String BLOCK_USER_URI = "common/block/add";
    public static final String REPORT_MESSAGE_URI = "common/report/message";

    public void openUserProfile(final int userId) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return ProfileView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return UserProfile.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("targetUserId", userId);
                String params = builder.build();
                return new RequestCommand(params, GET_OTHER_PROFILE_INFO_URI);
            }

            // A response with success set to false gives a null model, and a response without that
            // key is parsed normally. The requested userId is then written onto the profile, and
            // openSendMessage later reads it back through getUserId.
            @Override
            protected <M> M createModel(JSONObject json) {
                if (json.has("success") && !json.optBoolean("success")) {
                    return null;
                }
                UserProfile profile = super.createModel(json);
                profile.setUserId(userId);
                return (M) profile;
            }
        }.execute();
    }

    /**
     * Builds a blank message addressed to this profile, so title and reply fields stay unset,
     * unlike a reply started from the messages screen.
     */
    public void openSendMessage(UserProfile userProfile) {
        SendMessage message = new SendMessage();
        message.setUser(userProfile.getName());
        message.setUserId(userProfile.getUserId());
        ((DispatcherActivity) callback).openView(SendMessageView.class, message);
    }

    /**
     * Like and unlike send the same likeId parameter and differ only in endpoint.
     */
    public void likeUser(final int userId) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("likeId", userId);
                String params = builder.build();
                return new RequestCommand(params, LIKE_URI);
            }
        }.execute();
    }

    public void unlikeUser(final int userId) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("likeId", userId);
                String params = builder.build();
                return new RequestCommand(params, UNLIKE_URI);
            }
        }.execute();
    }

    /**
     * Sends the id under blockId; nothing local is changed here.
     */
    public void blockUser(final int userId) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("blockId", userId);
                String params = builder.build();
                return new RequestCommand(params, BLOCK_USER_URI);
            }
        }.execute();
    }

    /**
     * The photo number travels in a Bundle extra named photoNumber next to the profile model, so
     * the report screen has it for reportPhoto.
     */
    public void openReportView(UserProfile profile, int photoNumber) {
        Bundle extras = new Bundle();
        extras.putInt("photoNumber", photoNumber);
        ((DispatcherActivity) callback).openView(ReportView.class, profile, extras);
    }

    /**
     * Both report calls send reportId for the user and reportText; the photo variant adds
     * photoNumber and posts to a different endpoint.
     */
    public void reportMessage(final int userId, final String reportText) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("reportId", userId);
                builder.add("reportText", reportText);
                String params = builder.build();
                return new RequestCommand(params, REPORT_MESSAGE_URI);
            }
        }.execute();
    }
    
    public void reportPhoto(final int userId, final String reportText, final int photoNumber) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("reportId", userId);
                builder.add("reportText", reportText);
                builder.add("photoNumber", photoNumber);
                String params = builder.build();
                return new RequestCommand(params, REPORT_PHOTO_URI);
            }
        }.execute();
    }

    /**
     * The key is voteID with a capital ID, sent next to voteStars; stars goes out as given, with
     * no range check here.
     */
    public void rateProfile(final int userId, final int stars) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("voteID", userId);
                builder.add("voteStars", stars);
                String params = builder.build();
                return new RequestCommand(params, VOTE_URI);
            }
        }.execute();
    }

    /**
     * context must be an Activity.
     */
    public void openPhotoView(String urlPhoto) {
        final Activity activity = (Activity) context;
        Intent i = new Intent(activity, PhotoActivity.class);
        i.putExtra("photo_url", urlPhoto);
        activity.startActivity(i);
        // Called after startActivity so vertical_enter applies to the photo screen; 0 gives the
        // current screen no exit animation.
        activity.overridePendingTransition(R.anim.vertical_enter, 0);
    }
}
