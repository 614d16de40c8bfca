/*
 * Serializable wrapper that carries a list of UserOverview items as one object, storing and
 * returning the list by reference.
 */
package org.pelrirel.elmaz.model.swipe;

import java.io.Serializable;
import java.util.List;

public class UserOverviews implements Serializable {

    private static final long serialVersionUID = -2094849093939403989L;

    private List<UserOverview> userOverviews;

    public List<UserOverview> getUserOverviews() {
        return userOverviews;
    }

    public void setUserOverviews(List<UserOverview> userOverviews) {
        this.userOverviews = userOverviews;
    }
}
