package org.pelrirel.elmaz.controllers.command;

/**
 * Outcome of a Command: successful until a failure is recorded, together with its cause.
 */
public class CommandResult {

	/**
	 * Starts true, so a result never marked failed counts as success.
	 */
	private boolean success = true;
	/**
	 * Stays null unless a failure sets it.
	 */
	private Exception exception;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

}
