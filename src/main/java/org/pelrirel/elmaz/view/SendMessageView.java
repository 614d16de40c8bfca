/*
 * Screen for writing a message to one user, either as a new message or as a reply that shows the
 * received text. initUI fills the recipient, subject and received-message fields from the
 * SendMessage model. The title-bar buttons and a second body button call sendMessage, which passes
 * the user id, subject, text, received mail id and a VIP flag to the controller. The answer comes
 * back through onResult, keyed by request uri. On success it reports delivery and leaves the
 * screen; on failure it shows an error and re-enables input.
 */
package org.pelrirel.elmaz.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.MessagesController;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.custom.BottomBar;
import org.pelrirel.elmaz.model.messages.SendMessage;
import org.json.JSONObject;

public class SendMessageView extends AbstractView<SendMessage, MessagesController> {

	/**
	 * Both are set in initUI and read on every send, so sendMessage relies on initUI having run.
	 */
	private EditText etSubject, etMessage;

	@Override
	protected void initUI() {
		// With no model there is no recipient, so the view closes before any field below is
		// touched.
		if (!checkModel()) {
			return;
		}
		final EditText etUser = (EditText) viewRoot.findViewById(R.id.message_recipient_input);
		String user = model.getUser();
		etUser.setText(user);
		// The subject and message fields must be found before initReceivedMessageView, which
		// writes the subject and moves focus to one of them.
		etSubject = (EditText) viewRoot.findViewById(R.id.message_subject_input);
		initTextField();
		initSecondMessagesButton();
		initReceivedMessageView(user);
		showSoftKeyboard();
		displayUI();
	}

	@Override
	protected void updateUI() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_send_message;
	}

	@Override
	protected String getViewTitle() {
		return null;
	}

	@Override
	protected int getTitleBarLayoutId() {
		return R.layout.title_bar_send_message;
	}

	@Override
	protected void initViewTitle() {
		super.initViewTitle();
		// One listener serves the three title-bar buttons and tells them apart by view id. Back
		// hides the keyboard before closing, and the two send buttons differ only in the VIP flag.
		final View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.messages_send_back:
					hideSoftKeyboard();
					closeView();
					break;
				case R.id.messages_send_vip:
					sendMessage(true);
					break;
				case R.id.messages_send:
					sendMessage(false);
					break;
				}
			}
		};

		viewTitleBar.findViewById(R.id.messages_send_back).setOnClickListener(listener);
		viewTitleBar.findViewById(R.id.messages_send_vip).setOnClickListener(listener);
		viewTitleBar.findViewById(R.id.messages_send).setOnClickListener(listener);
	}

	@Override
	protected void updateModel(SendMessage model) {
		// Copies the user id from the model the view was opened with into the incoming model
		// before super replaces it, so later sends still go to the same recipient.
		model.setUserId(this.model.getUserId());
		super.updateModel(model);
	}

	private void initTextField() {
		etMessage = (EditText) viewRoot.findViewById(R.id.message_text_input);
	}

	private void initSecondMessagesButton() {
		// The body's second send button does the same as the plain, non-VIP send in the title bar.
		viewRoot.findViewById(R.id.messages_send_second_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessage(false);
			}
		});
	}

	private void initReceivedMessageView(String user) {
		// A non-null title marks a reply. For title "Hi" the subject becomes the reply-to string,
		// a space, then "Hi", and focus goes straight to the message body; otherwise focus starts
		// at the subject.
		String reply = model.getTitle();
		if (reply != null) {
			String text = getString(R.string.messages_reply_to) + " " + reply;
			etSubject.setText(text);
			etMessage.requestFocus();
		} else {
			etSubject.requestFocus();
		}
		String messageReceived = model.getMessageReceived();
		// The received text and its label are filled only in reply mode; the label is the format
		// string with the recipient name put in.
		if (messageReceived != null) {
			((TextView) viewRoot.findViewById(R.id.message_received)).setText(messageReceived);
			((TextView) viewRoot.findViewById(R.id.message_received_label))
					.setText(String.format(getString(R.string.messages_received_label), user));
		}
	}

	private void sendMessage(boolean vip) {
		String messageText = etMessage.getText().toString();
		// Only a completely empty body is rejected, and silently; text made only of whitespace is
		// still sent.
		if (messageText.equals("")) {
			return;
		}
		// The root is disabled before the request so a second send cannot start; only the failure
		// paths in onResult enable it again.
		disableRoot();
		hideSoftKeyboard();
		int userId = model.getUserId();
		String subject = etSubject.getText().toString();
		String mailId = model.getMessageReceivedId();
		controller.sendMessage(userId, subject, messageText, mailId, vip);
	}

	@Override
	public <M extends Serializable> void onResult(RequestResult requestResult) {
		String uri = requestResult.getUri();
		JSONObject response = requestResult.getResponse();
		// Each send mode has its own uri and its own success key, "success" or "successVip". Only
		// a plain-send failure shows the server's reason text, and responses for any other uri are
		// ignored.
		if (uri.equals("common/sendmessage")) {
			if (response.optBoolean("success")) {
				onMessageDeliverSuccess(false);
			} else {
				showToast(response.optString("reason"));
				enableRoot();
			}
		} else if (uri.equals("common/sendmessage/vip")) {
			if (response.optBoolean("successVip")) {
				onMessageDeliverSuccess(true);
			} else {
				onVipMessageDeliverFailure();
			}
		}
	}

	private void onMessageDeliverSuccess(boolean vip) {
		showToast(vip ? R.string.messages_delivered_vip : R.string.messages_delivered);
		// Without a received message the view just closes. In reply mode it asks the hosting
		// activity to open the messages screen, so that activity must implement
		// BottomBar.BottomBarListener or the cast fails.
		if (model.getMessageReceived() == null) {
			closeView();
		} else {
			((BottomBar.BottomBarListener) getActivity()).onMessagesButtonClicked();
		}
	}

	private void onVipMessageDeliverFailure() {
		showToast(R.string.messages_deliver_vip_failure);
		enableRoot();
	}

	private boolean checkModel() {
		if (model == null) {
			closeView();
			return false;
		}
		return true;
	}

}
