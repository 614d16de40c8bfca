/*
 * Paged friends list: load requests the current page from the controller, each reply is merged
 * into the existing model, and tapping a row opens that friend's profile.
 */
package org.pelrirel.elmaz.view;

import android.view.View;

import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.FriendsController;
import org.pelrirel.elmaz.model.User;
import org.pelrirel.elmaz.model.menu.Friends;
import org.pelrirel.elmaz.util.AppDataUtil;

public class FriendsView extends AbstractUserListView<Friends, FriendsController> {

    @Override
    protected String getViewTitle() {
        return getString(R.string.friends);
    }

    @Override
    protected void onTitleLeftImageClicked() {
        // After the base handling, the left title image closes the screen.
        super.onTitleLeftImageClicked();
        closeView();
    }

    @Override
    protected void updateModel(Friends model) {
        // The first reply becomes the model. Later replies only refresh the account type, and they
        // append their friends when the list is non-null and hasNextPage accepts it.
        if (this.model == null) {
            super.updateModel(model);
        } else {
            AppDataUtil.updateExtraStatus(model.getAccountType());

            List<User> newFriends = model.getFriends();
            if (newFriends != null && hasNextPage(newFriends)) {
                this.model.addFriends(newFriends);
            }
        }
    }

    @Override
    protected List<User> getItems() {
        return model.getFriends();
    }

    @Override
    protected void onListItemClick(View v, int position, User user) {
        // The row's user id is passed to the controller to open that profile.
        int friendId = user.getUserId();
        controller.openUserProfile(friendId);
    }

    @Override
    public void load() {
        controller.loadFriends(getPage());
    }

    @Override
    protected int getTitleBarLeftImageId() {
        return R.drawable.swipe_no;
    }

    @Override
    protected boolean loadOnScroll() {
        return true;
    }

}
