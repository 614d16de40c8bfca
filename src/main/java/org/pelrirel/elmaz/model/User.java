/*
 * Read-only user profile record: it defines only getters and nothing in the class assigns the
 * fields, so values are filled in from outside, such as by Java deserialization through
 * Serializable. Look count and look date are kept as strings.
 */
package org.pelrirel.elmaz.model;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * Changing this value makes previously serialized User instances fail to deserialize.
     */
    private static final long serialVersionUID = -7219067745923394373L;

    private int userId;
    private boolean isVip;
    private boolean isOnline;
    private int age;
    private String photo;
    private String thumbnail;
    private String name;
    private String location;
    private String status;
    private String lookCount;
    private String lookDate;

    public int getUserId() {
        return userId;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public String getPhoto() {
        return photo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    public String getLookCount() {
        return lookCount;
    }

    public String getLookDate() {
        return lookDate;
    }
}
