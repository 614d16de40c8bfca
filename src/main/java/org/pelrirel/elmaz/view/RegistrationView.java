/*
 * Collects the sign-up fields, builds a RegistrationData from them in register, and hands it to
 * LoginController; the answer reaches updateUI as a RegistrationResponse model. The controller's
 * view callback is set to this view first, so city lists loaded after a country change arrive in
 * onUpdate. updateUI then either finishes sign-in or shows the server's message and unlocks the
 * form. The data field keeps the submitted username and password for that sign-in step.
 */
package org.pelrirel.elmaz.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.Serializable;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.LoginController;
import org.pelrirel.elmaz.custom.AddressLayout;
import org.pelrirel.elmaz.custom.picker.PickerDialogFactory;
import org.pelrirel.elmaz.model.login.RegistrationData;
import org.pelrirel.elmaz.model.login.RegistrationResponse;
import org.pelrirel.elmaz.util.AnimationsUtil;
import org.pelrirel.elmaz.util.ProfileUtil;
import org.pelrirel.elmaz.util.SessionUtil;

/**
 * Sign-up form. Facebook registration prefills email and names from the arguments and passes its
 * token on. A successful answer signs the new user in; a failed one shows the server's message.
 */
public class RegistrationView extends AbstractView<RegistrationResponse, LoginController>
        implements AddressLayout.AddressListener {

    /**
     * Argument keys for the Facebook prefill. Only ARG_FB_TOKEN changes what updateUI does.
     */
    private static final String ARG_EMAIL = "registration_view_arg_email";
    private static final String ARG_FIRST_NAME = "registration_view_arg_first_name";
    private static final String ARG_LAST_NAME = "registration_view_arg_last_name";
    private static final String ARG_FB_TOKEN = "fb_token";

    private EditText etUsername;
    private EditText etPassword;
    private EditText etEmail;
    private EditText etFirstName;
    private EditText etLastName;
    private AddressLayout addressLayout;
    private EditText etBirthday;
    private EditText etGender;
    private EditText etSexualPreference;

    /**
     * Replaced on each register call and read in updateUI, so it holds the fields of the latest
     * submission.
     */
    private RegistrationData data;

    @Override
    protected void initUI() {
        // Set before anything can call getCities, so the cities answer has a view to reach.
        controller.setViewCallback(this);
        etUsername = (EditText) viewRoot.findViewById(R.id.registration_username);
        etPassword = (EditText) viewRoot.findViewById(R.id.registration_password);
        etEmail = (EditText) viewRoot.findViewById(R.id.registration_email);
        etFirstName = (EditText) viewRoot.findViewById(R.id.registration_first_name);
        etLastName = (EditText) viewRoot.findViewById(R.id.registration_last_name);
        addressLayout = (AddressLayout) viewRoot.findViewById(R.id.registration_address);
        addressLayout.setFragmentManager(getFragmentManager());
        addressLayout.setAddressListener(this);
        etBirthday = (EditText) viewRoot.findViewById(R.id.registration_birthday);
        // Birthday, gender and preference open pickers on tap, and each picker writes its choice
        // into the field it was given.
        etBirthday.setOnClickListener(this);
        etGender = (EditText) viewRoot.findViewById(R.id.registration_gender);
        etGender.setOnClickListener(this);
        etSexualPreference = (EditText) viewRoot.findViewById(R.id.registration_sexual_preference);
        etSexualPreference.setOnClickListener(this);
        Button btnRegister = (Button) viewRoot.findViewById(R.id.registration_button);
        btnRegister.setOnClickListener(this);
        btnRegister.setOnTouchListener(AnimationsUtil.buttonOnTouchAnimation());

        // Prefill runs before displayUI, so the form appears already filled.
        fillFromFacebook();
        displayUI();
    }

    private void fillFromFacebook() {
        Bundle args = getArguments();
        if (args != null) {
            etEmail.setText(args.getString(ARG_EMAIL));
            etFirstName.setText(args.getString(ARG_FIRST_NAME));
            etLastName.setText(args.getString(ARG_LAST_NAME));
        }
    }

    /**
     * A new user has no photos yet, so the main screen opens on the gallery. After a Facebook
     * registration the gallery also links the token to the account.
     */
    @Override
    protected void updateUI() {
        if (model.isSuccessRegistration()) {
            String sessionId = model.getSessionId();
            // The token's presence in the arguments, not the prefilled fields, decides which
            // sign-in path runs.
            String fbToken = getArguments() != null ? getArguments().getString(ARG_FB_TOKEN) : null;
            if (fbToken != null) {
                // The Facebook path stores the session itself and goes straight to the main screen
                // with the token. The other path passes username, password and session id to
                // onLoginSuccess.
                SessionUtil.saveSessionId(sessionId);
                controller.navigateToMainActivity(true, fbToken);
            } else {
                // data still holds the username and password that were sent.
                controller.onLoginSuccess(data.getUserName(), data.getPassword(), sessionId, true);
            }
        } else {
            showToast(model.getMessage());
            // Only the failure path unlocks the form; on success it stays locked while navigation
            // happens.
            enableRoot();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registration_birthday:
                PickerDialogFactory.getBirthdayPicker(etBirthday).show(getFragmentManager());
                break;
            case R.id.registration_gender:
                PickerDialogFactory.getGenderPicker(etGender, context).show(getFragmentManager());
                break;
            case R.id.registration_sexual_preference:
                PickerDialogFactory.getSexualPreferencePicker(etSexualPreference, context).show(getFragmentManager());
                break;
            case R.id.registration_button:
                register();
                break;
        }
    }

    /**
     * The server checks the fields. The root stays disabled until a failure re-enables it.
     */
    private void register() {
        // Ignores taps while a request is in flight, so one form is not sent twice.
        if (!isRootEnabled()) {
            return;
        }
        disableRoot();
        hideSoftKeyboard();

        data = new RegistrationData();
        data.setUserName(etUsername.getText().toString().trim());
        // Unlike the other text fields, the password is not trimmed, so leading or trailing spaces
        // stay part of it.
        data.setPassword(etPassword.getText().toString());
        data.setEmail(etEmail.getText().toString().trim());
        data.setFirstName(etFirstName.getText().toString().trim());
        data.setLastName(etLastName.getText().toString().trim());
        data.setCountry(addressLayout.getCountryId());
        data.setArea(addressLayout.getAreaId());
        int cityId = addressLayout.getCityId();
        data.setCity(cityId);
        if (cityId == 0) { // No city picked from the list, send the typed one.
            data.setCityCustomText(addressLayout.getCity());
        }
        // The picker writes dd.MM.yyyy; an untouched field leaves the date unset.
        String birthday = etBirthday.getText().toString();
        if (!birthday.isEmpty()) {
            // For example, "05.03.1990" splits into day 5, month 3 and year 1990.
            String[] date = birthday.split("\\.");
            data.setBirthDay(Integer.parseInt(date[0]));
            data.setBirthMonth(Integer.parseInt(date[1]));
            data.setBirthYear(Integer.parseInt(date[2]));
        }
        // The shown labels are mapped back to the server's ids through ProfileUtil.
        data.setGender(ProfileUtil.getGenderId(etGender.getText().toString(), context));
        data.setSexualPreference(ProfileUtil.getSexualPreferenceId(etSexualPreference.getText().toString(), context));

        controller.register(data);
    }

    @Override
    public void onCountryChanged(int id) {
        // Fetches cities for the new country; the answer comes back through onUpdate.
        controller.getCities(id);
    }

    @Override
    public void onUpdate(Serializable result) {
        // Called off the main thread once the country's cities have arrived.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addressLayout.updateArea();
                addressLayout.updateCity();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_registration;
    }

    @Override
    protected int getTitleBarLeftImageId() {
        return R.drawable.top_back;
    }

    @Override
    protected void onTitleLeftImageClicked() {
        // Hides the keyboard first so it does not outlive the form.
        hideSoftKeyboard();
        closeView();
    }

    @Override
    protected String getViewTitle() {
        return getString(R.string.registration_title);
    }
}
