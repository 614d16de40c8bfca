/*
 * Fetches pages of user overviews for the swipe screen and forwards like and open-profile actions
 * to a ProfileController. getUsers builds a ControllerCommand that names SwipeView and
 * UserOverviews and sends the page number plus a city flag. The other two methods each create a
 * fresh ProfileController that carries this controller's callback and context.
 */
package org.pelrirel.elmaz.controllers;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.swipe.UserOverviews;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.SwipeView;

public class SwipeController extends AbstractController {
    private static final String USER_OVERVIEWS_URI = "page/useroverviews/get";

    public void getUsers(final int page, final boolean ignoreCity) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return SwipeView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return UserOverviews.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("page", page);
                // The boolean is sent as a number: true becomes ignoreCity=1 and false becomes
                // ignoreCity=0.
                builder.add("ignoreCity", ignoreCity ? 1 : 0);
                String params = builder.build();
                return new RequestCommand(params, USER_OVERVIEWS_URI);
            }
        }.execute();
    }

    public void likeUser(int userId) {
        // The callback and context are set before likeUser so the delegated command runs with this
        // controller's callback and context.
        ProfileController pc = new ProfileController();
        pc.setCallback(callback);
        pc.setContext(context);
        pc.likeUser(userId);
    }

    public void openUserProfile(int userId) {
        // Same hand-off as likeUser, but it opens the profile instead.
        ProfileController pc = new ProfileController();
        pc.setCallback(callback);
        pc.setContext(context);
        pc.openUserProfile(userId);
    }
}
