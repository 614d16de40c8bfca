/*
 * Loads two paged lists, users who like the current profile and profiles the user likes, both as
 * LikeResults but for different views. Opening a profile is handed to a ProfileController. Each
 * list call sends only the page number to its endpoint through an immediately executed
 * ControllerCommand.
 */
package org.pelrirel.elmaz.controllers;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.likes.LikeResults;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.LikesView;
import org.pelrirel.elmaz.view.MyLikesView;

public class LikesController extends AbstractController {

    private static final String THEY_LIKE_PROFILE_URI = "page/likeprofile/they";
    private static final String YOU_LIKE_PROFILE_URI = "page/likeprofile/you";

    /**
     * Users who like this profile; the results are meant for LikesView, while loadMyLikes targets
     * MyLikesView with the same model and parameter.
     */
    public void loadTheirLikes(final int page) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return LikesView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return LikeResults.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context)
                        .add("page", page)
                        .build();
                return new RequestCommand(params, THEY_LIKE_PROFILE_URI);
            }
        }.execute();
    }

    /**
     * Profiles the current user likes; page is passed through unchanged.
     */
    public void loadMyLikes(final int page) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return MyLikesView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return LikeResults.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context)
                        .add("page", page)
                        .build();
                return new RequestCommand(params, YOU_LIKE_PROFILE_URI);
            }
        }.execute();
    }

    /**
     * A fresh ProfileController gets this controller's callback and context before the call, so
     * the profile result reaches the same callback.
     */
    public void openUserProfile(int userId) {
        ProfileController profileController = new ProfileController();
        profileController.setCallback(callback);
        profileController.setContext(context);
        profileController.openUserProfile(userId);
    }

}
