/*
 * Sends a city-name lookup to the searchCityInCountry endpoint. getListOfCities builds an
 * anonymous ControllerCommand from this controller's context and callback and runs it at once with
 * execute. The command names MyProfileView as its view class and PersonalInfo as its model class.
 * Its getCommand builds the request parameters, with cityName as the only added value, and pairs
 * them with the endpoint URI.
 */
package org.pelrirel.elmaz.controllers;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.menu.PersonalInfo;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.MyProfileView;

public class LocationController extends AbstractController {

    private static final String GET_LIST_OF_CITIES_URI_PROFILE = "init/location/searchCityInCountry";

    public void getListOfCities(final String cityName) {
        new ControllerCommand(context, callback) {

            @Override
            public Class<? extends IOView> getViewClass() {
                return MyProfileView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return PersonalInfo.class;
            }

            @Override
            protected RequestCommand getCommand() {
                // The context is taken from the outer controller, because inside the anonymous
                // class "this" means the command.
                RequestParamsBuilder builder = new RequestParamsBuilder(LocationController.this.context);
                builder.add("cityName", cityName);
                String params = builder.build();

                return new RequestCommand(params, GET_LIST_OF_CITIES_URI_PROFILE);
            }
        }.execute();
    }
}
