/*
 * Extends ProfilePictureItem with a slot position and two review flags.
 */
package org.pelrirel.elmaz.model.menu;

import org.pelrirel.elmaz.model.profile.ProfilePictureItem;

public class MyProfilePicture extends ProfilePictureItem {

    private static final long serialVersionUID = -5398107862706257150L;

    /**
     * Stored as given with no range check; it defaults to 0.
     */
    private int position;
    /**
     * statusChecked and statusApproved are independent flags; nothing here keeps them in step, so
     * approved can be true while checked is false.
     */
    private boolean statusChecked;
    private boolean statusApproved;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isStatusChecked() {
        return statusChecked;
    }

    public void setStatusChecked(boolean statusChecked) {
        this.statusChecked = statusChecked;
    }

    public boolean isStatusApproved() {
        return statusApproved;
    }

    public void setStatusApproved(boolean statusApproved) {
        this.statusApproved = statusApproved;
    }
}
