/*
 * Purchase screen for the extra membership. It loads data through the controller, lists the
 * model's info items and five plan lists, and saves the account type from every update. A
 * successful purchase sets a local flag and the app-wide extra flag. Afterwards, leaving through
 * back press or closeView restarts MainActivity in a fresh task without animation.
 */
package org.pelrirel.elmaz.view;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.model.menu.ElmazExtra;
import org.pelrirel.elmaz.model.menu.PaymentPlans;
import org.pelrirel.elmaz.model.menu.Plan;
import org.pelrirel.elmaz.util.AppDataUtil;

public class ElmazExtraView extends VipServiceView<ElmazExtra> {

    private boolean purchased;

    @Override
    public void update(ElmazExtra model) {
        // super.update stores the model and queues rendering; the extra status is then saved from
        // the same model.
        super.update(model);
        AppDataUtil.updateExtraStatus(model.getAccountType());
    }

    @Override
    protected String getViewTitle() {
        return getString(R.string.elmaz_extra);
    }

    @Override
    public void load() {
        controller.loadElmazExtra();
    }

    @Override
    protected List<PaymentPlans.Item> getInfo() {
        return model.getElmazExtra().getInfo();
    }

    @Override
    protected List<List<? extends Plan>> getPlans() {
        // Plan lists are added in the fixed order of the five getters, so a list's position
        // identifies its provider.
        List<List<? extends Plan>> plans = new ArrayList<>();
        PaymentPlans vipService = model.getElmazExtra();

        plans.add(vipService.getGoogle());
        plans.add(vipService.getSms());
        plans.add(vipService.getEpay());
        plans.add(vipService.getPaypal());
        plans.add(vipService.getGate2shop());

        return plans;
    }

    @Override
    protected void onPurchaseSuccess(String productId, String purchaseData) {
        super.onPurchaseSuccess(productId, purchaseData);
        // The flag lives in this instance only, so only this screen's exit triggers the relaunch.
        purchased = true;
        ElmazApp.getAppData().setElmazExtra(true);
    }

    @Override
    public void onBackPressed() {
        relaunchMainActivityIfPurchased();
    }

    @Override
    protected void closeView() {
        super.closeView();
        relaunchMainActivityIfPurchased();
    }

    protected void relaunchMainActivityIfPurchased() {
        if (purchased) {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK with CLEAR_TASK finishes every activity in the current task, so the back
            // stack starts from the new MainActivity; the zero transitions that follow suppress
            // the switch animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected int getTitleBarLeftImageId() {
        return R.drawable.swipe_no;
    }
}
