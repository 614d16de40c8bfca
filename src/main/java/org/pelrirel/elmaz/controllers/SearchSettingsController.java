/*
 * Reads and writes the user's search preferences through two personalinfo endpoints.
 * loadSearchSettings sends only the base parameters and names SearchSettingsView and
 * SearchSettings for the reply. saveSearchSettings copies the fields of a SearchOptions into the
 * request and leaves the view and model hooks at their ControllerCommand defaults. Both build
 * their parameters inside getCommand from the context.
 */
package org.pelrirel.elmaz.controllers;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.search.SearchOptions;
import org.pelrirel.elmaz.model.search.SearchSettings;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.SearchSettingsView;

public class SearchSettingsController extends AddressController {
    private static final String SAVE_SEARCH_SETTINGS_URI = "put/personalinfo/searchoptions";
    /**
     * Unlike the save endpoint, this one is public, so code outside this class can refer to it.
     */
    public static final String GET_SEARCH_SETTINGS_URI = "get/personalinfo/searchoptions";

    public void loadSearchSettings() {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return SearchSettingsView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return SearchSettings.class;
            }

            @Override
            public RequestCommand getCommand() {
                // No filter fields are added, so only the parameters RequestParamsBuilder derives
                // from the context are sent.
                String params = new RequestParamsBuilder(context).build();
                return new RequestCommand(params, GET_SEARCH_SETTINGS_URI);
            }

        }.execute();
    }

    public void saveSearchSettings(final SearchOptions settings) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                // A null settings would throw on the first getter below, inside getCommand, rather
                // than when saveSearchSettings is called.
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("gender", settings.getGender());
                builder.add("genderPreference", settings.getGenderPreference());
                builder.add("country", settings.getCountry());
                builder.add("area", settings.getArea());
                builder.add("city", settings.getCity());
                builder.add("ageFrom", settings.getAgeFrom());
                builder.add("ageTo", settings.getAgeTo());
                builder.add("heightFrom", settings.getHeightFrom());
                builder.add("heightTo", settings.getHeightTo());
                builder.add("weightFrom", settings.getWeightFrom());
                builder.add("weightTo", settings.getWeightTo());
                // The eleven range and location fields above go in as single values; marriage
                // status is the only multi-valued field, so it goes through addList.
                builder.addList("marriageStatus", settings.getMarriageStatus());

                String params = builder.build();
                return new RequestCommand(params, SAVE_SEARCH_SETTINGS_URI);
            }
        }.execute();
    }
}
