/*
 * Serializable holder for a list of about-me strings and a boolean array of relation types. The
 * getters return the very list and array references the setters stored.
 */
package org.pelrirel.elmaz.model.profile;

import java.io.Serializable;
import java.util.List;

public class MySettings implements Serializable {

    private List<String> aboutMe;
    private boolean[] relationType;

    public List<String> getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(List<String> aboutMe) {
        this.aboutMe = aboutMe;
    }

    public boolean[] getRelationType() {
        return relationType;
    }

    public void setRelationType(boolean[] relationType) {
        this.relationType = relationType;
    }
}
