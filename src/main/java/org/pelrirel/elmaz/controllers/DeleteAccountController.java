/*
 * Drives the account-deletion screen in two server calls, a password check and then the delete.
 * Each call is a ControllerCommand that turns the JSON reply into a DeleteAccount model for
 * DeleteAccountView. Calling checkPassword before deleteAccount is left to the view, because
 * deleteAccount sends no password of its own. logOut clears the hosting activity's fragment back
 * stack and then hands over to MenuController's logout.
 */
package org.pelrirel.elmaz.controllers;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.menu.CheckPasswordResponse;
import org.pelrirel.elmaz.model.menu.DeleteAccount;
import org.pelrirel.elmaz.model.menu.DeleteAccountResponse;
import org.pelrirel.elmaz.view.DeleteAccountView;
import org.pelrirel.elmaz.view.IOView;
import org.json.JSONObject;

public class DeleteAccountController extends AbstractController {

	public void checkPassword(final String password) {
		new ControllerCommand(context, callback) {

			@Override
			public Class<? extends IOView> getViewClass() {
				return DeleteAccountView.class;
			}

			@Override
			public Class<? extends Serializable> getModelClass() {
				return DeleteAccount.class;
			}

			@Override
			protected RequestCommand getCommand() {
				RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(context);
				paramsBuilder.add("password", password);
				String params = paramsBuilder.build();
				return new RequestCommand(params, CHECK_PASSWORD_URI);
			}

			@Override
			protected <M> M createModel(JSONObject jsonObject) {
				CheckPasswordResponse checkPasswordResponse = deserialize(jsonObject, CheckPasswordResponse.class);
				Boolean passwordChecked = checkPasswordResponse.isSuccessPasswordCheck();
				String errorMessage = checkPasswordResponse.getMessage();
				DeleteAccount deleteAccount = new DeleteAccount();
				deleteAccount.setSuccessPasswordCheck(passwordChecked);
				if (errorMessage != null && !errorMessage.isEmpty()) {
					deleteAccount.setMessage(errorMessage);
				}
				return (M) deleteAccount;
			}
		}.execute();
	}

	public void deleteAccount() {
		new ControllerCommand(context, callback) {

			@Override
			public Class<? extends IOView> getViewClass() {
				return DeleteAccountView.class;
			}

			@Override
			protected Class<? extends Serializable> getModelClass() {
				return DeleteAccount.class;
			}

			@Override
			protected RequestCommand getCommand() {
				RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(context);
				// No parameters of its own are added, so only what RequestParamsBuilder supplies
				// is sent.
				String params = paramsBuilder.build();
				return new RequestCommand(params, DELETE_ACCOUNT_URI);
			}

			@Override
			protected <M> M createModel(JSONObject jsonObject) {
				DeleteAccountResponse deleteAccountResponse = deserialize(jsonObject, DeleteAccountResponse.class);
				DeleteAccount deleteAccount = new DeleteAccount();
				deleteAccount.setSuccessDelete(deleteAccountResponse.isSuccessDelete());
				return (M) deleteAccount;
			}
		}.execute();
	}

	public void logOut() {
		MenuController controller = new MenuController();
		controller.setContext(context);

		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		// popBackStack only queues a pop, so the count stays the same during the loop. With 3
		// entries, 3 pops are queued, and each removes the top entry when it runs.
		for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
			fragmentManager.popBackStack();
		}
		// Only the context is set on the MenuController, not the callback.
		controller.logOut();
	}

	private static final String CHECK_PASSWORD_URI = "page/deleteaccount/checkPassword";
	private static final String DELETE_ACCOUNT_URI = "page/deleteaccount/delete";
}
