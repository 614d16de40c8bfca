package org.pelrirel.elmaz.model.likes;

import org.pelrirel.elmaz.model.User;

/**
 * Class LikeResultItem
 *
 * This is object of list of you like profile
 *
 */
public class LikeResultItem extends User {

    /**
     * Adds no fields of its own; all state comes from User.
     */
    private static final long serialVersionUID = -1295761431324074661L;
}
