/*
 * Read-only card data for one user. With no setters, each field keeps what the parsed reply gave
 * it. photo is a single string, not a picture list as in UserProfile.
 */
package org.pelrirel.elmaz.model.swipe;

import java.io.Serializable;

/**
 * One swipe card: who, and the photo shown on it.
 */
public class UserOverview implements Serializable {

    private static final long serialVersionUID = 6602357131846409418L;

    private int userId;
    private String name;
    private int age;
    private String location;
    private String photo;

    public int getUserId() {
        return userId;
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

    public String getPhoto() {
        return photo;
    }
}
