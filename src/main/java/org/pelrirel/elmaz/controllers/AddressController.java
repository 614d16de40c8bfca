/*
 * Fetches a single country by id from the init endpoint and swaps the returned Country into the
 * shared country list in ElmazApp's app data. After a successful swap it tells the view through
 * viewCallback. The request runs as a ControllerCommand using this controller's context and
 * callback.
 */
package org.pelrirel.elmaz.controllers;

import java.util.List;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.app.Country;
import org.pelrirel.elmaz.util.JsonUtil;
import org.json.JSONObject;

public abstract class AddressController extends AbstractController {

	public void getCities(final int countryId) {
		new ControllerCommand(context, callback) {
			
			@Override
			public RequestCommand getCommand() {
				return createRequestCommand(countryId);
			}
			
			@Override
			protected void onResult(RequestResult result) {
				JSONObject json = result.getResponse();
				final Country country = JsonUtil.deserialize(json, Country.class);
				List<Country> countryList = ElmazApp.getAppData().getCountries();
				// This replaces the entry with the matching id in place, keeping the list order;
				// for example, if id 5 sits at index 2, the new Country goes to index 2. Only the
				// first match is replaced. If no entry has that id, nothing changes and the view
				// is not notified.
				for (int i = 0; i < countryList.size(); i++) {
					if (countryList.get(i).getId() == countryId) {
						ElmazApp.getAppData().getCountries().remove(i);
						ElmazApp.getAppData().getCountries().add(i, country);
						// null is passed, so the view has to reread the app data itself.
						// viewCallback must have been set through setViewCallback before the reply
						// arrives.
						viewCallback.onUpdate(null);
						break;
					}
				}
			}
		}.execute();
	}
	
	/**
	 * countryId is the only parameter added here.
	 */
	private RequestCommand createRequestCommand(int countryId) {
		RequestParamsBuilder requestBuilder = new RequestParamsBuilder(context);
		requestBuilder.add("countryId", countryId);
		String params = requestBuilder.build();
		return new RequestCommand(params, CITY_URI);
	}
	
	
	private static final String CITY_URI = "init/get/country";
}
