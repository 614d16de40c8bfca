/*
 * Pairs the push notification settings with the state of the user's services.
 */
package org.pelrirel.elmaz.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Settings implements Serializable {

    private static final long serialVersionUID = -843959316441863515L;

    /**
     * Read from the JSON key spelled "pushNotofications"; the annotation must match the JSON
     * exactly, so changing it to the field's spelling would leave this field null.
     */
    @SerializedName("pushNotofications")
    private PushNotifications pushNotifications;
    private Services services;

    public PushNotifications getPushNotifications() {
        return pushNotifications;
    }

    public void setPushNotifications(PushNotifications pushNotifications) {
        this.pushNotifications = pushNotifications;
    }

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }


}
