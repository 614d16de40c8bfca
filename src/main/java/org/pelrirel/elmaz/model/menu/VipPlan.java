/*
 * A VIP plan identified by an int plan number, with display text; unlike PaymentPlan it carries no
 * product id.
 */
package org.pelrirel.elmaz.model.menu;

import android.text.TextUtils;

public class VipPlan implements Plan {

    private int plan;
    private String text;

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        // Like PaymentPlan, it ignores text that is null, empty or unchanged.
        if (text != null && !TextUtils.isEmpty(text) && !text.equals(this.text)) {
            this.text = text;
        }
    }

    public int getPlan() {
        return plan;
    }

    public void setPlan(int plan) {
        this.plan = plan;
    }

    @Override
    public String getProductId() {
        return null;
    }
}
