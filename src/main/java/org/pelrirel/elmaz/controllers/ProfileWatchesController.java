/*
 * Loads paged lists of the profiles the user has viewed and of the profiles that viewed the user.
 * Both lists are parsed into ProfileWatches but shown in different views. The page argument is
 * sent unchanged, and opening a listed user hands off to a ProfileController.
 */
package org.pelrirel.elmaz.controllers;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.menu.ProfileWatches;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.TheyWatchProfileView;
import org.pelrirel.elmaz.view.YouWatchProfileView;

public class ProfileWatchesController extends AbstractController {

    private static final String YOU_WATCH_PROFILE_URI = "page/watchprofile/you";
    private static final String THEY_WATCH_PROFILE_URI = "page/watchprofile/they";

    /**
     * Sends only the requested page number. No paging state is kept here, so callers track and
     * pass the page they want.
     */
    public void loadYouWatchProfile(final int page) {
        new ControllerCommand(context, callback) {

            @Override
            public Class<? extends IOView> getViewClass() {
                return YouWatchProfileView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return ProfileWatches.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("page", page);
                String params = builder.build();
                return new RequestCommand(params, YOU_WATCH_PROFILE_URI);
            }
        }.execute();
    }

    /**
     * Same as the you-watch load except for the view class and the endpoint.
     */
    public void loadTheyWatchProfile(final int page) {
        new ControllerCommand(context, callback) {

            @Override
            public Class<? extends IOView> getViewClass() {
                return TheyWatchProfileView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return ProfileWatches.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("page", page);
                String params = builder.build();
                return new RequestCommand(params, THEY_WATCH_PROFILE_URI);
            }
        }.execute();
    }

    /**
     * Creates a ProfileController on each call and copies this controller's callback and context
     * into it first, because its command reads them.
     */
    public void openUserProfile(int userId) {
        ProfileController profileController = new ProfileController();
        profileController.setCallback(callback);
        profileController.setContext(context);
        profileController.openUserProfile(userId);
    }
}
