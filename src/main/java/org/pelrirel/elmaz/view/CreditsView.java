/*
 * Credits purchase screen on VipServiceView: the credits model supplies info texts and payment
 * plans, and the screen shows those info items followed by five plan lists, one per payment
 * provider.
 */
package org.pelrirel.elmaz.view;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.menu.Credits;
import org.pelrirel.elmaz.model.menu.PaymentPlans;
import org.pelrirel.elmaz.model.menu.Plan;

public class CreditsView extends VipServiceView<Credits>{

    @Override
    protected String getViewTitle() {
        return getString(R.string.credits);
    }

    @Override
    protected List<PaymentPlans.Item> getInfo() {
        List<String> infoTexts = model.getVipServices().getInfo();
        List<PaymentPlans.Item> infoItems = new ArrayList<>(infoTexts.size());
        // Info strings are wrapped one-to-one into items, keeping their order.
        for (String item : infoTexts) {
            infoItems.add(new PaymentPlans.Item(item));
        }
        return infoItems;
    }

    @Override
    protected List<List<? extends Plan>> getPlans() {
        List<List<? extends Plan>> plansList = new ArrayList<>(1);
        // The five lists are added in the fixed order of the getters below, so a list's position
        // identifies its provider.
        PaymentPlans vipServices = new PaymentPlans(model.getVipServices());

        plansList.add(vipServices.getGoogle());
        plansList.add(vipServices.getSms());
        plansList.add(vipServices.getEpay());
        plansList.add(vipServices.getPaypal());
        plansList.add(vipServices.getGate2shop());
        return plansList;
    }

    @Override
    protected int getTitleBarLeftImageId() {
        return R.drawable.top_back;
    }
}
