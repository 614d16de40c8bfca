/*
 * Serializable holder of four strings for an Epay payment: min, invoice id, price and description,
 * exposed through getters only.
 */
package org.pelrirel.elmaz.model.billing;

import java.io.Serializable;

public class EpayInfo implements Serializable {
    private String min;
    private String invoiceId;
    private String price;
    private String desc;

    public String getMin() {
        return min;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }
}
