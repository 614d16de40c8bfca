package org.pelrirel.elmaz.model.profile;

import java.io.Serializable;

/**
 * Average star rating and how many votes it is made of.
 */
public class VoteProfile implements Serializable {

    private static final long serialVersionUID = -4726051630823378814L;

    /**
     * Both stay 0 if the reply leaves them out.
     */
    private float rating;
    private int votes;

    public float getRating() {
        return rating;
    }

    public int getVotes() {
        return votes;
    }
}
