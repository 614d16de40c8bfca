/*
 * Holds one user's profile as read from a reply. Only the user id and the liked flag change after
 * that: the id is filled in from the request, and the flag is flipped when the viewer likes or
 * unlikes.
 */
package org.pelrirel.elmaz.model.profile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Another user's profile. The reply has no user id; ProfileController sets it from the request.
 * aboutMe follows AboutMeLayout's order, gender first.
 */
public class UserProfile implements Serializable {

    private static final long serialVersionUID = -3072917516473358921L;

    /**
     * Stays 0 until setUserId is called. The like, block, rate and report requests in ProfileView
     * all send this value.
     */
    private int userId;
    private String name;
    private int age;
    private String location;
    /**
     * ProfileView flips this right after sending a like or unlike request, before any answer
     * arrives.
     */
    private boolean isLiked;

    /**
     * Capitalised keys, as in PersonalInfo.
     */
    @SerializedName("ProfileTitle")
    private String profileTitle;
    @SerializedName("ProfileText")
    private String profileText;

    /**
     * May be null; ProfileView then gives the pager an empty list and reports photo 0.
     */
    private List<ProfilePictureItem> pictures;
    private ProfileDetailsItem profileDetails;
    private List<AboutMeItem> aboutMe;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public String getProfileTitle() {
        return profileTitle;
    }

    public String getProfileText() {
        return profileText;
    }

    public List<ProfilePictureItem> getPictures() {
        return pictures;
    }

    public ProfileDetailsItem getProfileDetails() {
        return profileDetails;
    }

    public List<AboutMeItem> getAboutMe() {
        return aboutMe;
    }
}
