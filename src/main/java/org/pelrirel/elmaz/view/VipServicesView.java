/*
 * Loads the VIP service list through the controller and shows one row per service that the loaded
 * model contains, plus a row for buying credits. updateModel stores the model and refreshes the
 * account's extra status from its account type before updateUI hides the rows of services that are
 * absent. A click on a service row passes that service's data to the controller, which opens its
 * activation screen; the credits row asks the controller to load credits.
 */
package org.pelrirel.elmaz.view;

import android.view.View;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.VipServiceController;
import org.pelrirel.elmaz.model.menu.VipService;
import org.pelrirel.elmaz.model.menu.VipServices;
import org.pelrirel.elmaz.model.menu.VipServicesActivation;
import org.pelrirel.elmaz.util.AppDataUtil;

/**
 * Lists the VIP services the server offers, each opening its own activation screen, and leads to
 * buying credits, which the services are paid with.
 */
public class VipServicesView extends AbstractView<VipServices, VipServiceController> {

    /**
     * Kept as fields because updateUI shows or hides them on every update.
     */
    private View vipMessages, vipProfile, vipStripe;

    @Override
    protected int getLayoutId() {
        return R.layout.view_vip_services;
    }

    @Override
    protected String getViewTitle() {
        return getString(R.string.vip_services);
    }

    @Override
    protected int getTitleBarLeftImageId() {
        return R.drawable.swipe_no;
    }

    @Override
    protected void onTitleLeftImageClicked() {
        closeView();
    }

    @Override
    public void load() {
        controller.loadVipServices();
    }

    @Override
    protected void updateModel(VipServices model) {
        super.updateModel(model);
        // The account type from this answer refreshes the app-wide extra status.
        AppDataUtil.updateExtraStatus(model.getAccountType());
    }

    @Override
    protected void initUI() {
        vipMessages = viewContainer.findViewById(R.id.vip_services_messages);
        vipMessages.setOnClickListener(this);
        vipProfile = viewContainer.findViewById(R.id.vip_services_profile);
        vipProfile.setOnClickListener(this);
        vipStripe = viewContainer.findViewById(R.id.vip_services_stripe);
        vipStripe.setOnClickListener(this);
        // The credits row is always shown, so it needs no field.
        viewContainer.findViewById(R.id.vip_services_credits).setOnClickListener(this);
    }

    /**
     * A service the server leaves out is not listed.
     */
    @Override
    protected void updateUI() {
        VipServicesActivation services = model.getVipServicesActivation();
        showService(vipMessages, services.getVipMessages());
        showService(vipProfile, services.getVipProfile());
        showService(vipStripe, services.getVipStripe());
    }

    private void showService(View serviceView, VipService service) {
        // GONE also frees the row's space, so the remaining services close up.
        serviceView.setVisibility(service != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_services_messages:
                // The click reads the service from the current model, so it passes whatever the
                // last update contained.
                controller.openVipMessages(model.getVipServicesActivation().getVipMessages());
                break;
            case R.id.vip_services_profile:
                controller.openVipProfile(model.getVipServicesActivation().getVipProfile());
                break;
            case R.id.vip_services_stripe:
                controller.openVipStripe(model.getVipServicesActivation().getVipStripe());
                break;
            case R.id.vip_services_credits:
                controller.loadCredits();
                break;
        }
    }
}
