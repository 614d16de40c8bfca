/*
 * Ignores the first broadcast delivered to this receiver and only sets a flag. Each later delivery
 * calls the abstract onReceive().
 */
package org.pelrirel.elmaz.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class NetworkListener extends BroadcastReceiver {

	private boolean isRegistered;
	
	public abstract void onReceive();

	@Override
	public void onReceive(Context context, Intent intent) {
		if(isRegistered){
			onReceive();
		}
		else {
			isRegistered = true;
		}
	}
}
