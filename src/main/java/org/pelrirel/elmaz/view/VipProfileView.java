package org.pelrirel.elmaz.view;

import org.pelrirel.elmaz.R;

/**
 * Activation of VIP profile with one of its plans, paid for with credits.
 */
public class VipProfileView extends AbstractVipView {

    @Override
    protected String getViewTitle() {
        return getString(R.string.vip_profile);
    }

    @Override
    protected void activateVipService(int vipPlan) {
        // The plan number goes to the controller as given.
        controller.activateVipProfile(vipPlan);
    }
}
