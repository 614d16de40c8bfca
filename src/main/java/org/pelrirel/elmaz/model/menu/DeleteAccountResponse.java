/*
 * Single flag for whether an account delete succeeded, read from the JSON key "successDelete"; if
 * the key is missing it stays false.
 */
package org.pelrirel.elmaz.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeleteAccountResponse implements Serializable{
	
	@SerializedName("successDelete")
	private boolean successDelete;
	
	public boolean isSuccessDelete ( ) {
		return successDelete;
	}
	
	public void setSuccessDelete ( boolean success ) {
		this.successDelete = success;
	}
	
}
