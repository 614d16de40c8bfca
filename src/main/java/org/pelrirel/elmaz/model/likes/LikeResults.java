/*
 * Holds two lists of users, those you like and those who like you, plus an account type. The add
 * methods append another batch to a list that is already there, so each list must first be set
 * through its setter or by deserialization.
 */
package org.pelrirel.elmaz.model.likes;

import java.io.Serializable;
import java.util.List;

import org.pelrirel.elmaz.model.User;

/**
 * Class LikeResults
 *
 * Displays container object you like/they like
 *
 */
public class LikeResults implements Serializable {

    private List<User> youLikeProfile;
    private List<User> theyLikeProfile;
    private String accountType;

    public List<User> getYouLikeProfile() {
        return youLikeProfile;
    }

    public void setYouLikeProfile(List<User> youLikeProfile) {
        this.youLikeProfile = youLikeProfile;
    }

    public List<User> getTheyLikeProfile() {
        return theyLikeProfile;
    }

    public void setTheyLikeProfile(List<User> theyLikeProfile) {
        this.theyLikeProfile = theyLikeProfile;
    }

    /**
     * Appends in the given order to youLikeProfile and throws NullPointerException while that
     * field is still null.
     */
    public void addMyLikes(List<User> list) {
        this.youLikeProfile.addAll(list);
    }

    public void addTheirLikes(List<User> list) {
        this.theyLikeProfile.addAll(list);
    }

    public String getAccountType() {
        return accountType;
    }
}
