/*
 * Drives the paid-feature screens: loading plan and service lists, opening service detail screens,
 * activating services, and fetching or confirming payment-provider data. The loaders build
 * ControllerCommands that name a view and a model class. The activation calls send only a plan or
 * a signed purchase and keep ControllerCommand's default handling of the reply. The
 * payment-provider calls override onResult: each parses the reply with JsonUtil into a billing
 * model and passes it to viewCallback.onUpdate. The open methods make no request and need the
 * callback to be a DispatcherActivity.
 */
package org.pelrirel.elmaz.controllers;

import java.io.Serializable;

import org.pelrirel.elmaz.activity.DispatcherActivity;
import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.billing.EpayInfo;
import org.pelrirel.elmaz.model.billing.Gate2ShopInvoice;
import org.pelrirel.elmaz.model.billing.PaypalToken;
import org.pelrirel.elmaz.model.billing.PaypalTransactionResponse;
import org.pelrirel.elmaz.model.menu.Credits;
import org.pelrirel.elmaz.model.menu.ElmazExtra;
import org.pelrirel.elmaz.model.menu.PaymentPlan;
import org.pelrirel.elmaz.model.menu.VipService;
import org.pelrirel.elmaz.model.menu.VipServices;
import org.pelrirel.elmaz.util.JsonUtil;
import org.pelrirel.elmaz.view.CreditsView;
import org.pelrirel.elmaz.view.ElmazExtraMainView;
import org.pelrirel.elmaz.view.ElmazExtraView;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.VipMessagesView;
import org.pelrirel.elmaz.view.VipProfileView;
import org.pelrirel.elmaz.view.VipServicesView;
import org.pelrirel.elmaz.view.VipStripeView;

public class VipServiceController extends AbstractController {
    /**
     * These are relative endpoint paths given to RequestCommand; ELMAZ_EXTRA_URI is the only one
     * used by more than one method, since both Elmaz Extra loaders share it.
     */
    private static final String VIP_SERVICES_URI = "get/vipservices";
    private static final String CREDITS_URI = "get/paymentsplans/vipservices";
    private static final String ELMAZ_EXTRA_URI = "get/paymentsplans/elmazextra";
    private static final String ACTIVATE_VIP_MESSAGES_URI = "put/vipactivation/messages";
    private static final String ACTIVATE_VIP_PROFILE_URI = "put/vipactivation/profile";
    private static final String ACTIVATE_VIP_STRIPE_URI = "put/vipactivation/stripe";
    private final static String PAYPAL_TOKEN = "common/paypal/getToken";
    private final static String PAYPAL_NONCE = "common/paypal/transaction";
    private static final String GATE2SHOP_INVOICE = "get/paymentsplans/g2sinvoce";
    private final static String EPAY_INFO = "get/paymentsplans/epayinvoce";
    private final static String ACTIVATE_VIP_SERVICE_URI = "common/androidpayment/validate";

