/*
 * Profile data that Gson fills field by field from JSON, with keys matching the field names except
 * for the two annotated fields. Name, location, birth and profile text have setters so callers can
 * change the object in place. Pictures, percentComplete and accountType have getters only and come
 * from parsing. Being Serializable, it can be given to openView as a model.
 */
package org.pelrirel.elmaz.model.menu;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The user's own profile. cityId 0 means the city is the typed cityCustomText.
 */
public class PersonalInfo implements Serializable {

    /**
     * The fixed id keeps Java-serialized copies readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = -6427329018847152936L;

    private String firstName;
    private String lastName;
    private int countryId;
    private int areaId;
    /**
     * setCityId does not touch cityCustomText, nor the reverse; callers keep the pair consistent
     * for a typed city.
     */
    private int cityId;
    private String cityCustomText;
    /**
     * Birth date as three separate ints with no range or calendar check here.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private int gender;
    private int sexualPreference;

    /**
     * Capitalised keys, the same the save request sends.
     */
    @SerializedName("ProfileTitle")
    private String profileTitle;
    /**
     * Without the annotation Gson would use the field name profileText as the key.
     */
    @SerializedName("ProfileText")
    private String profileText;

    /**
     * Gson leaves fields absent from the JSON at their defaults, so pictures can be null and
     * percentComplete 0.
     */
    private List<MyProfilePicture> pictures;
    private int percentComplete;
    private String accountType;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityCustomText() {
        return cityCustomText;
    }

    public void setCityCustomText(String cityCustomText) {
        this.cityCustomText = cityCustomText;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getSexualPreference() {
        return sexualPreference;
    }

    public void setSexualPreference(int sexualPreference) {
        this.sexualPreference = sexualPreference;
    }

    public String getProfileTitle() {
        return profileTitle;
    }

    public void setProfileTitle(String profileTitle) {
        this.profileTitle = profileTitle;
    }

    public String getProfileText() {
        return profileText;
    }

    public void setProfileText(String profileText) {
        this.profileText = profileText;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this profile.
     */
    public List<MyProfilePicture> getPictures() {
        return pictures;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public String getAccountType() {
        return accountType;
    }
}
