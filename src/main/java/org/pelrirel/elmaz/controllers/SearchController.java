/*
 * Loads paged search results and hands off to the profile and search-settings screens. Each search
 * method builds a one-off ControllerCommand that names SearchView and SearchResults as its view
 * and model classes. In getCommand it builds request parameters holding the page number and pairs
 * them with a fixed endpoint, and execute() then runs the command. The three searches differ only
 * in which endpoint they use. The two open methods create another controller that carries this
 * controller's context and callback.
 */
package org.pelrirel.elmaz.controllers;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.search.SearchResults;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.SearchView;

public class SearchController extends AbstractController {
    /**
     * These are relative endpoint paths, and the search variant is chosen only by which one
     * getCommand passes to RequestCommand.
     */
    private static final String SEARCH_ALL_URI = "page/search/all";
    private static final String SEARCH_ONLINE_URI = "page/search/online";
    private static final String SEARCH_FRESH_URI = "page/search/fresh";

    public void searchAll(final int page) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return SearchView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return SearchResults.class;
            }

            @Override
            public RequestCommand getCommand() {
                // The page number goes in unchecked, so any paging bounds are left to the server;
                // searchAll(2), for example, adds page=2 for page/search/all.
                String params = new RequestParamsBuilder(SearchController.this.context).add("page", page).build();
                return new RequestCommand(params, SEARCH_ALL_URI);
            }
        }.execute();
    }

    public void searchOnline(final int page) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return SearchView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return SearchResults.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(SearchController.this.context).add("page", page).build();
                return new RequestCommand(params, SEARCH_ONLINE_URI);
            }
        }.execute();
    }

    /**
     * Despite its name, this method uses the fresh endpoint; its view, model and parameter shape
     * match the other two searches.
     */
    public void searchNew(final int page) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return SearchView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return SearchResults.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(SearchController.this.context).add("page", page).build();
                return new RequestCommand(params, SEARCH_FRESH_URI);
            }
        }.execute();
    }

    public void openUserProfile(int userId) {
        // A new ProfileController is made on each call, and the callback and context are copied in
        // before openUserProfile so the delegated work runs with this controller's callback and
        // context.
        ProfileController profileController = new ProfileController();
        profileController.setCallback(callback);
        profileController.setContext(context);
        profileController.openUserProfile(userId);
    }

    public void openSearchSettings() {
        // Same hand-off pattern as openUserProfile, but the fresh controller loads the search
        // settings instead.
        SearchSettingsController controller = new SearchSettingsController();
        controller.setCallback(callback);
        controller.setContext(context);
        controller.loadSearchSettings();
    }
}
