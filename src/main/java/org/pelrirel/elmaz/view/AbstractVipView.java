/*
 * Base for VIP purchase screens whose model is a single VipService. It hides the payment method
 * picker, builds one radio button per VIP plan, and when the activate button is tapped it passes
 * the checked plan's number to the subclass's activateVipService. The server reply's message is
 * then shown as a notification.
 */
package org.pelrirel.elmaz.view;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.model.menu.PaymentPlans;
import org.pelrirel.elmaz.model.menu.Plan;
import org.pelrirel.elmaz.model.menu.VipPlan;
import org.pelrirel.elmaz.model.menu.VipService;
import org.json.JSONObject;

public abstract class AbstractVipView extends VipServiceView<VipService> {

    @Override
    protected void initUI() {
        // Renders immediately instead of waiting for update, so the model must already be set, for
        // example through setModel, before the view is created.
        super.initUI();
        viewContainer.findViewById(R.id.payment_method_view).setVisibility(View.GONE);
        updateUI();
        displayUI();
    }

    @Override
    protected List<PaymentPlans.Item> getInfo() {
        List<String> infoTexts = model.getInfo();
        // Each info string is wrapped as one item in the same order, e.g. three strings give three
        // items.
        List<PaymentPlans.Item> infoItems = new ArrayList<>(infoTexts.size());
        for (String item : infoTexts) {
            infoItems.add(new PaymentPlans.Item(item));
        }

        return infoItems;
    }

    @Override
    protected List<List<? extends Plan>> getPlans() {
        // All plans go into one list because this screen has no split by payment type.
        List<List<? extends Plan>> plansList = new ArrayList<>(1);
        plansList.add(model.getPlans());
        return plansList;
    }

    @Override
    protected void updatePlans(VipServiceView.PaymentType paymentType) {
        // The payment type argument is not used. The weight sum equals the plan count, e.g. 3
        // plans give a sum of 3.
        List<VipPlan> plans = model.getPlans();
        radioGroup.setWeightSum(plans.size());
        for (VipPlan plan : plans) {
            addGroup(plan);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_activate_button:
                // With nothing checked the id is -1, findViewById returns null and the tap does
                // nothing; a checked button whose tag is not a VipPlan is ignored too.
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                View radioButton = radioGroup.findViewById(checkedRadioButtonId);
                if (radioButton != null) {
                    Object tag = radioButton.getTag();
                    if(tag instanceof VipPlan) {
                        activateVipService(((VipPlan) tag).getPlan());
                    }
                }
                break;
        }
    }

    @Override
    public <M extends Serializable> void onResult(RequestResult requestResult) {
        JSONObject response = requestResult.getResponse();
        // optString yields an empty string when the reply has no message field.
        String message = response.optString("message");
        notifyMessage(message);
    }

    protected abstract void activateVipService(int vipPlan);

    @Override
    protected int getTitleBarLeftImageId() {
        return R.drawable.top_back;
    }
}
