/*
 * Common view of PaymentPlan and VipPlan: a product id and editable display text.
 */
package org.pelrirel.elmaz.model.menu;

public interface Plan {

    String getProductId();

    String getText();

    void setText(String text);
}
