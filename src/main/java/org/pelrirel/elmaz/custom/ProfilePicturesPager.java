/*
 * Pages through profile photos, each page a full-size image view loaded from a picture string
 * through ImageUtil, all sharing one click listener. A null or empty list shows a placeholder
 * background with no pages instead of going to the base class.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.util.ImageUtil;

public class ProfilePicturesPager extends CustomViewPager<String> {
	private View.OnClickListener listener;

	public ProfilePicturesPager(Context context) {
		super(context);
	}

	public ProfilePicturesPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setItems(List<String> pictures) {
		// Null and empty lists are treated alike: the adapter is detached and items becomes a new
		// empty list before initAdapter runs.
		if (pictures == null || pictures.isEmpty()) {
			viewPager.setBackgroundResource(R.drawable.unnamed);
			viewPager.setAdapter(null);
			items = new ArrayList<String>();
			initAdapter();
		} else {
			super.setItems(pictures);
		}
	}

	@Override
	protected Object instantiateItem(ViewGroup container, int position) {
		String picture = items.get(position);
		ImageView imageView = createImageView();
		ImageUtil.loadPhoto(picture, imageView, context);
		container.addView(imageView);
		// The listener is read when the page is built, so setOnItemClickListener only reaches
		// pages created after it is called.
		imageView.setOnClickListener(listener);
		return imageView;
	}

	private ImageView createImageView() {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the photo to fill the page without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
