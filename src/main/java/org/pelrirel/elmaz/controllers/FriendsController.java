/*
 * Loads one page of the friend list for FriendsView and opens a friend's profile. loadFriends
 * sends the page number, and ControllerCommand turns the reply into a Friends model.
 * openUserProfile delegates to a new ProfileController that shares this controller's callback and
 * context.
 */
package org.pelrirel.elmaz.controllers;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.menu.Friends;
import org.pelrirel.elmaz.view.FriendsView;
import org.pelrirel.elmaz.view.IOView;

public class FriendsController extends AbstractController {

    public void loadFriends(final int page) {
        new ControllerCommand(context, callback) {

            @Override
            public Class<? extends IOView> getViewClass() {
                return FriendsView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return Friends.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(context);
                // The page number is sent exactly as given, with no range check here.
                paramsBuilder.add("page", page);
                String params = paramsBuilder.build();
                return new RequestCommand(params, FRIENDS_URI);
            }
        }.execute();
    }

    public void openUserProfile(int userId) {
        // The new controller receives the same callback, so the opened profile is reported to the
        // same receiver as this screen.
        ProfileController controller = new ProfileController();
        controller.setCallback(callback);
        controller.setContext(context);
        controller.openUserProfile(userId);
    }

    private static final String FRIENDS_URI = "page/friends";
}
