/*
 * Serializable holder of one PayPal token string.
 */
package org.pelrirel.elmaz.model.billing;

import java.io.Serializable;

public class PaypalToken implements Serializable {

    private String token;

    public String getToken() {
        return token;
    }
}
