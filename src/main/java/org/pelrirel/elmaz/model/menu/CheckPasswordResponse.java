/*
 * Result of a password check: a success flag and a message. The SerializedName annotations fix the
 * JSON keys, so renaming a field keeps Gson reading the same key. Missing keys leave false and
 * null.
 */
package org.pelrirel.elmaz.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckPasswordResponse implements Serializable{

	@SerializedName("successPasswordCheck")
	private boolean successPasswordCheck;
	@SerializedName("message")
	private String message;
	
	public boolean isSuccessPasswordCheck() {
		return this.successPasswordCheck;
	}

	public void setSuccessPasswordCheck(boolean successPasswordCheck) {
		this.successPasswordCheck = successPasswordCheck;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage ( String message ) {
		this.message = message;
	}
}
