package org.pelrirel.elmaz.controllers.command;

import org.json.JSONObject;

/**
 * This class defines the results of the *RequestCommand*. Its field
 * *viewAndModel* is set by the *ControllerCommand* after a successful request.
 */
public class RequestResult extends CommandResult {

	/**
	 * Stays null when the request failed with an IOException.
	 */
	private JSONObject response;
	private String uri;
	/**
	 * Null until ControllerCommand has checked the response and built the view and model.
	 */
	private ViewAndModel viewAndModel;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public JSONObject getResponse() {
		return response;
	}

	public void setResponse(JSONObject response) {
		this.response = response;
	}

	public ViewAndModel getViewAndModel() {
		return viewAndModel;
	}

	public void setViewAndModel(ViewAndModel viewAndModel) {
		this.viewAndModel = viewAndModel;
	}

}
