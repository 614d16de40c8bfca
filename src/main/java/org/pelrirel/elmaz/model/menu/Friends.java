package org.pelrirel.elmaz.model.menu;

import java.io.Serializable;
import java.util.List;

import org.pelrirel.elmaz.model.User;

/**
 * One page of friends; later pages are appended with addFriends.
 */
public class Friends implements Serializable {

    private static final long serialVersionUID = -1745287096385114853L;

    /**
     * getFriends returns this list itself, so addFriends also changes what earlier callers hold.
     */
    private List<User> friends;
    private String accountType;

    public List<User> getFriends() {
        return friends;
    }

    /**
     * Throws NullPointerException if friends was never filled.
     */
    public void addFriends(List<User> list) {
        // The stored list must allow adding; one that does not throws
        // UnsupportedOperationException.
        this.friends.addAll(list);
    }

    public String getAccountType() {
        return accountType;
    }
}
