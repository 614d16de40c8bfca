/*
 * Creates a medium rectangle AdView, starts loading an ad into it and adds it straight to the
 * parent, with no close control.
 */
package org.pelrirel.elmaz.view

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.pelrirel.elmaz.util.AdsUtil

class AdMediumRectangleView(
    context: Context?,
    parentView: ViewGroup
) : RelativeLayout(context, null, 0) {

    init {
        // A null context throws here, because AdView needs a Context.
        AdView(context!!).apply {
            adSize = AdSize.MEDIUM_RECTANGLE
            adUnitId = AdsUtil.getAdId(AdsUtil.AdType.MEDIUM_RECTANGLE)
            val adRequest = AdRequest.Builder().build()
            loadAd(adRequest)

            parentView.addView(this)
        }
    }
}
