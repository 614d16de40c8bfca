/*
 * Drives the Play Store in-app billing service, AIDL API version 3, for one-time "inapp" products.
 * bindService stores the activity and starts an asynchronous bind. When the connection arrives,
 * setupBillingService asks whether billing is supported and sets isBillingSupported, which gates
 * every public billing call. Product lookups and consumption each run on a new background thread,
 * and lookup results reach SkuDetailsCallback on that thread. getBuyIntent runs on the caller's
 * thread and launches the purchase screen, whose result returns to the activity under RC_BILLING.
 * Failures are only printed to the stack trace, so a failed call produces no callback at all.
 */
package org.pelrirel.elmaz.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.model.billing.SkuDetails;
import org.json.JSONException;

public class BillingServiceImpl implements BillingService {

	/**
	 * Passed as the API version in every service call and in the support check.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	/**
	 * The activity's onActivityResult must match this request code to receive the purchase result.
	 */
	public static final int RC_BILLING = 1001;
	public static final String TEST_PURCHASED = "android.test.purchased";
	private static final String TEST_CANCELED = "android.test.canceled";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	/**
	 * The reply bundles carry these codes under RESPONSE_CODE. getSkuDetailsInternal and
	 * getBuyIntent act only on OK (0); any other code ends the call without notice.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	private static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/**
	 * Made of "inapp:", the app package and the test product id, joined by colons.
	 */
	public static final String TEST_PURCHASE_TOKEN = "inapp:org.pelrirel.elmaz:android.test.purchased";

	/**
	 * Binding is asynchronous. service stays null and isBillingSupported stays false until
	 * onServiceConnected runs, so billing calls made right after bindService return without doing
	 * anything.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			setupBillingService(service);
		}
	};

	private void setupBillingService(IBinder service) {
		try {
			// asInterface wraps the raw binder in a proxy, and calls on that proxy go across
			// processes to the store app.
			this.service = IInAppBillingService.Stub.asInterface(service);
			// BILLING_RESPONSE_RESULT_OK means supported; any other code leaves isBillingSupported false and
			// every billing call does nothing.
			if (this.service.isBillingSupported(API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP) == BILLING_RESPONSE_RESULT_OK) {
				isBillingSupported = true;
			}
		} catch (RemoteException e) {
			// After a RemoteException, isBillingSupported keeps its previous value, which is false
			// on the first connection.
			e.printStackTrace();
		}
	}

	@Override
	public void bindService(Activity activity) {
		this.activity = activity;
		// The explicit package is required because Android 5.0 and later reject implicit service
		// intents in bindService.
		Intent billingServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		billingServiceIntent.setPackage("com.android.vending");
		activity.bindService(billingServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void unbindService() {
		// Unbinding is skipped while service is null, that is, before the first connection or
		// after a disconnect.
		if (service != null) {
			activity.unbindService(serviceConnection);
		}
	}

	@Override
	public void getSkuDetails(final ArrayList<String> skuList, final SkuDetailsCallback callback) {
		// A null or empty list, or unsupported billing, returns without ever invoking the
		// callback.
		if (skuList == null || skuList.isEmpty() || !isBillingSupported) {
			return;
		}

		getSkuDetailsAsync(skuList, callback);
	}

	/**
	 * The service's getSkuDetails call blocks, so it runs on a fresh thread. The callback then
	 * fires on that worker thread, and any UI work must be posted back to the main thread.
	 */
	private void getSkuDetailsAsync(final ArrayList<String> skuList, final SkuDetailsCallback callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getSkuDetailsInternal(skuList, callback);
			}
		}).start();
	}

	private void getSkuDetailsInternal(final ArrayList<String> skuList, final SkuDetailsCallback callback) {
		Bundle querySkuDetails = new Bundle();
		// The product ids go under ITEM_ID_LIST, the key the service reads them from.
		querySkuDetails.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);

		try {
			Bundle skuDetails = service.getSkuDetails(API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP, querySkuDetails);
			int response = skuDetails.getInt(RESPONSE_CODE);
			if (response == BillingServiceImpl.BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> skuDetailsList = skuDetails.getStringArrayList(RESPONSE_SKU_DETAILS_LIST);
				List<SkuDetails> details = new ArrayList<SkuDetails>();
				// Each entry is a JSON string parsed by SkuDetails. A JSONException on any one
				// entry drops the whole list, and the callback is not called.
				for (String skuDetail : skuDetailsList) {
					details.add(new SkuDetails(skuDetail));
				}
				callback.onResult(details);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getBuyIntent(String sku) {
		if (!isBillingSupported) {
			return;
		}

		Bundle buyIntentBundle;
		try {
			buyIntentBundle = service.getBuyIntent(API_VERSION, activity.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				// BUY_INTENT holds a PendingIntent. Its IntentSender is started with an empty
				// fill-in intent and zero flags, and the store's purchase result comes back
				// through the activity's onActivityResult under RC_BILLING.
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), RC_BILLING, new Intent(), 0,
						0, 0);
			}
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by bindService; every later call reads the package name and the launch context from it.
	 */
	private Activity activity;
	/**
	 * Written by the connection callbacks and read from the worker threads without
	 * synchronisation.
	 */
	private IInAppBillingService service;
	private boolean isBillingSupported;

	@Override
	public void consumePurchase(String purchaseToken) {
		if (!isBillingSupported) {
			return;
		}

		consumePurchaseAsync(purchaseToken);
	}

	/**
	 * Consuming a purchase token makes the same inapp product purchasable again. The call blocks,
	 * which is why it runs on its own thread.
	 */
	private void consumePurchaseAsync(final String purchaseToken) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					service.consumePurchase(API_VERSION, activity.getPackageName(), purchaseToken);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
