/*
 * Gson target for a credits response whose payment data sits under the JSON key "VipServices".
 * CreditPlans groups plan lists per payment channel, namely Google, ePay, SMS, PayPal and
 * Gate2Shop, plus a list of info strings. The PaymentPlans constructor copies these lists and
 * wraps each info string in its own Item. There are no setters here, so the data comes from
 * deserialization.
 */
package org.pelrirel.elmaz.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Credits implements Serializable {

    private static final long serialVersionUID = 7651132791308886795L;

    @SerializedName("VipServices")
    private CreditPlans vipServices;

    public CreditPlans getVipServices() {
        return vipServices;
    }

    public static class CreditPlans {

        /**
         * Has only the default constructor, so Gson fills text, title and type; title has no
         * setter.
         */
        public static class Item implements Serializable {

            private String text;
            private String title;
            private String type;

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
        private List<String> info;

        // PayPal
        private List<PaymentPlan> paypal;

        //GATE 2 SHOP
        private List<PaymentPlan> gate2shop;

        public List<PaymentPlan> getGoogle() {
            return google;
        }

        public List<PaymentPlan> getEpay() {
            return epay;
        }

        public List<PaymentPlan> getSms() {
            return sms;
        }

        /**
         * Plain strings here; PaymentPlans wraps each one in an Item.
         */
        public List<String> getInfo() {
            return info;
        }

        /**
         * Returns a fresh empty ArrayList on every call, whatever Gson stored in paypal, so a
         * PaymentPlans built from these plans gets an empty, modifiable paypal list.
         */
        public List<PaymentPlan> getPaypal() {
            return new ArrayList<>();
        }

        public List<PaymentPlan> getGate2shop() {
            return gate2shop;
        }
    }
}
