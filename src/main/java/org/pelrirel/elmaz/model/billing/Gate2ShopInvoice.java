/*
 * Serializable holder of a single Gate2Shop url string.
 */
package org.pelrirel.elmaz.model.billing;

import java.io.Serializable;

public class Gate2ShopInvoice implements Serializable {

    private String gate2shopUrl;

    public String getGate2shopUrl() {
        return gate2shopUrl;
    }
}
