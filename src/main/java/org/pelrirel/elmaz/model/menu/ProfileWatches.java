/*
 * Holds the profiles you watched and the profiles that watched you, plus an account type. The add
 * methods append another batch to the current lists, so each list must already exist.
 */
package org.pelrirel.elmaz.model.menu;

import java.io.Serializable;
import java.util.List;

import org.pelrirel.elmaz.model.User;

public class ProfileWatches implements Serializable {

    private static final long serialVersionUID = 4116174034857842401L;

    private List<User> youWatchProfile;
    private List<User> theyWatchProfile;
    private String accountType;

    public List<User> getYouWatchProfile() {
        return youWatchProfile;
    }

    public void setYouWatchProfile(List<User> youWatchProfile) {
        this.youWatchProfile = youWatchProfile;
    }

    public List<User> getTheyWatchProfile() {
        return theyWatchProfile;
    }

    public void setTheyWatchProfile(List<User> theyWatchProfile) {
        this.theyWatchProfile = theyWatchProfile;
    }

    /**
     * Appends in order to youWatchProfile and throws NullPointerException if that list was never
     * set.
     */
    public void addYourWatches(List<User> list) {
        this.youWatchProfile.addAll(list);
    }

    public void addTheirWatches(List<User> list) {
        this.theyWatchProfile.addAll(list);
    }

    public String getAccountType() {
        return accountType;
    }
}
