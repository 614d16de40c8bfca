/*
 * List of the user's own pictures, each with a position and review flags; the getter returns the
 * same list object that the setter stored.
 */
package org.pelrirel.elmaz.model.menu;

import java.io.Serializable;
import java.util.List;

public class Gallery implements Serializable {

    private static final long serialVersionUID = 5463475476633061589L;

    private List<MyProfilePicture> pictures;

    public List<MyProfilePicture> getPictures() {
        return pictures;
    }

    public void setPictures(List<MyProfilePicture> pictures) {
        this.pictures = pictures;
    }
}
