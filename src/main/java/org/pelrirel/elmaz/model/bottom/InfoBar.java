/*
 * Holds the flags and counters for a bottom info bar: three booleans marking new messages, watches
 * and likes, and four int counts. Every field is a plain property with no checks, so a count can
 * be negative or out of step with its flag. Unset fields read false or 0. InfoBarModel wraps it.
 */
package org.pelrirel.elmaz.model.bottom;

import java.io.Serializable;

public class InfoBar implements Serializable {

    private static final long serialVersionUID = 2026428097714910792L;

    /**
     * These flags only mark that something new exists; nothing here ties them to the matching
     * counts below.
     */
    private boolean newMessage;
    private boolean newWatch;
    private boolean newLike;
    private int youWatch;
    private int youLike;
    private int yourFriends;
    private int theyWatch;

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public boolean isNewWatch() {
        return newWatch;
    }

    public void setNewWatch(boolean newWatch) {
        this.newWatch = newWatch;
    }

    public boolean isNewLike() {
        return newLike;
    }

    public void setNewLike(boolean newLike) {
        this.newLike = newLike;
    }

    public int getYouWatch() {
        return youWatch;
    }

    public void setYouWatch(int youWatch) {
        this.youWatch = youWatch;
    }

    public int getYouLike() {
        return youLike;
    }

    public void setYouLike(int youLike) {
        this.youLike = youLike;
    }

    public int getYourFriends() {
        return yourFriends;
    }

    public void setYourFriends(int yourFriends) {
        this.yourFriends = yourFriends;
    }

    public int getTheyWatch() {
        return theyWatch;
    }

    public void setTheyWatch(int theyWatch) {
        this.theyWatch = theyWatch;
    }

}
