/*
 * PayPal outcome with separate flags for transaction and payment success, so one can succeed while
 * the other fails, plus a message string.
 */
package org.pelrirel.elmaz.model.billing;

import java.io.Serializable;

public class PaypalTransactionResponse implements Serializable {

    private boolean successTransaction;
    private boolean successPayment;
    private String message;

    public boolean isSuccessTransaction() {
        return successTransaction;
    }

    public boolean isSuccessPayment() {
        return successPayment;
    }

    public String getMessage() {
        return message;
    }
}
