/*
 * Paged two-column grid of the users who like the current profile; tapping one opens that user's
 * profile. The first LikeResults becomes the model, and later pages are appended to it through
 * addTheirLikes when hasNextPage accepts them. Each model update also passes the account type to
 * AppDataUtil.updateExtraStatus. EmptyUser entries fill a whole row and ignore taps.
 */
package org.pelrirel.elmaz.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.LikesController;
import org.pelrirel.elmaz.model.EmptyUser;
import org.pelrirel.elmaz.model.User;
import org.pelrirel.elmaz.model.likes.LikeResults;
import org.pelrirel.elmaz.util.AppDataUtil;

public class LikesView extends AbstractRecyclerView<LikeResults, User, LikesController> implements MainView {

    @Override
    protected void updateUI() {
        super.updateUI();
        AppDataUtil.updateExtraStatus(model.getAccountType());
    }

    @Override
    protected void updateModel(LikeResults model) {
        if (this.model == null) {
            super.updateModel(model);
        } else {
            AppDataUtil.updateExtraStatus(model.getAccountType());
            List<User> theirLikes = model.getTheyLikeProfile();
            // A null list, or one that hasNextPage rejects, is dropped, even though the extra
            // status above has already been updated.
            if (theirLikes != null && hasNextPage(theirLikes)) {
                this.model.addTheirLikes(theirLikes);
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        User user = (User) adapter.getItem(position);

        if (user instanceof EmptyUser) {
            // Placeholder rows are not real users and open nothing.
            return;
        }

        int id = user.getUserId();
        controller.openUserProfile(id);
    }

    @Override
    protected String getViewTitle() {
        return getString(R.string.likes);
    }

    @Override
    protected List<User> getItems() {
        return model.getTheyLikeProfile();
    }

    @Override
    protected ItemRecyclerAdapter createAdapter() {
        return new UserSimpleAdapter(false, false);
    }

    @Override
    public void load() {
        controller.loadTheirLikes(getPage());
    }

    @Override
    public void onViewDisplayed() {
        // Clears the loading flag each time the view is shown, and requests the first page only
        // while no model has arrived.
        isLoading = false;
        if (model == null) {
            loadNextPage();
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An EmptyUser takes both spans, a full row; each real user takes one of the two
                // columns.
                Object user = adapter.getItem(position);
                if (user instanceof EmptyUser) {
                    return 2;
                }

                return 1;
            }
        });

        return gridLayoutManager;
    }

    @Override
    protected boolean loadOnScroll() {
        return true;
    }
}
