/*
 * Combined result of an account deletion: whether the password check passed, whether the delete
 * succeeded, and a message. The defaults are false, false and an empty string, so a fresh object
 * reports failure with no text.
 */
package org.pelrirel.elmaz.model.menu;

import java.io.Serializable;

public class DeleteAccount implements Serializable{

	private boolean successPasswordCheck = false;
	private boolean successDelete = false;
	private String message = "";
	
	public boolean isSuccessPasswordCheck() {
		return successPasswordCheck;
	}
	public void setSuccessPasswordCheck(boolean successPasswordCheck) {
		this.successPasswordCheck = successPasswordCheck;
	}
	public boolean isSuccessDelete() {
		return successDelete;
	}
	public void setSuccessDelete(boolean successDelete) {
		this.successDelete = successDelete;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
}
