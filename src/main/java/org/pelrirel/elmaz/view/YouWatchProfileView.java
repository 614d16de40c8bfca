package org.pelrirel.elmaz.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.ProfileWatchesController;
import org.pelrirel.elmaz.model.EmptyUser;
import org.pelrirel.elmaz.model.User;
import org.pelrirel.elmaz.model.menu.ProfileWatches;
import org.pelrirel.elmaz.util.AppDataUtil;

/**
 * Grid of users whose profiles the user viewed; later pages are appended to the first model.
 */
public class YouWatchProfileView extends
        AbstractRecyclerView<ProfileWatches, User, ProfileWatchesController> {

    @Override
    protected void initUI() {
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        AppDataUtil.updateExtraStatus(model.getAccountType());
    }

    @Override
    protected void updateModel(ProfileWatches model) {
        // The first response becomes the model; later ones only add their users to it.
        if (this.model == null) {
            super.updateModel(model);
        } else {
            AppDataUtil.updateExtraStatus(model.getAccountType());
            List<User> youWatchProfile = model.getYouWatchProfile();
            // A page is appended only when hasNextPage accepts it.
            if (youWatchProfile != null && hasNextPage(youWatchProfile)) {
                this.model.addYourWatches(youWatchProfile);
            }
        }
    }

    @Override
    protected boolean loadOnScroll() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        User item = (User) adapter.getItem(position);
        // Placeholder items have no user to open.
        if (item instanceof EmptyUser) {
            return;
        }
        int userId = item.getUserId();
        controller.openUserProfile(userId);
    }

    @Override
    protected String getViewTitle() {
        return getString(R.string.menu_you_watched);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                Object item = adapter.getItem(position);
                // Placeholder items span both columns; real users take one each.
                return item instanceof EmptyUser ? 2 : 1;
            }
        });
        return gridLayoutManager;
    }

    @Override
    protected void onTitleLeftImageClicked() {
        closeView();
    }

    @Override
    protected List<User> getItems() {
        return model.getYouWatchProfile();
    }

    @Override
    protected ItemRecyclerAdapter createAdapter() {
        return new UserSimpleAdapter(false, false);
    }

    @Override
    public void load() {
        controller.loadYouWatchProfile(getPage());
    }

    @Override
    protected int getTitleBarLeftImageId() {
        return R.drawable.swipe_no;
    }

}
