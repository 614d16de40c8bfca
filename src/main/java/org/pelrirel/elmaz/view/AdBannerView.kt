/*
 * Inflates a banner layout, puts a banner AdView in it and attaches the layout to the given
 * parent. The close button becomes visible only after an ad loads. Tapping it hides both the ad
 * and the button, but the inflated layout stays in the parent.
 */
package org.pelrirel.elmaz.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.pelrirel.elmaz.R
import org.pelrirel.elmaz.util.AdsUtil

class AdBannerView(
    context: Context?,
    parentView: ViewGroup
) : LinearLayout(context, null, 0) {

    init {
        // Inflated with attachToRoot false, then added explicitly at the end of init.
        val view = LayoutInflater.from(context).inflate(
            R.layout.banner_view,
            parentView, false
        )

        // A null context throws here, because AdView needs a Context.
        val adView = AdView(context!!).apply {
            adSize = AdSize.BANNER
            adUnitId = AdsUtil.getAdId(AdsUtil.AdType.BANNER)
        }
        val profileAdView = view.findViewById<RelativeLayout>(R.id.profile_ad_view)
        profileAdView.addView(adView)
        val btnClose = view.findViewById<ImageButton>(R.id.btn_close)

        //load ads into banner
        val adRequest = AdRequest.Builder().build()
        // The listener is set before loadAd so that an early onAdLoaded is not missed.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                btnClose.visibility = View.VISIBLE
            }
        }
        adView.loadAd(adRequest)

        btnClose.setOnClickListener {
            adView.visibility = View.GONE
            btnClose.visibility = View.GONE
        }

        parentView.addView(view)
    }
}
