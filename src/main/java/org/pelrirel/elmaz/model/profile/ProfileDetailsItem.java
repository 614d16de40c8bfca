/*
 * Gson-mapped profile record carrying created, accessed and modified values, a show-profile value,
 * a numeric id and a nested vote profile. Each field maps to the JSON key of the same name, except
 * the id.
 */
package org.pelrirel.elmaz.model.profile;

import com.google.gson.annotations.SerializedName;

public class ProfileDetailsItem {

    /**
     * The time values stay as the raw strings from the JSON; nothing here parses them.
     */
    private String created;
    private String accessed;
    private String modified;
    private String showProfile;
    /**
     * Gson reads and writes this field under the key "ID". Without the annotation it would look
     * for "id", and an "ID" key in the input would leave the field at 0.
     */
    @SerializedName("ID")
    private int id;

    /**
     * Gson fills this from a nested JSON object, and it stays null when the key is absent.
     */
    private VoteProfile voteProfile;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getAccessed() {
        return accessed;
    }

    public void setAccessed(String accessed) {
        this.accessed = accessed;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getShowProfile() {
        return showProfile;
    }

    public void setShowProfile(String showProfile) {
        this.showProfile = showProfile;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public VoteProfile getVoteProfile() {
        return voteProfile;
    }

    public void setVoteProfile(VoteProfile voteProfile) {
        this.voteProfile = voteProfile;
    }
}
