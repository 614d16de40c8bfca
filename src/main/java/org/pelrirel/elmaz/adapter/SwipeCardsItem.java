/*
 * Pairs one user's overview data with an optional photo bitmap for a swipe card; while the bitmap
 * is null, SwipeCardsAdapter shows a placeholder image.
 */
package org.pelrirel.elmaz.adapter;

import android.graphics.Bitmap;

import org.pelrirel.elmaz.model.swipe.UserOverview;

public class SwipeCardsItem {

	public Bitmap getPhotoBitmap() {
		return photoBitmap;
	}

	public void setPhotoBitmap(Bitmap photoBitmap) {
		this.photoBitmap = photoBitmap;
	}

	public UserOverview getUserOverview() {
		return userOverview;
	}

	public void setUserOverview(UserOverview userOverview) {
		this.userOverview = userOverview;
	}

	private UserOverview userOverview;
	private Bitmap photoBitmap;

}
