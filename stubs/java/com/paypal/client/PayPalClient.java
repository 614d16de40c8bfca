// Stand-in for PayPal's client (a billing service, not served here and not rebuilt). The real one
// shows PayPal's checkout for the token the app's server gives and answers with a payment nonce.
// This one shows nothing and answers "cancelled" to every checkout, so nothing is ever paid, unless
// a test sets the nonce to answer with setTestNonce.
package com.paypal.client;

public final class PayPalClient {

    public interface Listener {
        void onNonce(String nonce);

        void onCancelled();
    }

    private static String testNonce;

    private PayPalClient() {
    }

    /** For tests only: the nonce later checkouts answer with, or null for "cancelled". */
    public static void setTestNonce(String nonce) {
        testNonce = nonce;
    }

    public static void checkout(String token, Listener listener) {
        if (testNonce != null) {
            listener.onNonce(testNonce);
        } else {
            listener.onCancelled();
        }
    }
}
