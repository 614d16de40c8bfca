/*
 * Settings screen that shows push-notification choices, the app language and the account's paid
 * services, and saves changes when the user goes back. load asks the controller for push
 * notifications, and updateUI then fills the text views from the Settings model. Each tapped row
 * is handed to a picker as its text holder. The save path later reads the chosen values back from
 * these views' text, maps them to ids or a language code, and sends only what differs from the
 * model or from the stored language. Facebook synchronization logs in through the Facebook SDK and
 * passes the access token to the controller.
 */
package org.pelrirel.elmaz.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.controllers.SettingsController;
import org.pelrirel.elmaz.custom.picker.PickerDialog;
import org.pelrirel.elmaz.custom.picker.PickerDialogFactory;
import org.pelrirel.elmaz.model.menu.PushNotifications;
import org.pelrirel.elmaz.model.menu.Services;
import org.pelrirel.elmaz.model.menu.Settings;
import org.pelrirel.elmaz.util.LocaleUtil;

public class SettingsView extends AbstractView<Settings, SettingsController> {

    private Button btnFacebookSync, btnFacebookSyncInfo;
    private TextView tvNewMessage, tvNewLikes, tvViews;
    private TextView tvLanguage;
    private TextView tvElmazExtra, tvCredits, tvVipMessages, tvVipProfile, tvVipStripe;
    private TextView tvDeleteAccount;
    /**
     * Created in onCreate. It must exist before any login result arrives, because onActivityResult
     * forwards every result to it.
     */
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFacebookCallbackManager();
    }

    private void initFacebookCallbackManager() {
        callbackManager = CallbackManager.Factory.create();
        // Registering on the shared LoginManager routes login outcomes to this view. Only
        // onSuccess acts, passing the token string to the controller, while cancel and error are
        // only logged.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                String token = result.getAccessToken().getToken();
                controller.synchronizeWithFacebook(token);
            }

            @Override
            public void onCancel() {
                log("Facebook synchronization cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                log(e.toString());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_settings;
    }

    @Override
    protected String getViewTitle() {
        return getString(R.string.settings);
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
        // Push notifications are requested after the base load. updateUI reads both push
        // notifications and services from the model, so both must be present when it runs.
        super.load();
        controller.loadPushNotifications();
    }

    @Override
    protected void initUI() {
        // Only the three notification rows, the language row, the two Facebook buttons and the
        // delete-account row react to clicks. The service rows only display values and are filled
        // by updateServices.
        tvNewMessage = (TextView) viewContainer.findViewById(R.id.settings_new_message);
        tvNewMessage.setOnClickListener(this);
        tvNewLikes = (TextView) viewContainer.findViewById(R.id.settings_new_likes);
        tvNewLikes.setOnClickListener(this);
        tvViews = (TextView) viewContainer.findViewById(R.id.settings_views);
        tvViews.setOnClickListener(this);
        tvLanguage = (TextView) viewContainer.findViewById(R.id.settings_languages);
        tvLanguage.setOnClickListener(this);
        // The language row starts from the app's current language code, turned into a display name
        // by getDisplayLanguage.
        String language = getDisplayLanguage();
        tvLanguage.setText(language);
        btnFacebookSync = (Button) viewContainer.findViewById(R.id.settings_synchronize_facebook_button);
        btnFacebookSync.setOnClickListener(this);
        btnFacebookSyncInfo = (Button) viewContainer.findViewById(R.id.settings_synchronize_facebook_info_button);
        btnFacebookSyncInfo.setOnClickListener(this);
        tvElmazExtra = (TextView) viewContainer.findViewById(R.id.settings_elmaz_extra);
        tvCredits = (TextView) viewContainer.findViewById(R.id.settings_credits);
        tvVipMessages = (TextView) viewContainer.findViewById(R.id.settings_vip_messages);
        tvVipProfile = (TextView) viewContainer.findViewById(R.id.settings_vip_profile);
        tvVipStripe = (TextView) viewContainer.findViewById(R.id.settings_vip_stripe);
        tvDeleteAccount = (TextView) viewContainer.findViewById(R.id.settings_delete_account);
        tvDeleteAccount.setOnClickListener(this);
    }

    @Override
    protected void updateUI() {
        updatePushNotifications();
        updateServices();
    }

    private void updatePushNotifications() {
        PushNotifications pushNotifications = model.getPushNotifications();
        String newMessage = getNotifyText(pushNotifications.getNewMessage());
        tvNewMessage.setText(newMessage);
        String newLikes = getNotifyText(pushNotifications.getTheyLikeYou());
        tvNewLikes.setText(newLikes);
        String views = getNotifyText(pushNotifications.getTheyWatchYou());
        tvViews.setText(views);
    }

    private void updateServices() {
        Services services = model.getServices();
        // Counts are shown as plain numbers, and the VIP flags as the localized yes and no
        // strings.
        int textId = services.isElmazExtra() ? R.string.settings_elmaz_extra_activated : R.string.settings_elmaz_extra_not_activated;
        tvElmazExtra.setText(getString(textId));
        int credits = services.getCredits();
        tvCredits.setText(String.valueOf(credits));
        int vipMessages = services.getVipMessages();
        tvVipMessages.setText(String.valueOf(vipMessages));
        String yes = getString(R.string.yes);
        String no = getString(R.string.no);
        tvVipProfile.setText(services.isVipProfile() ? yes : no);
        tvVipStripe.setText(services.isVipStripe() ? yes : no);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_delete_account:
                controller.openDeleteAccountView();
                break;
            case R.id.settings_new_message:
            // The three notification rows share one picker. Each passes itself as the holder, so
            // the choice is tied to the row that was tapped.
            case R.id.settings_new_likes:
            case R.id.settings_views:
                showPickerDialog((TextView) view);
                break;
            case R.id.settings_languages:
                showLanguagePickerDialog((TextView) view);
                break;
            case R.id.settings_synchronize_facebook_button:
                synchronizeWithFacebook();
                break;
            case R.id.settings_synchronize_facebook_info_button:
                String facebookNoPublications = getString(R.string.settings_facebook_no_publications);
                notifyMessage(facebookNoPublications);
                break;
        }
    }

    private void showPickerDialog(TextView pickerTextHolder) {
        PickerDialogFactory.getNotificationsPicker(pickerTextHolder, context).show(getFragmentManager());
    }

    private void showLanguagePickerDialog(TextView pickerTextHolder) {
        // On dismiss the name is read back from tvLanguage, converted to a language code and sent
        // to the controller at once. The local locale switch waits until saveLanguage runs on
        // back.
        PickerDialogFactory.getLanguagePicker(pickerTextHolder, context, new PickerDialog.PickerDialogListener() {

            @Override
            public void onDismiss() {
                String language = tvLanguage.getText().toString();
                String languageCode = LocaleUtil.getLanguageCode(language, context);
                controller.setLanguage(languageCode);
            }
        }).show(getFragmentManager());
    }

    private String getDisplayLanguage() {
        String language = ElmazApp.getLanguage(context);
        // Codes bg, ro, pl and el have their own names; any other code shows as English.
        switch (language) {
            case "bg":
                return getString(R.string.bulgarian);
            case "ro":
                return getString(R.string.romanian);
            case "pl":
                return getString(R.string.polish);
            case "el":
                return getString(R.string.greek);
            default:
                return getString(R.string.english);
        }
    }

    /**
     * @param notifyId notify id
     * @return the text associated with notifyId
     */
    private String getNotifyText(int notifyId) {
        // Ids are one-based while the options array is zero-based, so id 2 becomes index 1 and id
        // 1 becomes index 0. An id of 0 or below also falls back to the first option.
        String[] options = PickerDialogFactory.getNotifyOptions(context);
        notifyId--;
        return notifyId > 0 ? options[notifyId] : options[0];
    }

    private void synchronizeWithFacebook() {
        // The read-permission list is empty, so the login asks for no extra permissions. The
        // result arrives through onActivityResult and reaches the callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.<String>emptyList());
    }

    @Override
    public void onBackPressed() {
        // Pressing back is what saves the changes; this screen has no separate save button.
        saveSettings();
    }

    private void saveSettings() {
        // With no model loaded the rows never received server values, so nothing is saved.
        if (model != null) {
            savePushNotifications();
            saveLanguage();
        }
    }

    private void savePushNotifications() {
        // Each row's displayed text is mapped back to its option id through the same options array
        // used for display. A request is sent only when at least one id differs from the model.
        String[] options = PickerDialogFactory.getNotifyOptions(context);
        String newMessage = tvNewMessage.getText().toString();
        int newMessageId = PickerDialogFactory.getNotifyTextId(newMessage, options);
        String newLikes = tvNewLikes.getText().toString();
        int newLikesId = PickerDialogFactory.getNotifyTextId(newLikes, options);
        String views = tvViews.getText().toString();
        int viewsId = PickerDialogFactory.getNotifyTextId(views, options);
        if (hasChanges(newMessageId, newLikesId, viewsId)) {
            controller.savePushNotifications(newMessageId, newLikesId, viewsId);
        }
    }

    /**
     * Save selected language if changed
     */
    private void saveLanguage() {
        String language = tvLanguage.getText().toString();
        String languageCode = LocaleUtil.getLanguageCode(language, context);
        String currentLanguage = ElmazApp.getLanguage(context);
        // The steps run in order: refresh application data through the controller, store the code
        // under the "locale" preference, apply it to the app, then restart the main screen so it
        // is rebuilt in the new language. Nothing happens when the code equals the current
        // language.
        if (!languageCode.equals(currentLanguage)) {
            controller.updateApplicationData();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("locale", languageCode).apply();
            ElmazApp.updateApplicationLanguage(languageCode, context);
            restartMainView();
        }
    }

    private void restartMainView() {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the existing activity stack, so no screen built
        // in the old language stays behind. overridePendingTransition(0, 0) removes the switch
        // animation, and the cast requires context to be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Returns true if the push notify options have been changed
     *
     * @param newMessage chosen option for new message
     * @param newLikes   chosen option for new likes
     * @param views      chosen option for new views
     * @return whether the push notify options have been changed
     */
    private boolean hasChanges(int newMessage, int newLikes, int views) {
        // Stays false when no model is loaded, which also keeps savePushNotifications from sending
        // anything.
        boolean hasChanged = false;
        if (model != null) {
            PushNotifications curPushNotifications = model.getPushNotifications();
            int oldMessage = curPushNotifications.getNewMessage();
            int oldLikes = curPushNotifications.getTheyLikeYou();
            int oldViews = curPushNotifications.getTheyWatchYou();
            hasChanged = oldMessage != newMessage || oldLikes != newLikes || oldViews != views;
        }
        return hasChanged;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to callbackManager is what lets the Facebook login result reach the callback
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
