/*
 * List row holder that adds the banner AdView from the row layout to what UserViewHolder already
 * holds.
 */
package org.pelrirel.elmaz.view;

import android.view.View;

import com.google.android.gms.ads.AdView;

import org.pelrirel.elmaz.R;

public class AdViewHolder extends UserViewHolder {
    protected AdView adView;
    public AdViewHolder(View itemView) {
        super(itemView);
        adView = (AdView) itemView.findViewById(R.id.list_ad_view);
    }
}
