/*
 * Two-step account deletion screen. The first confirm tap sends the typed password to the
 * controller for checking. Once the model reports a successful check, the password views are
 * hidden and the next tap asks the controller to delete the account. When the model reports a
 * successful deletion, the button is disabled and the controller logs the user out; any other
 * reply shows the model's message.
 */
package org.pelrirel.elmaz.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.DeleteAccountController;
import org.pelrirel.elmaz.model.menu.DeleteAccount;

public class DeleteAccountView extends AbstractView<DeleteAccount, DeleteAccountController> {

    private TextView tvPassword;
    private EditText etPassword;
    private Button btConfirm;

    @Override
    protected String getViewTitle() {
        return getString(R.string.delete_account);
    }

    @Override
    protected void initUI() {
        // A fresh model is created here so onConfirmClick has one to query before the first reply
        // arrives.
        model = new DeleteAccount();
        tvPassword = (TextView) viewRoot.findViewById(R.id.delete_account_tv_password);
        etPassword = (EditText) viewRoot.findViewById(R.id.delete_account_et_password);
        btConfirm = (Button) viewRoot.findViewById(R.id.delete_account_bt_confirm);
        btConfirm.setOnClickListener(this);

        displayUI();
    }

    @Override
    protected void updateUI() {
        // The checks run in this order, so a reply reporting deletion success logs out even if the
        // password flag is also set.
        if (model.isSuccessDelete()) {
            btConfirm.setEnabled(false);
            controller.logOut();
        } else if (model.isSuccessPasswordCheck()) {
            hideView(tvPassword);
            hideView(etPassword);
        } else {
            notifyMessage(model.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_account_bt_confirm:
                onConfirmClick();
                break;
        }
    }

    private void onConfirmClick() {
        // The same button serves both steps; the model's password-check flag decides which
        // controller call it makes.
        if (model.isSuccessPasswordCheck()) {
            controller.deleteAccount();
        } else {
            String password = String.valueOf(etPassword.getText());
            controller.checkPassword(password);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_delete_account;
    }
}
