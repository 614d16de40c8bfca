/*
 * Carries one flag for whether a lost-password request succeeded; it stays false until set or
 * deserialized, so a missing value reads as failure.
 */
package org.pelrirel.elmaz.model.login;

import java.io.Serializable;

public class ForgottenPasswordResponse implements Serializable{

	private static final long serialVersionUID = -9023985074383358240L;
	private boolean successLostPassword;
	
	public boolean isSuccessLostPassword() {
		return successLostPassword;
	}
	public void setSuccessLostPassword(boolean successLostPassword) {
		this.successLostPassword = successLostPassword;
	}
	
}
