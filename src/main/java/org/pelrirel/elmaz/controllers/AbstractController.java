/*
 * Base for the screen controllers. It holds the Android context, the ControllerCallback handed to
 * each ControllerCommand, and an optional ViewCallback for pushing models to a view. Subclasses
 * build parameters with RequestParamsBuilder and run them as anonymous ControllerCommand
 * subclasses, as synchronizeWithFacebook does. setContext and setCallback must be called before a
 * command is created, because each command takes the values current at that moment.
 */
package org.pelrirel.elmaz.controllers;

import android.content.Context;

import java.io.IOException;
import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.HTTPConnection;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.json.JSONObject;

public abstract class AbstractController implements IOController {

	@Override
	public void setCallback(ControllerCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Opens a new HTTPConnection for every call instead of using the http field; an IOException
	 * passes straight to the caller.
	 */
	protected JSONObject doPostRequest(final String params, String serverUri) throws IOException {
		HTTPConnection connection = new HTTPConnection();
		return connection.doPostRequest(params, serverUri);
	}

	protected Context context;
	protected ControllerCallback callback;
	protected HTTPConnection http = new HTTPConnection();
	protected ViewCallback viewCallback;

	public interface ViewCallback {
		public void onUpdate(Serializable model);
	}

	public void setViewCallback(ViewCallback viewCallback) {
		this.viewCallback = viewCallback;
	}
	
	public void synchronizeWithFacebook(final String facebookToken) {
		// Only getCommand is overridden, so the reply is handled by ControllerCommand's default
		// behaviour. The token is sent under the facebookToken key.
		new ControllerCommand(context, callback) {

			@Override
			public RequestCommand getCommand() {
				RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(context);
				paramsBuilder.add(FACEBOOK_TOKEN, facebookToken);
				String params = paramsBuilder.build();
				return new RequestCommand(params, FACEBOOK_SYNCHRONIZE_URI);
			}
		}.execute();
	}
	
	private static final String FACEBOOK_SYNCHRONIZE_URI = "common/facebooklogin/synchronize";
	public static final String FACEBOOK_TOKEN = "facebookToken";
}