    /**
     * This has the same endpoint and model as loadElmazExtraMain; the two differ only in their
     * target view and in the pre-call hook.
     */
    public void loadElmazExtra() {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return ElmazExtraView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return ElmazExtra.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context).build();
                return new RequestCommand(params, ELMAZ_EXTRA_URI);
            }
        }.execute();
    }

    public void loadElmazExtraMain() {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return ElmazExtraMainView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return ElmazExtra.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context).build();
                return new RequestCommand(params, ELMAZ_EXTRA_URI);
            }

            // This replaces the pre-call step with an empty body, so whatever ControllerCommand
            // does there by default is skipped for this load only.
            @Override
            protected void onPrepareAsyncCall() {
            }
        }.execute();
    }

    public void loadVipServices() {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return VipServicesView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return VipServices.class;
            }

            @Override
            public RequestCommand getCommand() {
                // No parameters beyond the base ones, and likewise for loadCredits below; the
                // reply is matched to VipServices and VipServicesView.
                String params = new RequestParamsBuilder(context).build();
                return new RequestCommand(params, VIP_SERVICES_URI);
            }
        }.execute();
    }

    public void loadCredits() {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return CreditsView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return Credits.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context).build();
                return new RequestCommand(params, CREDITS_URI);
            }
        }.execute();
    }

    public void openVipMessages(VipService info) {
        // This opens a screen locally without any request, passing info to the view as given; the
        // callback must be a DispatcherActivity or the cast throws.
        DispatcherActivity activity = (DispatcherActivity) callback;
        activity.openView(VipMessagesView.class, info);
    }

    public void openVipProfile(VipService info) {
        // Same pattern as openVipMessages, but it targets the VIP profile screen.
        DispatcherActivity activity = (DispatcherActivity) callback;
        activity.openView(VipProfileView.class, info);
    }

    public void openVipStripe(VipService info) {
        // Same pattern again, but for the VIP stripe screen.
        DispatcherActivity activity = (DispatcherActivity) callback;
        activity.openView(VipStripeView.class, info);
    }

    public void activateVipService(final String purchaseData, final String dataSignature) {

        // The caller's purchase data and its signature are forwarded unchanged as signedData and
        // signature, and no view or model class is named, so the reply gets ControllerCommand's
        // default handling.
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("signedData", purchaseData);
                builder.add("signature", dataSignature);
                String params = builder.build();
                return new RequestCommand(params, ACTIVATE_VIP_SERVICE_URI);
            }
        }.execute();
    }

    /**
     * The three activate methods differ only in their endpoint; each sends the chosen plan under
     * the key plan, while the payment-provider calls below use planId.
     */
    public void activateVipMessages(final int plan) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context).add("plan", plan).build();
                return new RequestCommand(params, ACTIVATE_VIP_MESSAGES_URI);
            }
        }.execute();
    }

    public void activateVipProfile(final int plan) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context).add("plan", plan).build();
                return new RequestCommand(params, ACTIVATE_VIP_PROFILE_URI);
            }
        }.execute();
    }

    public void activateVipStripe(final int plan) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context).add("plan", plan).build();
                return new RequestCommand(params, ACTIVATE_VIP_STRIPE_URI);
            }
        }.execute();
    }

    public void getEpayInfo(final int plan) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                // Here the same kind of int goes under planId; getEpayInfo(3), for example, adds
                // planId=3.
                String params = new RequestParamsBuilder(context).add("planId", plan).build();
                return new RequestCommand(params, EPAY_INFO);
            }

            @Override
            protected void onResult(RequestResult result) {
                // Instead of naming a view and model class, this parses the reply directly into
                // EpayInfo and hands it to the current view through viewCallback.
                EpayInfo model = JsonUtil.deserialize(result.getResponse(), EpayInfo.class);
                viewCallback.onUpdate(model);
            }
        }.execute();
    }

    public void getPaypalToken() {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                // Only the base parameters are sent, since fetching the token needs no plan.
                String params = new RequestParamsBuilder(context).build();
                return new RequestCommand(params, PAYPAL_TOKEN);
            }

            @Override
            protected void onResult(RequestResult result) {
                PaypalToken model = JsonUtil.deserialize(result.getResponse(), PaypalToken.class);
                viewCallback.onUpdate(model);
            }
        }.execute();
    }

    /**
     * Sends PayPal's payment nonce for the chosen plan; the reply is parsed as a
     * PaypalTransactionResponse and given to the current view.
     */
    public void sendPaypalNonce(final String nonce, final int plan) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                // Both values are chained into one parameter string, with the nonce under nonce
                // and the plan under planId.
                String params = new RequestParamsBuilder(context).add("nonce", nonce).add("planId", plan).build();
                return new RequestCommand(params, PAYPAL_NONCE);
            }

            @Override
            protected void onResult(RequestResult result) {
                // The reply is parsed as PaypalTransactionResponse and delivered the same way as
                // the other provider replies.
                PaypalTransactionResponse model = JsonUtil.deserialize(result.getResponse(), PaypalTransactionResponse.class);
                viewCallback.onUpdate(model);
            }
        }.execute();
    }

    public void getGate2ShopInvoice(final PaymentPlan paymentPlan) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                // The id is taken from the PaymentPlan object, so a null paymentPlan throws inside
                // getCommand.
                String params = new RequestParamsBuilder(context).add("planId", paymentPlan.getId()).build();
                return new RequestCommand(params, GATE2SHOP_INVOICE);
            }

            @Override
            protected void onResult(RequestResult result) {
                // The reply is parsed into Gate2ShopInvoice and passed to viewCallback.onUpdate,
                // like the other provider replies.
                Gate2ShopInvoice model = JsonUtil.deserialize(result.getResponse(), Gate2ShopInvoice.class);
                viewCallback.onUpdate(model);
            }
        }.execute();
    }
}
