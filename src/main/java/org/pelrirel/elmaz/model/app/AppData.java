/*
 * Holds app-wide configuration mapped from JSON by Gson: countries, zodiac signs, profile field
 * options, photo and marriage-status settings, advertisement values and feature flags. Fields
 * absent from the JSON keep Java defaults: null objects and lists, zero ints and false flags.
 */
package org.pelrirel.elmaz.model.app;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppData {

    /**
     * Only this field's JSON key differs from its name; the others read keys matching their field
     * names, so renaming a field changes the key it reads.
     */
    @SerializedName("ZodiacSigns")
    private List<String> zodiacSigns;

    private List<Country> countries;
    private ProfileDetailsOptions profileDetailsFieldsAndOptions;
    private PhotosConfig photosConfig;
    private MarriageStatus marriageStatus;

    private int advertisementReolife;
    private int advertisementMainScreen;

    private boolean forceUpdate;
    private boolean isElmazExtra;
    private boolean facebookLogin;

    public List<Country> getCountries() {
        return countries;
    }

    public ProfileDetailsOptions getProfileDetailsFieldsAndOptions() {
        return profileDetailsFieldsAndOptions;
    }

    public List<String> getZodiacSigns() {
        return zodiacSigns;
    }

    public PhotosConfig getPhotosConfig() {
        return photosConfig;
    }

    public MarriageStatus getMarriageStatus() {
        return marriageStatus;
    }

    public int getAdvertisementReolife() {
        return advertisementReolife;
    }

    public int getAdvertisementMainScreen() {
        return advertisementMainScreen;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isElmazExtra() {
        return isElmazExtra;
    }

    /**
     * The only setter, letting code replace the parsed extra flag after loading.
     */
    public void setElmazExtra(boolean elmazExtra) {
        isElmazExtra = elmazExtra;
    }

    public boolean hasFacebookLogin() {
        return facebookLogin;
    }
}
