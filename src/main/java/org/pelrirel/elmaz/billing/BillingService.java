/*
 * Adds the connection lifecycle to the billing calls: bind with an activity before any call, and
 * unbind when done.
 */
package org.pelrirel.elmaz.billing;

import android.app.Activity;

public interface BillingService extends InAppBillingService {

	void bindService(Activity activity);

	void unbindService();
}
