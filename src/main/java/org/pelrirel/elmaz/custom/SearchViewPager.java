/*
 * Pages through search result cards for users, backed by a private PagerAdapter that the view
 * creates for itself. setItems hands the list to the adapter and calls notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, every existing page is then destroyed and rebuilt
 * from the new list. Each card shows a photo or a placeholder, the name, and "location, age", and
 * a click passes that card's user to the registered listener.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.User;
import org.pelrirel.elmaz.util.ImageUtil;

public class SearchViewPager extends ViewPager {

    public interface OnItemClickListener {
        public void onItemClick(User user);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private SearchPagerAdapter adapter;
    private OnItemClickListener listener;

    public SearchViewPager(Context context) {
        super(context);
        init(context);
    }


    public SearchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Keeps two pages alive on each side of the current one, so up to five cards exist at
        // once.
        setOffscreenPageLimit(2);
        adapter = new SearchPagerAdapter(context);
        setAdapter(adapter);
    }

    public void setItems(List<User> users) {
        // The adapter keeps the list itself, not a copy; changing the list later without calling
        // setItems again leaves the page count out of step with it.
        adapter.setItems(users);
        adapter.notifyDataSetChanged();
    }

    public int getItemsCount() {
        // Unlike getCount, this reads the list directly, so setItems must first have been called
        // with a non-null list.
        return adapter.items.size();
    }

    private class SearchPagerAdapter extends PagerAdapter {
        List<User> items;
        LayoutInflater inflater;

        public SearchPagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<User> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The card is inflated without a parent and is attached by addView below.
            View itemView = inflater.inflate(R.layout.item_search_view_pager, null);
            final User user = items.get(position);

            ImageView photo = (ImageView) itemView.findViewById(R.id.user_photo);
            String photoUrl = user.getPhoto();
            if(photoUrl != null) {
                ImageUtil.loadPhoto(photoUrl, photo, getContext());
            } else {
                photo.setBackgroundResource(R.drawable.unnamed);
            }
            ((TextView) itemView.findViewById(R.id.user_name)).setText(user.getName());
            ((TextView) itemView.findViewById(R.id.user_info)).setText(String.format("%s, %d",user.getLocation(),user.getAge()) );
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read on each click, so it must be set before any card can be
                    // clicked.
                    listener.onItemClick(user);
                }
            });
            container.addView(itemView);

            return itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of reusing
            // them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so a page matches only itself.
            return view == object;
        }
    }
}
