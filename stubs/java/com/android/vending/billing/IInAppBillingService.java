// Stand-in for Google Play's in-app billing AIDL interface (IInAppBillingService.aidl, API 3),
// which is not served here: the calls BillingServiceImpl makes. Nothing answers the store's bind
// on this machine, so asInterface hands out an in-memory service whatever the binder (Robolectric
// connects the bind with a null one). That service answers BILLING_UNAVAILABLE to every call, so
// nothing is ever bought, unless a test sets its own service with Stub.setTestService.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * Unlike the AIDL-generated Stub, which is an abstract Binder a service extends, this is a
     * plain holder and wraps no binder.
     */
    class Stub {

        private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

        private static final IInAppBillingService UNPAID = new IInAppBillingService() {

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                return unavailable();
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                    String developerPayload) {
                return unavailable();
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
            }

            private Bundle unavailable() {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                return bundle;
            }
        };

        private static IInAppBillingService service = UNPAID;

        public static IInAppBillingService asInterface(IBinder binder) {
            return service;
        }

        /**
         * Tests only: the given service answers from the next connection on; null brings back the
         * unpaid one.
         */
        public static void setTestService(IInAppBillingService testService) {
            service = testService != null ? testService : UNPAID;
        }
    }
}
