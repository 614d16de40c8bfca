/*
 * Shows each SwipeCardsItem as a card built from the item_swipecards layout, with the user's
 * photo, name and a "location, age" line. The adapter keeps its own list reference and creates the
 * ArrayAdapter superclass with no items. getCount and getItem both read that list, so items added
 * through the superclass's own add methods are not counted or shown. Changes made to the list
 * passed in are picked up the next time getCount and getView run.
 */
package org.pelrirel.elmaz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.model.swipe.UserOverview;

public class SwipeCardsAdapter extends ArrayAdapter<SwipeCardsItem> {

	private LayoutInflater inflater;

	public SwipeCardsAdapter(Context context, List<SwipeCardsItem> items) {
		// Resource id 0 is acceptable here because getView inflates the layout itself and never
		// asks the superclass to build a view.
		super(context, 0);
		// The caller's list is kept by reference, so the caller and the adapter share it.
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled card view is reused as it is, and inflation happens only when none is given.
		// The parent is passed with attachToRoot false so that its layout params apply without the
		// view being added to it yet.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_swipecards, parent, false);
		}

		SwipeCardsItem item = getItem(position);

		if (item != null) {
			// Each item must carry a UserOverview, or the text lines below throw. Location and age
			// are joined with a comma, so location "Varna" and age 30 give "Varna, 30".
			UserOverview userOverview = item.getUserOverview();
			ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
			Bitmap bitmap = item.getPhotoBitmap();
			// An item whose bitmap is still null shows the unnamed placeholder drawable instead.
			if (bitmap != null) {
				userPhoto.setImageBitmap(bitmap);
			} else {
				userPhoto.setImageResource(R.drawable.unnamed);
			}
			((TextView) convertView.findViewById(R.id.user_name)).setText(userOverview.getName());
			((TextView) convertView.findViewById(R.id.user_info)).setText(userOverview.getLocation() + ", " + userOverview.getAge());
		}

		return convertView;
	}

	@Override
	public SwipeCardsItem getItem(int position) {
		// The position must lie in 0 to getCount() - 1, or List.get throws
		// IndexOutOfBoundsException.
		return items.get(position);
	}

	private List<SwipeCardsItem> items;
}
