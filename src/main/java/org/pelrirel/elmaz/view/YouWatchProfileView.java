package org.pelrirel.elmaz.view;

import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.User;
import org.pelrirel.elmaz.model.menu.ProfileWatches;
import org.pelrirel.elmaz.util.AppDataUtil;

/**
 * Grid of users whose profiles the user viewed: the twin of TheyWatchProfileView over the other
 * list; later pages are appended to the first model.
 */
public class YouWatchProfileView extends TheyWatchProfileView {

    @Override
    protected void updateModel(ProfileWatches model) {
        // The first response becomes the model; later ones only add their users to it.
        if (this.model == null) {
            this.model = model;
        } else {
            // Only later pages update the extra status here; the first response skips it.
            AppDataUtil.updateExtraStatus(model.getAccountType());
            List<User> youWatchProfile = model.getYouWatchProfile();
            // A page is appended only when hasNextPage accepts it.
            if (youWatchProfile != null && hasNextPage(youWatchProfile)) {
                this.model.addYourWatches(youWatchProfile);
            }
        }
    }

    @Override
    protected String getViewTitle() {
        return getString(R.string.menu_you_watched);
    }

    @Override
    protected List<User> getItems() {
        // The list of profiles the user viewed, where the parent shows the other list.
        return model.getYouWatchProfile();
    }

    @Override
    public void load() {
        // The page number comes from getPage.
        controller.loadYouWatchProfile(getPage());
    }
}
