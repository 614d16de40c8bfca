/*
 * Groups three VipService entries, for VIP messages, VIP profile and VIP stripe, each bound to a
 * capitalised JSON key. A key missing from the JSON leaves its field null, so callers must check
 * before using it.
 */
package org.pelrirel.elmaz.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipServicesActivation implements Serializable {

    private static final long serialVersionUID = -3571971624485774556L;

    /**
     * Keys are case-sensitive: Gson looks for "VipMessages" in the JSON, not the field name.
     */
    @SerializedName("VipMessages")
    private VipService vipMessages;

    @SerializedName("VipProfile")
    private VipService vipProfile;

    @SerializedName("VipStripe")
    private VipService vipStripe;

    public VipService getVipMessages() {
        return vipMessages;
    }

    public void setVipMessages(VipService vipMessages) {
        this.vipMessages = vipMessages;
    }

    public VipService getVipProfile() {
        return vipProfile;
    }

    public void setVipProfile(VipService vipProfile) {
        this.vipProfile = vipProfile;
    }

    public VipService getVipStripe() {
        return vipStripe;
    }

    public void setVipStripe(VipService vipStripe) {
        this.vipStripe = vipStripe;
    }
}
