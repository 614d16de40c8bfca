/*
 * Loads and saves the signed-in user's own profile data. Reads pair a ControllerCommand with a
 * view and a model class: PersonalInfo for MyProfileView and MySettings for MyProfileSettingsView.
 * Saves override only getCommand and send the edited fields to the matching put URI. The gallery
 * opens locally from a picture list the caller already holds, without a request.
 */
package org.pelrirel.elmaz.controllers;

import java.io.Serializable;
import java.util.List;

import org.pelrirel.elmaz.activity.DispatcherActivity;
import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.menu.Gallery;
import org.pelrirel.elmaz.model.menu.MyProfilePicture;
import org.pelrirel.elmaz.model.menu.PersonalInfo;
import org.pelrirel.elmaz.model.profile.MySettings;
import org.pelrirel.elmaz.view.GalleryView;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.MyProfileSettingsView;
import org.pelrirel.elmaz.view.MyProfileView;

public class MyProfileController extends AddressController {

    public static final String GET_PERSONAL_INFO_URI = "get/personalinfo";
    private static final String SAVE_PERSONAL_INFO_URI = "put/personalinfo";
    private static final String GET_PERSONAL_INFO_ABOUT_ME_URI = "get/personalinfo/aboutme";
    private static final String SAVE_PERSONAL_INFO_ABOUT_ME_URI = "put/personalinfo/aboutme";

    public void loadMyProfile() {
        new ControllerCommand(context, callback) {

            @Override
            public Class<? extends IOView> getViewClass() {
                return MyProfileView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return PersonalInfo.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                String params = builder.build();
                return new RequestCommand(params, GET_PERSONAL_INFO_URI);
            }
        }.execute();
    }

    /**
     * Names, birth date, gender, preference and profile title and text are sent on every save;
     * only the address group is conditional.
     */
    public void savePersonalInfo(final PersonalInfo info) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.add("firstName", info.getFirstName());
                builder.add("lastName", info.getLastName());
                int cityId = info.getCityId();
                // getCityCustomText must not return null, since the check below calls equals on
                // it.
                String cityCustomText = info.getCityCustomText();
                // If both are zero/empty we do not add any of them. Otherwise we add them all.
                if (cityId != 0 || !cityCustomText.equals("")) {
                    // Once either part is set, all four address values go together; for example,
                    // cityId 7 sends 7 along with the current areaId, countryId and
                    // cityCustomText, whatever they hold.
                    builder.add("cityId", info.getCityId());
                    builder.add("areaId", info.getAreaId());
                    builder.add("countryId", info.getCountryId());
                    builder.add("cityCustomText", info.getCityCustomText());
                }
                builder.add("birthYear", info.getBirthYear());
                builder.add("birthMonth", info.getBirthMonth());
                builder.add("birthDay", info.getBirthDay());
                builder.add("gender", info.getGender());
                builder.add("sexualPreference", info.getSexualPreference());
                // These two keys start with a capital letter, unlike the rest, and are sent
                // exactly as spelled.
                builder.add("ProfileTitle", info.getProfileTitle());
                builder.add("ProfileText", info.getProfileText());
                String params = builder.build();
                return new RequestCommand(params, SAVE_PERSONAL_INFO_URI);
            }
        }.execute();
    }

    /**
     * Fetches data from the about-me endpoint and shows it in MyProfileSettingsView as a
     * MySettings model.
     */
    public void openSettings() {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return MyProfileSettingsView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return MySettings.class;
            }

            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                String params = builder.build();
                return new RequestCommand(params, GET_PERSONAL_INFO_ABOUT_ME_URI);
            }
        }.execute();
    }

    /**
     * Both arrays are sent whole, under aboutMe and relationType; the boolean overload of addArray
     * handles relationTypes.
     */
    public void savePersonalInfoAboutMe(final boolean[] relationTypes, final String[] aboutMe) {
        new ControllerCommand(context, callback) {
            @Override
            public RequestCommand getCommand() {
                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                builder.addArray("aboutMe", aboutMe);
                builder.addArray("relationType", relationTypes);
                String params = builder.build();
                return new RequestCommand(params, SAVE_PERSONAL_INFO_ABOUT_ME_URI);
            }
        }.execute();
    }

    /**
     * Wraps the list in a Gallery model and opens GalleryView on the DispatcherActivity callback,
     * with no server call.
     */
    public void openGallery(List<MyProfilePicture> pictures) {
        Gallery gallery = new Gallery();
        gallery.setPictures(pictures);
        ((DispatcherActivity) callback).openView(GalleryView.class, gallery);
    }
}
