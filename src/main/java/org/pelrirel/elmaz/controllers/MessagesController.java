/*
 * Loads and acts on the user's messages. Each server call is an anonymous ControllerCommand that
 * names the view to show and the model class for the JSON, and builds a RequestCommand from the
 * context's base parameters plus call-specific fields. Listing and viewing use the received or
 * sent URI variant, while deletion and VIP sending pick a URI from an argument. Opening the send
 * form or the extra-services screen needs no request and goes straight to the callback activity.
 * Opening a profile goes to a ProfileController that shares this controller's context and
 * callback.
 */
package org.pelrirel.elmaz.controllers;

import android.content.Intent;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.pelrirel.elmaz.activity.DispatcherActivity;
import org.pelrirel.elmaz.activity.MainActivity;
import org.pelrirel.elmaz.activity.MenuActivity;
import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.messages.Message;
import org.pelrirel.elmaz.model.messages.MessageReceived;
import org.pelrirel.elmaz.model.messages.MessageSent;
import org.pelrirel.elmaz.model.messages.Messages;
import org.pelrirel.elmaz.model.messages.SendMessage;
import org.pelrirel.elmaz.view.ElmazExtraView;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.MessageView;
import org.pelrirel.elmaz.view.MessagesView;
import org.pelrirel.elmaz.view.SendMessageView;
import org.json.JSONObject;

public class MessagesController extends AbstractController {

    private static final String MESSAGES_RECEIVED_URI = "page/messages/received";
    public static final String DELETE_RECEIVED_MESSAGES_URI = "page/messages/deleteReceived";
    private static final String MESSAGES_SENT_URI = "page/messages/sent";
    public static final String DELETE_SENT_MESSAGES_URI = "page/messages/deleteSent";
    public static final String SEND_MESSAGE_URI = "common/sendmessage";
    public static final String SEND_MESSAGE_VIP_URI = "common/sendmessage/vip";
    private static final String VIEW_MESSAGE_RECEIVED_URI = "page/viewmessage/received";
    private static final String VIEW_MESSAGE_SENT_URI = "page/viewmessage/sent";

    /**
     * Received and sent lists share MessagesView and the Messages model and differ only in URI.
     */
    public void loadMessagesReceived() {
        new ControllerCommand(context, callback) {

            @Override
            public Class<? extends IOView> getViewClass() {
                return MessagesView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return Messages.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                String params = builder.build();
                return new RequestCommand(params, MESSAGES_RECEIVED_URI);
            }
        }.execute();
    }

    public void loadMessagesSent() {
        new ControllerCommand(context, callback) {

            @Override
            public Class<? extends IOView> getViewClass() {
                return MessagesView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return Messages.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                String params = builder.build();
                return new RequestCommand(params, MESSAGES_SENT_URI);
            }
        }.execute();
    }

    /**
     * Only the id is sent, and the parsed MessageReceived is handed to MessageView as a new model.
     */
    public void viewMessageReceived(final String messageId) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return MessageView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return MessageReceived.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("messageId", messageId);
                String params = builder.build();
                return new RequestCommand(params, VIEW_MESSAGE_RECEIVED_URI);
            }
        }.execute();
    }

    /**
     * Unlike the received variant, this takes the whole Message and reuses it as the model, so
     * fields already known from the list are kept and only date and text come from the response.
     */
    public void viewMessageSent(final Message message) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return MessageView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return MessageSent.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("messageId", message.getMessageId());
                String params = builder.build();
                return new RequestCommand(params, VIEW_MESSAGE_SENT_URI);
            }

            @Override
            protected <M> M createModel(JSONObject json) {
                // The parent parses the JSON as MessageSent. Its date and text are copied onto the
                // caller's message, which is changed in place and returned instead of the parsed
                // object.
                Message sentMessage = super.createModel(json);
                message.setDate(sentMessage.getDate());
                message.setText(sentMessage.getText());
                return (M)message;
            }
        }.execute();
    }

    /**
     * Prefills a reply by copying the recipient, the title and the text and id of the message
     * being answered; SendMessageView then opens without a request.
     */
    public void openSendMessageView(Message message) {
        SendMessage sendMessage = new SendMessage();
        sendMessage.setUser(message.getUser());
        sendMessage.setUserId(message.getUserId());
        sendMessage.setTitle(message.getTitle());
        sendMessage.setMessageReceived(message.getText());
        sendMessage.setMessageReceivedId(message.getMessageId());
        ((MainActivity) callback).openView(SendMessageView.class, sendMessage);
    }

    /**
     * Delegates to a new ProfileController. Callback and context must be set before
     * openUserProfile, because its command is built from them.
     */
    public void openUserProfile(int userId) {
        ProfileController profileController = new ProfileController();
        profileController.setCallback(callback);
        profileController.setContext(context);
        profileController.openUserProfile(userId);
    }

    public void openElmazExtra() {
        // Here the callback must be a DispatcherActivity, and no transition animation is applied.
        final DispatcherActivity callback = (DispatcherActivity) this.callback;
        Intent intent = new Intent(callback, MenuActivity.class);
        intent.putExtra(IOView.class.getSimpleName(), ElmazExtraView.class);
        callback.startActivity(intent);
    }

    /**
     * The reply id is sent under the key replayId. isVip only changes the endpoint: true posts to
     * common/sendmessage/vip and false to common/sendmessage, with the same parameters.
     */
    public void sendMessage(final int userId, final String messageTitle, final String messageText,
                            final String messageReplyId, final boolean isVip) {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return SendMessageView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return SendMessage.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("sendTo", userId);
                builder.add("messageTitle", messageTitle);
                builder.add("messageText", messageText);
                builder.add("replayId", messageReplyId);
                String params = builder.build();
                String url;
                if (isVip) {
                    url = SEND_MESSAGE_VIP_URI;
                } else {
                    url = SEND_MESSAGE_URI;
                }
                return new RequestCommand(params, url);
            }
        }.execute();
    }

    public void deleteReceivedMessages(final List<Message> messages) {
        deleteMessages(messages, DELETE_RECEIVED_MESSAGES_URI);
    }

    public void deleteSentMessages(final List<Message> messages) {
        deleteMessages(messages, DELETE_SENT_MESSAGES_URI);
    }

    /**
     * Overrides only getCommand, so no view or model class is named for the response; all ids go
     * as one array parameter.
     */
    private void deleteMessages(final List<Message> messages, final String url) {
        new ControllerCommand(context, callback) {
            @Override
            protected RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.addArray("deleteMessages", getMessageIds(messages));
                String params = builder.build();
                return new RequestCommand(params, url);
            }
        }.execute();
    }

    /**
     * The ids keep the list order, and an empty list gives an empty array. Each element must be
     * non-null, since getMessageId is called on it.
     */
    private String[] getMessageIds(List<Message> messages) {
        String[] messagesIds = new String[messages.size()];
        int i = 0;
        for (Message message : messages) {
            messagesIds[i++] = message.getMessageId();
        }
        return messagesIds;
    }
}
