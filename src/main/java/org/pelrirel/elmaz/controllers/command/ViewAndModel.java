package org.pelrirel.elmaz.controllers.command;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Defines which view should be created on the screen along with
 * the required model and arguments used to create the view.
 *
 * @param <M> - the model used to display the view
 */
public class ViewAndModel<M extends Serializable> {

	private String viewClassName;
	private M model;
	private Bundle arguments;

	/**
	 * Builds one with no arguments.
	 */
	public ViewAndModel(String viewClassName, M model) {
		this(viewClassName, model, null);
	}

	public ViewAndModel(String viewClassName, M model, Bundle args) {
		setViewClassName(viewClassName);
		this.model = model;
		arguments = args;
	}

	public String getViewClassName() {
		return viewClassName;
	}

	public void setViewClassName(String viewName) {
		this.viewClassName = viewName;
	}

	public M getModel() {
		return model;
	}

	public void setModel(M model) {
		this.model = model;
	}

	public Bundle getArguments() {
		return arguments;
	}

	public void setArguments(Bundle args) {
		this.arguments = args;
	}

}
