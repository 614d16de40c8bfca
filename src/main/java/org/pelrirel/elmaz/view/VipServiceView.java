/*
 * Builds a purchase screen from two abstract sources: getInfo supplies the text rows, and getPlans
 * supplies one plan list per payment method, indexed by PaymentType ordinal. updateUI redraws the
 * info rows, clears the plans and lists the payment methods. Checking a method calls updatePlans,
 * which fills the plan group and, for GOOGLE only, asks the billing service for store titles. The
 * activate button hands the checked plan to pay, which branches on the current paymentType.
 * Controller answers come back through onUpdate and onResult, and the pending fields carry the
 * plan or store purchase from the request to its answer.
 */
package org.pelrirel.elmaz.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.paypal.client.PayPalClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.billing.BillingService;
import org.pelrirel.elmaz.billing.BillingServiceImpl;
import org.pelrirel.elmaz.billing.InAppBillingService;
import org.pelrirel.elmaz.controllers.AbstractController;
import org.pelrirel.elmaz.controllers.VipServiceController;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.model.billing.EpayInfo;
import org.pelrirel.elmaz.model.billing.Gate2ShopInvoice;
import org.pelrirel.elmaz.model.billing.PaypalToken;
import org.pelrirel.elmaz.model.billing.PaypalTransactionResponse;
import org.pelrirel.elmaz.model.billing.SkuDetails;
import org.pelrirel.elmaz.model.menu.PaymentPlan;
import org.pelrirel.elmaz.model.menu.PaymentPlans;
import org.pelrirel.elmaz.model.menu.Plan;

/**
 * Purchase screen: info rows, a choice of payment method (one per plan list) and the plans of the
 * chosen method. Google Play goes through the billing service and the purchase is checked by the
 * server; the other methods go through the controller or show what to do.
 */
