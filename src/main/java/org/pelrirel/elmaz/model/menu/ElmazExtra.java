/*
 * Gson target that reads its payment plans from the JSON key "ElmazExtra" straight into
 * PaymentPlans, along with the account type; neither field has a setter.
 */
package org.pelrirel.elmaz.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ElmazExtra implements Serializable {

    private static final long serialVersionUID = 7757488374543989649L;

    @SerializedName("ElmazExtra")
    private PaymentPlans elmazExtra;
    private String accountType;

    public PaymentPlans getElmazExtra() {
        return elmazExtra;
    }

    public String getAccountType() {
        return accountType;
    }
}
