/*
 * Contract a view offers its IOController. The view holds a Serializable model of type M, takes
 * Bundle arguments, and receives controller callbacks through ControllerCallback. It also reacts
 * to messages, network loss and return, back presses, refreshes and loads.
 */
package org.pelrirel.elmaz.view;

import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.IOController;
import org.pelrirel.elmaz.custom.TransitionAnimation;

/**
 * {@link IOController}
 * 
 * As usually the view should be as dumb as
 * possible. (Dumb views)
 *
 */
public interface IOView<M extends Serializable, C extends IOController> extends IOController.ControllerCallback {

	void setModel(M model);
	
	M getModel();
	
	void update(M model);
	
	void setArguments(Bundle args);	
	
	Bundle getArguments();
	
	void notifyMessage(String msg);
	
	boolean isTransparent();
	
	TransitionAnimation getTransitionAnimation();
	
	void onNetworkLost();
	
	void onNetworkReconnect();
	
	void onBackPressed();

	void refresh(Bundle data);

	void load();
	
}
