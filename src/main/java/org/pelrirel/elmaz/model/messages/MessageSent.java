package org.pelrirel.elmaz.model.messages;

/**
 * A message the user sent.
 */
public class MessageSent extends Message {

    /**
     * No fields of its own. Only the type separates it from MessageReceived.
     */
    private static final long serialVersionUID = -5097437184519532906L;
}
