/*
 * Plain holder for one message row read from a reply. Most fields are read-only. Text, date, the
 * read flag and the selection flag have setters, so a screen can change a row in place.
 * MessageReceived and MessageSent extend it to keep the two mailboxes apart.
 */
package org.pelrirel.elmaz.model.messages;

import java.io.Serializable;

/**
 * One message row; userId 1 marks a message from the app itself. isSelected is screen state only,
 * never sent by the server.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = -2318646302441378167L;

    private String messageId;
    private int userId;
    private String user;
    private String title;
    private String text;
    private String date;
    private String thumbnail;
    /**
     * Has a setter, so a row can be marked read locally without reloading it.
     */
    private boolean isRead;
    private boolean isVip;
    /**
     * Not transient, so a selection is serialized along with the server fields.
     */
    private boolean isSelected;
    private String accountType;

    public String getMessageId() {
        return messageId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUser() {
        return user;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getAccountType() {
        return accountType;
    }
}
