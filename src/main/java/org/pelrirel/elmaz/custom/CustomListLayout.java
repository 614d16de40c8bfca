/*
 * A vertical list container. Each added item is made clickable and given the theme's
 * selectableItemBackground, so it shows the standard press feedback.
 */
package org.pelrirel.elmaz.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.util.VersionUtil;

public class CustomListLayout extends LinearLayout {
	
	public CustomListLayout(Context context) {
		super(context);
		init(context);
	}

	public CustomListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
	}

	public void addItem(View item) {
		item.setClickable(true);
		setItemBackground(item);
		addView(item);
	}

	public void setItemBackground(View item) {
		VersionUtil.setBackgroundDrawable(item, getSelectableBackgroundDrawable());
	}

	private Drawable getSelectableBackgroundDrawable() {
		int[] attrs = {R.attr.selectableItemBackground};
		// Resolved from the context's theme. The drawable is read before recycle returns the
		// TypedArray.
		TypedArray ta = getContext().obtainStyledAttributes(attrs);
		Drawable drawable = ta.getDrawable(0);
		ta.recycle();
		return drawable;
	}
}