public abstract class VipServiceView<M extends Serializable> extends AbstractView<M, VipServiceController>
        implements AbstractController.ViewCallback {

    /**
     * onResult acts only on results whose URI equals this; every other request result is ignored
     * here.
     */
    private static final String ANDROID_PAYMENT_VALIDATE_URI = "common/androidpayment/validate";

    /**
     * One per plan list, in the order of getPlans().
     */
    public enum PaymentType {
        /**
         * The ordinal doubles as the index into getPlans(): GOOGLE reads list 0, SMS list 1,
         * through to GATE2SHOP at list 4, so reordering these constants changes which plans each
         * method shows.
         */
        GOOGLE(R.string.vip_payment_google),
        SMS(R.string.vip_payment_sms),
        EPAY(R.string.vip_payment_epay),
        PAYPAL(R.string.vip_payment_paypal),
        GATE2SHOP(R.string.vip_payment_gate2shop);

        /**
         * String resource shown as the label of this method's radio button.
         */
        private final int textId;

        PaymentType(int textId) {
            this.textId = textId;
        }
    }

    /**
     * Holds one button per plan of the chosen method, each tagged with its Plan object; onClick
     * and updatePlanTexts read those tags back.
     */
    protected RadioGroup radioGroup;
    private RadioGroup paymentMethodGroup;
    private LinearLayout infoLayout;
    /**
     * Set by updatePlans before any plan button exists, so by the time pay runs it names the
     * method whose plans are on screen.
     */
    private PaymentType paymentType;
    /**
     * Created and bound in onCreate and unbound in onDestroy, so it is available for the whole
     * life of the view.
     */
    private BillingService billingService;

    /**
     * The store purchase waiting for the server's check.
     */
    private String pendingProductId, pendingPurchaseData;

    /**
     * The plan being paid through PayPal.
     */
    private PaymentPlan pendingPaypalPlan;

    protected abstract List<PaymentPlans.Item> getInfo();

    protected abstract List<List<? extends Plan>> getPlans();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingService = new BillingServiceImpl();
        billingService.bindService(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billingService.unbindService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_vip_service;
    }

    @Override
    protected void initUI() {
        // Registers this view as the controller's callback, which is how onUpdate and onResult
        // receive payment answers.
        controller.setViewCallback(this);
        infoLayout = (LinearLayout) viewContainer.findViewById(R.id.vip_info);
        paymentMethodGroup = (RadioGroup) viewContainer.findViewById(R.id.payment_method_view);
        // When the check is cleared the group reports an id of -1, which finds no view; the null
        // test skips that case instead of casting a missing tag.
        paymentMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View method = group.findViewById(checkedId);
                if (method != null) {
                    updatePlans((PaymentType) method.getTag());
                }
            }
        });
        radioGroup = (RadioGroup) viewContainer.findViewById(R.id.vip_plans);
        Button activateButton = (Button) viewContainer.findViewById(R.id.vip_activate_button);
        // The view itself handles the click; onClick reacts only to this button's id.
        activateButton.setOnClickListener(this);
    }

    @Override
    protected void updateUI() {
        // The plan group is emptied here and filled again only when updatePaymentMethods checks
        // the first method, which triggers the listener.
        updateInfo();
        radioGroup.removeAllViews();
        updatePaymentMethods();
    }

    private void updateInfo() {
        infoLayout.removeAllViews();
        for (PaymentPlans.Item item : getInfo()) {
            // Inflated without attaching, so it takes infoLayout's layout params and is added
            // explicitly below.
            View row = inflater.inflate(R.layout.view_vip_info_item, infoLayout, false);
            TextView title = (TextView) row.findViewById(R.id.vip_info_title);
            // Only info that comes as objects (Elmaz Extra) has titles.
            if (item.getTitle() != null) {
                title.setText(item.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }
            ((TextView) row.findViewById(R.id.vip_info_text)).setText(item.getText());
            infoLayout.addView(row);
        }
    }

    /**
     * Lists the methods that have plans; the first one is chosen, which shows its plans.
     */
    private void updatePaymentMethods() {
        paymentMethodGroup.removeAllViews();
        List<List<? extends Plan>> plans = getPlans();
        RadioButton first = null;
        for (int i = 0; i < plans.size(); i++) {
            List<? extends Plan> methodPlans = plans.get(i);
            if (methodPlans == null || methodPlans.isEmpty()) {
                continue;
            }
            // For example, if getPlans returns [null, smsPlans, [], paypalPlans], only SMS and
            // PAYPAL get buttons and SMS is checked first. Because i indexes values(), getPlans
            // must return no more lists than PaymentType has constants.
            PaymentType type = PaymentType.values()[i];
            RadioButton method = (RadioButton) inflater.inflate(R.layout.view_vip_payment_method, paymentMethodGroup, false);
            method.setText(type.textId);
            method.setTag(type);
            paymentMethodGroup.addView(method);
            if (first == null) {
                first = method;
            }
        }
        if (first != null) {
            // Checked through the button: RadioGroup.check would call the listener twice.
            first.setChecked(true);
        }
    }

    /**
     * Only methods with a non-null, non-empty list get a button, so the list read here is never
     * null when the call comes from the method listener.
     */
    protected void updatePlans(PaymentType paymentType) {
        this.paymentType = paymentType;
        List<? extends Plan> plans = getPlans().get(paymentType.ordinal());
        radioGroup.removeAllViews();
        // The weight sum equals the plan count, so three plans give a sum of 3 and each button a
        // third of the row.
        radioGroup.setWeightSum(plans.size());
        for (Plan plan : plans) {
            addGroup(plan);
        }
        // Store titles exist only for Google plans; they arrive later and replace the texts that
        // addGroup has just set.
        if (paymentType == PaymentType.GOOGLE) {
            loadSkuDetails(plans);
        }
    }

    /**
     * Adds the plan as a radio button of equal width, carrying the plan as its tag.
     */
    protected void addGroup(Plan plan) {
        RadioButton button = (RadioButton) inflater.inflate(R.layout.view_vip_plan, radioGroup, false);
        button.setText(plan.getText());
        button.setTag(plan);
        radioGroup.addView(button);
    }

    /**
     * The store's titles replace the plan texts once known, less the plan's textToDelete.
     */
    private void loadSkuDetails(final List<? extends Plan> plans) {
        // Product ids are collected in plan order and sent to the store in one request.
        ArrayList<String> skuList = new ArrayList<>();
        for (Plan plan : plans) {
            skuList.add(plan.getProductId());
        }
        billingService.getSkuDetails(skuList, new InAppBillingService.SkuDetailsCallback() {
            @Override
            public void onResult(final List<SkuDetails> skuDetailsList) {
                // The store's callback is not tied to the UI thread, so the button texts are
                // changed on it explicitly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlanTexts(plans, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Matches each store entry to plans by sku equal to productId; plans with no match keep their
     * text. GOOGLE plans must be PaymentPlan for the cast. For example, title "Gold (Store)" with
     * textToDelete " (Store)" becomes "Gold".
     */
    private void updatePlanTexts(List<? extends Plan> plans, List<SkuDetails> skuDetailsList) {
        for (SkuDetails details : skuDetailsList) {
            for (Plan plan : plans) {
                if (details.getSku().equals(plan.getProductId())) {
                    String title = details.getTitle();
                    String textToDelete = ((PaymentPlan) plan).getTextToDelete();
                    plan.setText(textToDelete != null ? title.replace(textToDelete, "") : title);
                }
            }
        }
        // The buttons are refreshed from their tags, which are the same Plan objects updated
        // above.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            button.setText(((Plan) button.getTag()).getText());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_activate_button:
                // With no plan checked the group reports -1, which finds no view, so the click
                // does nothing.
                View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                // Nothing happens until a plan is chosen.
                if (radioButton != null) {
                    // The tag is cast to PaymentPlan because pay needs its product id, SMS content
                    // and number, and plan id.
                    pay((PaymentPlan) radioButton.getTag());
                }
                break;
        }
    }

    private void pay(PaymentPlan plan) {
        switch (paymentType) {
            case GOOGLE:
                // The store shows its own purchase flow; its answer comes back through
                // onActivityResult.
                billingService.getBuyIntent(plan.getProductId());
                break;
            case SMS:
                // SMS needs no server call: the dialog shows the text to send and the number to
                // send it to.
                showDialog(getString(R.string.vip_sms_instructions, plan.getContent(), plan.getNumber()));
                break;
            case EPAY:
                controller.getEpayInfo(plan.getId());
                break;
            case PAYPAL:
                // Kept so that the later nonce and the transaction response can refer to the plan
                // being paid.
                pendingPaypalPlan = plan;
                controller.getPaypalToken();
                break;
            case GATE2SHOP:
                // The invoice comes back through onUpdate, which opens its URL.
                controller.getGate2ShopInvoice(plan);
                break;
        }
    }

    /**
     * Payment answers arrive here off the UI thread.
     */
    @Override
    public void onUpdate(final Serializable model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Answers are told apart by their model class; any other model type is ignored.
                if (model instanceof EpayInfo) {
                    EpayInfo info = (EpayInfo) model;
                    showDialog(getString(R.string.vip_epay_invoice, info.getInvoiceId(), info.getDesc(), info.getPrice(), info.getMin()));
                } else if (model instanceof Gate2ShopInvoice) {
                    String url = ((Gate2ShopInvoice) model).getGate2shopUrl();
                    // The invoice URL is opened in whatever app handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if (model instanceof PaypalToken) {
                    payWithPaypal(((PaypalToken) model).getToken());
                } else if (model instanceof PaypalTransactionResponse) {
                    PaypalTransactionResponse response = (PaypalTransactionResponse) model;
                    if (response.isSuccessPayment()) {
                        // A null purchaseData marks the PayPal path to onPurchaseSuccess, as
                        // opposed to a checked store purchase.
                        onPurchaseSuccess(pendingPaypalPlan.getProductId(), null);
                    }
                    // The server's message is shown whether or not the payment succeeded.
                    notifyMessage(response.getMessage());
                }
            }
        });
    }

    /**
     * PayPal's client turns the token into a payment nonce, which the server charges for the plan.
     */
    private void payWithPaypal(String token) {
        // The nonce is sent together with the id of the plan chosen in pay, which sets
        // pendingPaypalPlan before requesting the token.
        PayPalClient.checkout(token, new PayPalClient.Listener() {
            @Override
            public void onNonce(String nonce) {
                controller.sendPaypalNonce(nonce, pendingPaypalPlan.getId());
            }

            @Override
            public void onCancelled() {
                log("PayPal payment cancelled");
            }
        });
    }

    /**
     * The store's answer to the buy intent comes back through the activity. A completed purchase is
     * sent to the server for checking; the view learns the outcome in onResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled purchase or a missing intent end here with nothing
        // sent.
        if (requestCode != BillingServiceImpl.RC_BILLING || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A missing response code counts as OK, so only an explicit non-OK code stops the
        // purchase.
        int responseCode = data.getIntExtra(BillingServiceImpl.RESPONSE_CODE, BillingServiceImpl.BILLING_RESPONSE_RESULT_OK);
        if (responseCode != BillingServiceImpl.BILLING_RESPONSE_RESULT_OK) {
            return;
        }
        String purchaseData = data.getStringExtra(BillingServiceImpl.RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(BillingServiceImpl.RESPONSE_INAPP_SIGNATURE);
        try {
            // The product id and purchase data are saved before the server call because onResult
            // needs both to consume the purchase.
            pendingProductId = new JSONObject(purchaseData).getString("productId");
            pendingPurchaseData = purchaseData;
            // The server's check is expected back in onResult under ANDROID_PAYMENT_VALIDATE_URI.
            controller.activateVipService(purchaseData, signature);
        } catch (JSONException e) {
            // If the purchase data is not valid JSON, the error is only logged and nothing is sent
            // to the server.
            e.printStackTrace();
        }
    }

    @Override
    public <M extends Serializable> void onResult(RequestResult requestResult) {
        if (ANDROID_PAYMENT_VALIDATE_URI.equals(requestResult.getUri())) {
            JSONObject response = requestResult.getResponse();
            // optBoolean yields false when the key is absent, so a response without "success"
            // counts as a failed check.
            if (response.optBoolean("success")) {
                // The purchase is consumed before subclasses react, using the values saved in
                // onActivityResult.
                consumePurchase(pendingProductId, pendingPurchaseData);
                onPurchaseSuccess(pendingProductId, pendingPurchaseData);
            }
            // optString yields an empty string when there is no message; it is shown on success
            // and failure alike.
            notifyMessage(response.optString("message"));
        }
    }

    /**
     * A paid purchase: the server checked the store purchase (purchaseData) or took the PayPal
     * payment (no purchaseData).
     */
    protected void onPurchaseSuccess(String productId, String purchaseData) {
    }

    /**
     * The checked purchase is consumed, so the product can be bought again. The store's test
     * product has a fixed token.
     */
    private void consumePurchase(String productId, String purchaseData) {
        try {
            // For the store's test product the fixed token is used; otherwise the token is read
            // from the purchase JSON.
            String purchaseToken = BillingServiceImpl.TEST_PURCHASED.equals(productId)
                    ? BillingServiceImpl.TEST_PURCHASE_TOKEN
                    : new JSONObject(purchaseData).getString("purchaseToken");
            billingService.consumePurchase(purchaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onTitleLeftImageClicked() {
        // The title bar's left image closes this screen.
        closeView();
    }
}
