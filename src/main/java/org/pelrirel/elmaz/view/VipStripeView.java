package org.pelrirel.elmaz.view;

import org.pelrirel.elmaz.R;

/**
 * Activation of VIP stripe with one of its plans, paid for with credits.
 */
public class VipStripeView extends AbstractVipView {

    @Override
    protected String getViewTitle() {
        return getString(R.string.vip_stripe);
    }

    @Override
    protected void activateVipService(int vipPlan) {
        controller.activateVipStripe(vipPlan);
    }
}
