package org.pelrirel.elmaz.model.profile;

import java.io.Serializable;

/**
 * A profile photo; number is the server's id for it in photo requests.
 */
public class ProfilePictureItem implements Serializable {

    private static final long serialVersionUID = 1824571935486236104L;

    private String url;
    /**
     * ProfileView sends this with a report, and sends 0 when the profile has no photos.
     */
    private int number;

    public String getUrl() {
        return url;
    }

    public int getNumber() {
        return number;
    }
}
