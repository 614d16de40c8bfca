/*
 * State of the user's paid services: Elmaz Extra, VIP profile and VIP stripe as on/off flags, and
 * credits and VIP messages as ints. The setters store values without checks, so a negative credit
 * value is not rejected here. Settings holds one of these.
 */
package org.pelrirel.elmaz.model.menu;

import java.io.Serializable;

public class Services implements Serializable {

    private boolean elmazExtra;
    /**
     * credits and vipMessages default to 0 when they are absent or unset.
     */
    private int credits;
    private int vipMessages;
    private boolean vipProfile;
    private boolean vipStripe;


    public boolean isElmazExtra() {
        return elmazExtra;
    }

    public void setElmazExtra(boolean elmazExtra) {
        this.elmazExtra = elmazExtra;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getVipMessages() {
        return vipMessages;
    }

    public void setVipMessages(int vipMessages) {
        this.vipMessages = vipMessages;
    }

    public boolean isVipProfile() {
        return vipProfile;
    }

    public void setVipProfile(boolean vipProfile) {
        this.vipProfile = vipProfile;
    }

    public boolean isVipStripe() {
        return vipStripe;
    }

    public void setVipStripe(boolean vipStripe) {
        this.vipStripe = vipStripe;
    }
}
