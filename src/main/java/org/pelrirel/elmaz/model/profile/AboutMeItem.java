package org.pelrirel.elmaz.model.profile;

import java.io.Serializable;

/**
 * One about-me row: the field title and the user's answer.
 */
public class AboutMeItem implements Serializable {

    private static final long serialVersionUID = 5187326475092318641L;

    /**
     * Both come from the reply as they are. Either stays null if its key is missing.
     */
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
