/*
 * Three int settings for push notifications about new messages, likes and watches, nested in
 * Settings under the key "pushNotofications". They are plain values with no range checks, and
 * unset ones are 0.
 */
package org.pelrirel.elmaz.model.menu;

import java.io.Serializable;

public class PushNotifications implements Serializable {

    private int newMessage;
    private int theyLikeYou;
    private int theyWatchYou;

    public int getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(int newMessage) {
        this.newMessage = newMessage;
    }

    public int getTheyLikeYou() {
        return theyLikeYou;
    }

    public void setTheyLikeYou(int theyLikeYou) {
        this.theyLikeYou = theyLikeYou;
    }

    public int getTheyWatchYou() {
        return theyWatchYou;
    }

    public void setTheyWatchYou(int theyWatchYou) {
        this.theyWatchYou = theyWatchYou;
    }

}
