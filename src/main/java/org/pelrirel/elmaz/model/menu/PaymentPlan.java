/*
 * One purchasable plan read from JSON: id, product id, display text, price and related strings.
 * Every field except the text is read-only. It implements Plan, so it can be handled through the
 * same text and product-id calls as VipPlan.
 */
package org.pelrirel.elmaz.model.menu;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentPlan implements Plan, Serializable {

    private int id;

    private String productId;

    private String text;

    private String number;

    private String content;

    private String info;

    private String price;

    /**
     * Bound explicitly to the JSON key "textToDelete".
     */
    @SerializedName("textToDelete")
    private String textToDelete;

    public int getId() {
        return id;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        // Keeps the current text when the new value is null, empty or equal to it. For example, if
        // text is "Gold", setText("") leaves "Gold" and setText("Silver") replaces it.
        if (text != null && !TextUtils.isEmpty(text) && !text.equals(this.text)) {
            this.text = text;
        }
    }

    public String getTextToDelete() {
        return textToDelete;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }

    public String getInfo() {
        return info;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "PaymentPlan{" +
                "id=" + id +
                ", productId='" + productId + '\'' +
                ", text='" + text + '\'' +
                ", number='" + number + '\'' +
                ", content='" + content + '\'' +
                ", info='" + info + '\'' +
                ", price='" + price + '\'' +
                ", textToDelete='" + textToDelete + '\'' +
                '}';
    }
}
