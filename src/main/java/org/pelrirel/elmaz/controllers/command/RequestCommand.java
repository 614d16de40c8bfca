package org.pelrirel.elmaz.controllers.command;

import java.io.IOException;

import org.pelrirel.elmaz.http.HTTPConnection;
import org.json.JSONObject;

/**
 * Sends a POST request with the given parameters to the given uri and wraps
 * the response in a *RequestResult*.
 */
public class RequestCommand implements Command<RequestResult> {

	/**
	 * Request parameters as one preformatted string, sent as the POST body by HTTPConnection.
	 */
	protected String requestParams;
	protected String uri;

	public RequestCommand(String requestParams, String uri) {
		this.requestParams = requestParams;
		this.uri = uri;
	}

	/**
	 * Only IOException is turned into a failed result; other exceptions propagate to the caller.
	 * The uri is recorded only on success.
	 */
	@Override
	public RequestResult execute() {
		RequestResult result = new RequestResult();
		try {
			HTTPConnection connection = new HTTPConnection();
			JSONObject response = connection.doPostRequest(requestParams, uri);
			result.setResponse(response);
			result.setUri(uri);
		} catch (IOException e) {
			result.setException(e);
			result.setSuccess(false);
		}
		return result;
	}

}
