/*
 * Shows a single message and lets the user reply to it or open the sender's profile. load() reads
 * the message id from the hosting Activity's intent and asks the controller for that message.
 * updateUI() then copies the model's sender, title, date and text into the views found once in
 * initUI(). The view itself is the click listener for the thumbnail and the reply button, and
 * onClick routes each id to a controller call.
 */
package org.pelrirel.elmaz.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.MessagesController;
import org.pelrirel.elmaz.model.messages.Message;
import org.pelrirel.elmaz.model.messages.MessageReceived;
import org.pelrirel.elmaz.util.AppDataUtil;
import org.pelrirel.elmaz.util.Constants;
import org.pelrirel.elmaz.util.ImageUtil;

public class MessageView extends AbstractView<Message, MessagesController> {

	private TextView tvTitle;
	private TextView tvDate;
	private TextView tvMessage;
	private ImageView ivThumbnail;
	private Button btnReply;

	@Override
	protected void onTitleLeftImageClicked() {
		closeView();
	}

	@Override
	protected void initUI() {
		// Find the views by their ids
		tvTitle = (TextView) viewRoot.findViewById(R.id.message_title);

		tvDate = (TextView) viewRoot.findViewById(R.id.message_date);

		tvMessage = (TextView) viewRoot.findViewById(R.id.message_text);

		ivThumbnail = (ImageView) viewRoot
				.findViewById(R.id.message_thumbnail);
		ivThumbnail.setOnClickListener(this);

		btnReply = (Button) viewRoot.findViewById(R.id.message_reply_button);
		btnReply.setOnClickListener(this);
	}

	@Override
	protected void updateUI() {
		// The account type carried by the message model refreshes the extra status before anything
		// is shown.
		AppDataUtil.updateExtraStatus(model.getAccountType());

		viewTitle.setText(model.getUser());
		tvTitle.setText(model.getTitle());
		tvDate.setText(model.getDate());
		tvMessage.setText(model.getText());

		// Admin messages show the bundled app icon instead of a downloaded thumbnail.
		if (model.getUserId() != Constants.ADMIN_ID) {
			ImageUtil.loadThumbnail(model.getThumbnail(), ivThumbnail, context);
		} else {
			ivThumbnail.setImageResource(R.mipmap.app_icon);
		}

		updateReplyButton();
	}

	private void updateReplyButton() {
		// Only MessageReceived models show the reply button; nothing here hides it, so for any
		// other model its visibility is whatever the layout set.
		if (model instanceof MessageReceived) {
			// The user can reply to received messages
			btnReply.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {

			case R.id.message_reply_button:
				// The whole current model is handed over, so the send view gets the message being
				// replied to.
				controller.openSendMessageView(model);
				break;
			case R.id.message_thumbnail:
				// This uses the model's user id even for admin messages.
				int userId = model.getUserId();
				controller.openUserProfile(userId);
				break;
		}
	}

	@Override
	public void load() {
		// The context must be an Activity, and its intent must carry an extras bundle with an "id"
		// string; getExtras() returns null when there are none, which would throw here.
		String messageId = ((Activity) context).getIntent().getExtras()
				.getString("id");
		controller.viewMessageReceived(messageId);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_message;
	}

	@Override
	protected int getTitleBarLeftImageId() {
		return R.drawable.top_back;
	}

	@Override
	protected String getViewTitle() {
		// Not used! The view title is set while updating the UI
		return null;
	}

}
