package org.pelrirel.elmaz.view;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;

import java.util.Collection;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.EmptyUser;
import org.pelrirel.elmaz.model.User;
import org.pelrirel.elmaz.util.ImageUtil;

/**
 * User cells with photo, name, "location, age" and an online mark. With ads, an EmptyUser
 * placeholder follows every USERS_PER_AD users and is drawn as an ad row.
 */
public class UserSimpleAdapter extends ItemRecyclerAdapter<User, UserViewHolder> {

    private static final int USERS_PER_AD = 10;

    private boolean isBlurred;
    private boolean hasAds;

    public UserSimpleAdapter(boolean isBlurred, boolean hasAds) {
        this.isBlurred = isBlurred;
        this.hasAds = hasAds;
    }

    @Override
    public void addAll(Collection<User> users) {
        // Worked numbers: the 10th user brings the size to 10, 10 % 11 == 10, so a placeholder
        // goes at index 10. The 20th user brings it to 21, so the next goes at 21. Counting mItems
        // keeps the spacing across addAll calls.
        for (User user : users) {
            add(user);
            // Each block is USERS_PER_AD users and one placeholder.
            if (hasAds && mItems.size() % (USERS_PER_AD + 1) == USERS_PER_AD) {
                add(new EmptyUser());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout id, which createViewHolder and updateViewHolder compare
        // against.
        return getItem(position) instanceof EmptyUser ? R.layout.item_user_ad : R.layout.item_user;
    }

    @Override
    protected UserViewHolder createViewHolder(View v, int viewType) {
        if (viewType == R.layout.item_user_ad) {
            AdViewHolder holder = new AdViewHolder(v);
            // The ad loads once, when the holder is made; binding never reloads it.
            holder.adView.loadAd(new AdRequest.Builder().build());
            return holder;
        }
        return new UserViewHolder(v);
    }

    @Override
    protected void updateViewHolder(User user, UserViewHolder holder, int viewType) {
        if (viewType == R.layout.item_user_ad) {
            // An ad row holds an EmptyUser and has no user fields to fill.
            return;
        }
        holder.name.setText(user.getName());
        // For example "Paris, 27"; %d follows the default locale.
        holder.info.setText(String.format("%s, %d", user.getLocation(), user.getAge()));
        // GONE rather than INVISIBLE, and set in both cases, so a recycled cell never keeps the
        // last user's mark.
        holder.online.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);

        Context context = holder.itemView.getContext();
        String photo = user.getPhoto();
        if (photo != null) {
            ImageUtil.loadBigThumbnail(photo, holder.photo, context, null, isBlurred);
        } else {
            // A recycled cell may still be loading the previous user's photo.
            Picasso.with(context).cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.unnamed);
        }
    }
}
