/*
 * Groups payment plans by channel, plus a list of info Items for display. The constructor takes a
 * Credits.CreditPlans, reuses its plan lists and turns each info string into an Item, so plans
 * from credits end up in the same shape as those Gson reads for ElmazExtra.
 */
package org.pelrirel.elmaz.model.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Filled by Gson as ElmazExtra's elmazExtra, or built from the credits' CreditPlans.
 */
public class PaymentPlans implements Serializable {

    public static class Item implements Serializable {

        private String type;
        private String text;
        private String title;

        /**
         * Sets type to an empty string rather than null; title stays null because no title is
         * passed in.
         */
        public Item(String text) {
            this.text = text;
            type = "";
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    //Google
    private List<PaymentPlan> google;

    //ePay
    private List<PaymentPlan> epay;

    //sms
    private List<PaymentPlan> sms;

    // Message describing elmaz operations
    private List<Item> info;

    // PayPal
    private List<PaymentPlan> paypal;

    //GATE 2 SHOP
    private List<PaymentPlan> gate2shop;

    public PaymentPlans(Credits.CreditPlans vipServices) {
        // These are the very list objects CreditPlans returns, not copies, so a change to one
        // shows in the other; a list the JSON lacked stays null here.
        this.google = vipServices.getGoogle();
        this.epay = vipServices.getEpay();
        this.sms = vipServices.getSms();
        this.paypal = vipServices.getPaypal();
        this.gate2shop = vipServices.getGate2shop();
        this.info = new ArrayList<>();
        // getInfo must not return null, or the loop throws NullPointerException. Each string
        // becomes one Item in the same order, for example ["a", "b"] gives two Items with texts
        // "a" and "b" and type "".
        for (String item : vipServices.getInfo()) {
            info.add(new Item(item));
        }
    }

    public List<PaymentPlan> getGoogle() {
        return google;
    }

    public List<PaymentPlan> getEpay() {
        return epay;
    }

    public List<PaymentPlan> getSms() {
        return sms;
    }

    public List<Item> getInfo() {
        return info;
    }

    public List<PaymentPlan> getPaypal() {
        return paypal;
    }

    public List<PaymentPlan> getGate2shop() {
        return gate2shop;
    }
}
