/*
 * Variant of ElmazExtraView for MainView screens: it loads its data only while no model is
 * present, relaunches the main activity after a purchase, shows no left title image and ignores
 * back presses.
 */
package org.pelrirel.elmaz.view;

public class ElmazExtraMainView extends ElmazExtraView implements MainView {

    @Override
    public void onViewDisplayed() {
        if (model == null) {
            controller.loadElmazExtraMain();
        }
    }

    @Override
    protected void onPurchaseSuccess(String productId, String purchaseData) {
        super.onPurchaseSuccess(productId, purchaseData);
        relaunchMainActivityIfPurchased();
    }

    @Override
    protected int getTitleBarLeftImageId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
    }

}
