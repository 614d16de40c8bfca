/*
 * Serializable holder for one message's data: a user name and numeric user id, a title, and the
 * text and id of a received message. Each value is set and read through a plain accessor with no
 * checks.
 */
package org.pelrirel.elmaz.model.messages;

import java.io.Serializable;

public class SendMessage implements Serializable {

    /**
     * A fixed id keeps Java serialization from computing one from the class shape, so saved
     * instances still load after compatible field changes.
     */
    private static final long serialVersionUID = 5089420554434705732L;
    private String user;
    private String messageReceived;
    /**
     * A primitive field, so it reads 0 until it is set, while the String fields read null.
     */
    private int userId;
    private String messageReceivedId;
    private String title;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMessageReceived() {
        return messageReceived;
    }

    public void setMessageReceived(String messageReceived) {
        this.messageReceived = messageReceived;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMessageReceivedId() {
        return messageReceivedId;
    }

    public void setMessageReceivedId(String messageReceivedId) {
        this.messageReceivedId = messageReceivedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
