/*
 * Wraps the activation state of VIP services, read from the JSON key "VipServicesActivation",
 * together with the account type. Only the activation has a setter; accountType is filled by
 * deserialization.
 */
package org.pelrirel.elmaz.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipServices implements Serializable {

    private static final long serialVersionUID = 4867576899973229580L;

    @SerializedName("VipServicesActivation")
    private VipServicesActivation vipServicesActivation;

    private String accountType;

    public VipServicesActivation getVipServicesActivation() {
        return vipServicesActivation;
    }

    public void setVipServicesActivation(VipServicesActivation vipServicesActivation) {
        this.vipServicesActivation = vipServicesActivation;
    }

    public String getAccountType() {
        return accountType;
    }
}
