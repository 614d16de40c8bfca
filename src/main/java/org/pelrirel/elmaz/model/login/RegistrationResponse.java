package org.pelrirel.elmaz.model.login;

import java.io.Serializable;

/**
 * Outcome of a registration: on success the new user's session, otherwise the server's reason.
 */
public class RegistrationResponse implements Serializable {

    private static final long serialVersionUID = 7380114826934771520L;

    /**
     * No setters; successRegistration is false unless the deserialized reply sets it.
     */
    private boolean successRegistration;
    private String sessionId;
    private String message;

    public boolean isSuccessRegistration() {
        return successRegistration;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMessage() {
        return message;
    }
}
