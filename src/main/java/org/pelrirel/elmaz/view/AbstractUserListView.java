/*
 * Binds User objects into rows of a fixed row layout for the paged ListView, filling in the name,
 * status, location with age, online and VIP markers, and a thumbnail.
 */
package org.pelrirel.elmaz.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.IOController;
import org.pelrirel.elmaz.model.User;
import org.pelrirel.elmaz.util.ImageUtil;

public abstract class AbstractUserListView<M extends Serializable, C extends IOController>
    extends AbstractListView<M, User, C> {

    @Override
    protected void prepareItem(View itemView, int position, User user) {
        // Every id looked up here must exist in the layout returned by getListItemLayoutId,
        // because the results are used without null checks.
        TextView nameView = (TextView) itemView.findViewById(R.id.list_user_name);
        nameView.setText(user.getName());

        TextView statusView = (TextView) itemView.findViewById(R.id.list_user_status);
        statusView.setText(user.getStatus());

        TextView locationView = (TextView) itemView.findViewById(R.id.list_user_location);
        // For example, location "Berlin" and age 30 give "Berlin, 30".
        String locationAge = String.format("%s, %d", user.getLocation(), user.getAge());
        locationView.setText(locationAge);

        ImageView onlineIndicator = (ImageView) itemView.findViewById(R.id.list_user_online);
        // Both visibility states are set on every call because rows are reused; setting only
        // VISIBLE would leave a previous user's marker on the row. GONE also removes the marker's
        // space from the layout.
        int onlineIndicatorVisibility = user.isOnline() ? View.VISIBLE : View.GONE;
        onlineIndicator.setVisibility(onlineIndicatorVisibility);

        ImageView vipIndicator = (ImageView) itemView.findViewById(R.id.list_user_vip);
        int vipIndicatorVisibility = user.isVip() ? View.VISIBLE : View.GONE;
        vipIndicator.setVisibility(vipIndicatorVisibility);

        ImageView thumbnailView = (ImageView) itemView.findViewById(R.id.list_user_thumbnail);
        ImageUtil.loadThumbnail(user.getThumbnail(), thumbnailView, context);
    }

    @Override
    protected int getListItemLayoutId() {
        return R.layout.item_list_user;
    }


}
