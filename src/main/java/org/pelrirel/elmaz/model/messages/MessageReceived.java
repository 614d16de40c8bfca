package org.pelrirel.elmaz.model.messages;

/**
 * A message sent to the user; only these can be replied to.
 */
public class MessageReceived extends Message {

    /**
     * Adds no fields. The type alone tells it apart from a sent message.
     */
    private static final long serialVersionUID = 8731274553806113922L;
}
