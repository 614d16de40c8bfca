/*
 * Holds the two mailbox lists of a reply. The lists are typed by subclass, so received rows, which
 * can be replied to, stay apart from sent ones. The setters let a caller fill or replace either
 * list.
 */
package org.pelrirel.elmaz.model.messages;

import java.io.Serializable;
import java.util.List;

/**
 * A reply carries one of the two lists; the other stays null.
 */
public class Messages implements Serializable {

    private static final long serialVersionUID = 3260968917370546725L;

    private List<MessageReceived> receivedMessages;
    private List<MessageSent> sentMessages;

    public List<MessageReceived> getReceivedMessages() {
        return receivedMessages;
    }

    public void setReceivedMessages(List<MessageReceived> receivedMessages) {
        this.receivedMessages = receivedMessages;
    }

    public List<MessageSent> getSentMessages() {
        return sentMessages;
    }

    public void setSentMessages(List<MessageSent> sentMessages) {
        this.sentMessages = sentMessages;
    }
}
