package org.pelrirel.elmaz.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.pelrirel.elmaz.ElmazApp;
import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.MessagesController;
import org.pelrirel.elmaz.controllers.command.RequestResult;
import org.pelrirel.elmaz.custom.TabButtonsLayout;
import org.pelrirel.elmaz.model.messages.Message;
import org.pelrirel.elmaz.model.messages.MessageReceived;
import org.pelrirel.elmaz.model.messages.MessageSent;
import org.pelrirel.elmaz.model.messages.Messages;
import org.pelrirel.elmaz.util.AnimationsUtil;
import org.pelrirel.elmaz.util.Constants;
import org.pelrirel.elmaz.util.ImageUtil;
import org.pelrirel.elmaz.util.TimeUtil;

/**
 * Lists received (left tab) and sent (right tab) messages, with a title-bar edit mode for
 * selecting and deleting several messages at once.
 */
public class MessagesView extends
		AbstractTabListView<Messages, Message, MessagesController> implements
		MainView {

	private long lastReceivedMessagesUpdate;
	private long lastSentMessagesUpdate;

	/**
	 * Holds selection counters and edit-mode state across both tabs, so a selection can span
	 * received and sent messages.
	 */
	private Editor editor = new Editor();

	/*
	 * VIEW INIT
	 */

	@Override
	protected void initViewTitle() {
		super.initViewTitle();

		// The edit bar is added beside the normal title bar in the same frame; the editor
		// cross-fades between the two.
		View editTitleView = editor.inflateView(viewTitleFrame, inflater);
		viewTitleFrame.addView(editTitleView);

		editor.setNormalView(viewTitleBar);
		editor.setOnClickListener(this);
	}

	@Override
	protected void initViewContainer() {
		super.initViewContainer();

		((ListView) viewContainer).setDrawSelectorOnTop(true);

		// Add item long click listener
		((ListView) viewContainer)
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					// A long click toggles selection; returning true consumes the event so the
					// normal item click does not also open the message.
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						View selected = view.findViewById(R.id.message_selected);
						Message message = getItems().get(position);
						selectMessage(message, selected);

						return true;
					}
				});
	}

	@Override
	protected boolean addBanner() {
		int advertisementMainScreen = ElmazApp.getAppData().getAdvertisementMainScreen();
		// Shows the banner with probability 1/N, N being the setting: nextInt(N)+1 is uniform over 1..N,
		// e.g. N = 4 gives a 1 in 4 chance. Random.nextInt throws if N is not positive.
		return advertisementMainScreen == new Random().nextInt(advertisementMainScreen) + 1;
	}

	/*
	 * DATA MODEL
	 */

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected List<Message> getItems() {

		// Stays null until the first model arrives; updateTab treats null as "never loaded".
		List<Message> items = null;

		if (model != null) {
			if (activeButtonId == R.id.tab_left_button) {
				// Received messages
				items = (List<Message>) (List) model.getReceivedMessages();
			} else {
				// Sent messages
				items = (List<Message>) (List) model.getSentMessages();
			}
		}

		return items;
	}

	@Override
	protected int getListItemLayoutId() {
		return R.layout.item_message;
	}

	/*
	 * VIEW CONTENT
	 */

	@Override
	protected void onListItemClick(View view, int position, Message item) {
		viewMessage(item, view);
	}

	@Override
	protected void initViewHeader() {
		super.initViewHeader();
		((TabButtonsLayout) viewHeader).hideCenterButton();
	}

	@Override
	protected void updateModel(Messages model) {

		// The first response becomes the model; later responses replace only the lists they carry,
		// so loading one tab keeps the other tab's data.
		if (this.model == null) {

			super.updateModel(model);

		} else {

			// Replace the received messages
			List<MessageReceived> receivedMessages = model
					.getReceivedMessages();
			if (receivedMessages != null) {
				this.model.setReceivedMessages(receivedMessages);
			}

			// Replace the sent messages
			List<MessageSent> sentMessages = model.getSentMessages();
			if (sentMessages != null) {
				this.model.setSentMessages(sentMessages);
			}

		}
	}

	@Override
	protected void prepareItem(View view, int position, final Message item) {

		prepareUser(view, item);
		prepareTitle(view, item);

		// Icon
		ImageView ivReadIcon = (ImageView) view
				.findViewById(R.id.message_read_icon);
		int visibility = View.VISIBLE;
		// Without Extra, items on the sent tab always look unread; the unread icon hides only for
		// read items outside that case.
		if ((ElmazApp.getAppData().isElmazExtra() || activeButtonId != R.id.tab_right_button) && item.isRead()) {
			visibility = View.GONE;
		}
		ivReadIcon.setVisibility(visibility);

		// Star (indicating whether this is a Vip message)
		TextView userVip = (TextView) view.findViewById(R.id.message_user_vip);
		visibility = item.isVip() ? View.VISIBLE : View.GONE;
		userVip.setVisibility(visibility);

		// Thumbnail
		prepareThumbnail(view, item);

		// Prepare other background for system messages
		if (item.getUserId() == Constants.ADMIN_ID || item.isVip()) {
			view.setBackgroundColor(getColor(R.color.vip_messages_background));
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void prepareUser(View view, Message item) {
		TextView textView = (TextView) view.findViewById(R.id.message_user);
		textView.setText(item.getUser());

		boolean isRead;
		// Same rule as the unread icon: without Extra, sent-tab items are always shown bold.
		if (!ElmazApp.getAppData().isElmazExtra() && activeButtonId == R.id.tab_right_button) {
			isRead = false;
		} else {
			isRead = item.isRead();
		}
		textView.setTypeface(null, isRead ? Typeface.NORMAL : Typeface.BOLD);

		// App messages have a green like color
		if (item.getUserId() == Constants.ADMIN_ID) {
			textView.setTextColor(getColor(R.color.green_like));
		} else {
			textView.setTextColor(getColor(R.color.black));
		}
	}

	private void prepareTitle(View view, Message item) {
		TextView textView = (TextView) view.findViewById(R.id.message_title);
		textView.setText(item.getTitle());

		// App messages have a green-like color
		if (item.getUserId() == Constants.ADMIN_ID) {
			textView.setTextColor(getColor(R.color.green_like));
		} else {
			int titleColor = getColor(R.color.text_color_purple);
			// Read items get a black title; unread ones, and all sent items without Extra, keep
			// the purple color.
			if (ElmazApp.getAppData().isElmazExtra() || activeButtonId != R.id.tab_right_button) {
				if (item.isRead()) {
					titleColor = getColor(R.color.black);
				}
			}
			textView.setTextColor(titleColor);
		}

		// Bold letters if message not yet read
		boolean isRead;
		if (ElmazApp.getAppData().isElmazExtra() || activeButtonId != R.id.tab_right_button) {
			isRead = item.isRead();
		} else {
			isRead = false;
		}
		textView.setTypeface(null, isRead ? Typeface.NORMAL : Typeface.BOLD);
	}

	private void prepareThumbnail(View view, final Message item) {

		// Checkmark (indicating whether the message is currently selected)
		final ImageView selectedView = (ImageView) view
				.findViewById(R.id.message_selected);

		// The check mark is shown only for selected messages
		int visibility = item.isSelected() ? View.VISIBLE : View.INVISIBLE;
		selectedView.setVisibility(visibility);

		// Avatar
		// In edit mode a message can also be selected by clicking on the
		// thumbnail
		ImageView thumbnailView = (ImageView) view
				.findViewById(R.id.message_thumbnail);

		// List rows are recycled, so the listener must be reset on every bind to match the current
		// edit state.
		if (editor.isEditing()) {
			thumbnailView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					selectMessage(item, selectedView);
				}
			});
		} else {
			// setOnClickListener makes a view clickable, and clearing the listener does not undo
			// that.
			thumbnailView.setOnClickListener(null);
			// Very important!
			// Otherwise clicks on the entire item will not work
			thumbnailView.setClickable(false);
		}

		String thumbnail = item.getThumbnail();

		if (item.getUserId() != Constants.ADMIN_ID) {
			ImageUtil.loadThumbnail(thumbnail, thumbnailView, context);
		} else {
			// app messages have an icon of the app
			thumbnailView.setImageResource(R.mipmap.app_icon);
		}

	}

	/*
	 * VIEW HEADER
	 */

	@Override
	protected String[] getTabButtonsTexts() {
		return new String[] {
				getString(R.string.messages_received),
				getString(R.string.messages_sent) };
	}

	/*
	 * VIEW LAYOUT
	 */

	@Override
	protected String getViewTitle() {
		return getString(R.string.messages);
	}

	@Override
	protected String getEmptyMessage() {
		return getString(R.string.empty_messages_list);
	}

	@Override
	public void refresh(Bundle savedState) {
		// It's enough to load the data only the first time
		// All possible updates are cared about on view displayed event
		if (model == null) {
			// Loads only when no model exists; onViewDisplayed covers later refreshes.
			updateTab();
		}
	}

	@Override
	public void onViewDisplayed() {
		// Clears any pending loading flag so updateTab can load again each time the view is shown.
		isLoading = false;
		updateTab();
	}

	@Override
	protected void updateTab() {
		// Load if:
		// -first run
		// -more than 10 seconds passed since last updated
		if (getItems() == null
				|| (!editor.isEditing() && checkUpdateInterval())) {
			loadItems();
		}
	}

	@Override
	public void load() {
		switch (activeButtonId) {
		case R.id.tab_left_button:
			controller.loadMessagesReceived();
			break;

		case R.id.tab_right_button:
			controller.loadMessagesSent();
			break;
		}
	}

	/**
	 * Opens a message and marks it as read
	 * 
	 * @param message
	 *            The message that has to be viewed
	 * @param view
	 *            The layout that will used for marking
	 */
	private void viewMessage(Message message, View view) {
		String messageId = message.getMessageId();
		switch (activeButtonId) {
		case R.id.tab_left_button: // Left Tab: Messages received
			// Only received messages are marked read locally; opening a sent message changes
			// nothing in the row.
			markMessageRead(view, message, true);
			controller.viewMessageReceived(messageId);
			break;

		case R.id.tab_right_button: // Right Tab: Messages sent
			controller.viewMessageSent(message);
			break;

		}
	}

	private void markMessageRead(View view, Message message, boolean read) {
		// Restyles the row immediately without waiting for a reload; does nothing if the message
		// is already read.
		if (!message.isRead() && read) {
			// Unbold the user
			TextView tvUser = (TextView) view.findViewById(R.id.message_user);
			tvUser.setTypeface(null, Typeface.NORMAL);

			// Not bold - not colored title
			TextView tvTitle = (TextView) view.findViewById(R.id.message_title);
			tvTitle.setTextColor(getColor(R.color.black));
			tvTitle.setTypeface(null, Typeface.NORMAL);

			// Hide the unread icon
			ImageView ivIsRead = (ImageView) view
					.findViewById(R.id.message_read_icon);
			ivIsRead.setVisibility(View.GONE);

			message.setRead(read);

			view.invalidate();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Editor buttons
		case R.id.messages_edit_delete:
			deleteMessages();
			break;
		case R.id.messages_edit_back:
			exitEditMode();
			break;
		case R.id.messages_edit_mark_all:
			selectAllMessages();
			break;
		}
	}

	private void exitEditMode() {
		editor.toggleEditModeOff();
		// Clears selection flags and counters on both tabs, not just the visible one.
		editor.unselectAllMessages(model);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each element in the clicked model {@link MessagesView#model} can be
	 * selected or the selection can be removed by long clicking on it in the
	 * list
	 * 
	 * @param item
	 *            The item to be selected
	 * @param view
	 *            The view to be indicated
	 */
	private void selectMessage(Message item, View view) {
		// Left tab: Received messages, Right tab: Sent messages
		boolean received = activeButtonId == R.id.tab_left_button;
		// Selecting updates the counter before setting the flag, so the first selection switches
		// edit mode on; unselecting clears the flag first.
		final boolean selected = !item.isSelected();
		if (selected) {
			editor.selectMessage(item, received);
			AnimationsUtil.scaleIn(view);
		} else {
			editor.unselectMessage(item, received);
			AnimationsUtil.scaleOut(view);
		}
		adapter.notifyDataSetChanged();
	}

	private void selectAllMessages() {
		List<Message> messages = getItems();
		boolean received = activeButtonId == R.id.tab_left_button;
		// Compares the tab's selection counter with the list size, so the action selects all
		// unless every item is already selected, in which case it clears them.
		if (!editor.areAllMessagesSelected(messages, received)) {
			// Select all
			editor.selectMessages(messages, received);
			showSelectedViews(true);
		} else {
			// Unselect all; edit mode ends when nothing is selected on either tab
			editor.unselectMessages(model, received);
			editor.checkToggleEditMode(false);
			showSelectedViews(false);
		}
		adapter.notifyDataSetChanged();
	}

	private void showSelectedViews(boolean selected) {

		ListView listView = (ListView) viewContainer;

		// Animates only rows currently attached to the ListView; off-screen rows pick up their
		// state from prepareThumbnail when bound.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View itemContainer = listView.getChildAt(i);
			View selectedView = itemContainer
					.findViewById(R.id.message_selected);
			if (selected) {
				AnimationsUtil.scaleIn(selectedView);
			} else {
				AnimationsUtil.scaleOut(selectedView);
			}
		}
	}

	/**
	 * Deletes the selected messages: Sends a delete command to the server and
	 * deletes the items automatically on the server response
	 */
	private void deleteMessages() {
		// Check for selected received messages
		if (editor.getSelectedMessagesReceived() > 0) {
			List<Message> messages = getSelectedMessages(true);
			controller.deleteReceivedMessages(messages);
		}

		// Check for selected sent messages
		if (editor.getSelectedMessagesSent() > 0) {
			List<Message> messages = getSelectedMessages(false);
			controller.deleteSentMessages(messages);
		}
	}

	private List<Message> getSelectedMessages(boolean received) {
		List<Message> selectedMessages = new ArrayList<Message>();
		List<? extends Message> allMessages = (received) ? model
				.getReceivedMessages() : model.getSentMessages();
		for (Message message : allMessages) {
			if (message.isSelected()) {
				selectedMessages.add(message);
			}
		}
		return selectedMessages;
	}

	@Override
	public <M extends Serializable> void onResult(RequestResult result) {
		String uri = result.getUri();
		// Each delete result removes the selected items of its own list. editor.clear() resets
		// both counters, so a pending result for the other tab still removes by the isSelected
		// flag.
		if (uri.equals("page/messages/deleteReceived")) {
			deleteSelectedMessages(true);
		} else if (uri.equals("page/messages/deleteSent")) {
			deleteSelectedMessages(false);
		}
	}

	private void deleteSelectedMessages(boolean received) {
		List<? extends Message> allMessages = (received) ? model
				.getReceivedMessages() : model.getSentMessages();
		// The iterator's remove avoids a ConcurrentModificationException while deleting in place.
		for (Iterator<? extends Message> iterator = allMessages.iterator(); iterator
				.hasNext();) {
			Message message = iterator.next();
			if (message.isSelected()) {
				iterator.remove();
			}
		}

		adapter.notifyDataSetChanged();
		editor.clear();
		editor.toggleEditModeOff();
	}

	/**
	 * Each tab has its own timestamp; a check that passes also records now as the tab's last
	 * update.
	 */
	private boolean checkUpdateInterval() {
		if (activeButtonId == R.id.tab_left_button) {
			// At least a certain amount of time since the last update has
			// passed
			if (checkUpdateInterval(lastReceivedMessagesUpdate)) {
				// Update time mark
				lastReceivedMessagesUpdate = System.currentTimeMillis();
				return true;
			}
		} else {
			// For the sent tab
			if (checkUpdateInterval(lastSentMessagesUpdate)) {
				lastSentMessagesUpdate = System.currentTimeMillis();
				return true;
			}
		}

		return false;
	}

	private boolean checkUpdateInterval(long lastUpdate) {
		// More than 10,000 ms must pass. A zero
		// timestamp always passes.
		long millisPassed = System.currentTimeMillis() - lastUpdate;
		long updateTrigger = 10 * TimeUtil.SECOND;
		return millisPassed > updateTrigger;
	}

	/**
	 * Selection counters must stay equal to the number of messages flagged isSelected in each
	 * list; edit mode is on exactly while the combined count is above zero.
	 */
	private static class Editor {

		private View normalView;
		private View editView;

		private boolean isEditing;
		// MESSAGES: Received/Sent
		private int selectedMessagesReceived;
		private int selectedMessagesSent;

		Editor() {
			// Empty
		}

		public View inflateView(ViewGroup parent, LayoutInflater inflater) {

			editView = inflater.inflate(R.layout.title_bar_messages_edit,
					parent, false);
			// Hide the view when inflated
			editView.setVisibility(View.GONE);

			return editView;
		}

		public void setNormalView(View layout) {
			normalView = layout;
		}

		public void setOnClickListener(View.OnClickListener listener) {
			editView.findViewById(R.id.messages_edit_back).setOnClickListener(
					listener);
			editView.findViewById(R.id.messages_edit_mark_all)
					.setOnClickListener(listener);
			editView.findViewById(R.id.messages_edit_delete).setOnClickListener(
					listener);
		}

		public boolean areAllMessagesSelected(List<Message> messages, boolean received) {
			if (received) {
				// An empty list with zero selected counts as all selected.
				return selectedMessagesReceived == messages.size();
			} else {
				return selectedMessagesSent == messages.size();
			}
		}

		private void selectMessage(Message message, boolean received) {
			checkToggleEditMode(received, true);
			message.setIsSelected(true);
		}

		private void unselectMessage(Message message, boolean received) {
			message.setIsSelected(false);
			checkToggleEditMode(received, false);
		}

		private void selectMessages(List<Message> messages, boolean received) {
			if (received) {
				selectedMessagesReceived = messages.size();
			} else {
				selectedMessagesSent = messages.size();
			}
			for (Message message : messages) {
				message.setIsSelected(true);
			}
		}

		public void unselectAllMessages(Messages messages) {
			unselectMessagesReceived(messages);
			unselectMessagesSent(messages);
		}

		public void unselectMessages(Messages messages, boolean received) {
			if (received) {
				unselectMessagesReceived(messages);
			} else {
				unselectMessagesSent(messages);
			}
		}

		public void unselectMessagesReceived(Messages messages) {
			// Skips the loop when the counter is zero, so flags set without updating the counter
			// would stay set.
			if (selectedMessagesReceived > 0) {
				for (MessageReceived message : messages.getReceivedMessages()) {
					message.setIsSelected(false);
				}

				selectedMessagesReceived = 0;
			}
		}

		public void unselectMessagesSent(Messages messages) {
			if (selectedMessagesSent > 0) {
				for (MessageSent message : messages.getSentMessages()) {
					message.setIsSelected(false);
				}
				selectedMessagesSent = 0;
			}
		}

		private void checkToggleEditMode(boolean received, boolean selected) {
			// Update the selection counter of the tab, then switch the edit
			// mode on the first selection or off when nothing is selected

			if (received) {
				if (selected) {
					selectedMessagesReceived++;
				} else {
					selectedMessagesReceived--;
				}

			} else {

				if (selected) {
					selectedMessagesSent++;
				} else {
					selectedMessagesSent--;
				}
			}
			checkToggleEditMode(selected);
		}

		private void checkToggleEditMode(boolean selected) {
			int totalSelectedMessages = selectedMessagesReceived
					+ selectedMessagesSent;
			if (selected) {
				// Only the transition 0 to 1 turns edit mode on, and 1 to 0 turns it off.
				if (totalSelectedMessages == 1) {
					toggleEditModeOn();
				}
			} else {
				if (totalSelectedMessages == 0) {
					toggleEditModeOff();
				}
			}
		}

		private void toggleEditModeOn() {
			if (!isEditing) {
				// Visibility changes only when the 300 ms fade ends, so the edit bar stays hidden
				// during fade-in and the title bar stays visible during fade-out.
				editView.animate().alpha(1f).setDuration(300)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								editView.setVisibility(View.VISIBLE);
							}
						});

				normalView.animate().alpha(0f).setDuration(300)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								normalView.setVisibility(View.GONE);
							}
						});

				isEditing = true;
			}
		}

		public void toggleEditModeOff() {
			if (isEditing) {

				editView.animate().alpha(0f).setDuration(300)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								editView.setVisibility(View.GONE);
							}
						});

				normalView.animate().alpha(1f).setDuration(300)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								normalView.setVisibility(View.VISIBLE);
							}
						});

				isEditing = false;
			}
		}

		public void clear() {
			selectedMessagesReceived = 0;
			selectedMessagesSent = 0;
		}

		public boolean isEditing() {
			return isEditing;
		}

		public int getSelectedMessagesReceived() {
			return selectedMessagesReceived;
		}

		public int getSelectedMessagesSent() {
			return selectedMessagesSent;
		}
	}

}
