/*
 * Maps each ad format to the ad unit id that the ad views assign to their AdView. getAdId switches
 * over AdType with no else branch, so adding an enum value requires adding a branch.
 */
package org.pelrirel.elmaz.util

object AdsUtil {
    private const val PROD_INTERSTITIAL_AD_ID = "<INTERSTITIAL_AD_UNIT_ID>"
    private const val PROD_BANNER_AD_ID = "<BANNER_AD_UNIT_ID>"
    private const val PROD_MEDIUM_RECTANGLE_AD_ID = "<MEDIUM_RECTANGLE_AD_UNIT_ID>"

    private const val TEST_INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/1033173712"
    private const val TEST_BANNER_AD_ID = "ca-app-pub-3940256099942544/6300978111"
    private const val TEST_MEDIUM_RECTANGLE_AD_ID = "ca-app-pub-3940256099942544/6300978111"

    fun getAdId(adType: AdType): String {
        return when (adType) {
            AdType.INTERSTITIAL -> PROD_INTERSTITIAL_AD_ID
            AdType.BANNER -> PROD_BANNER_AD_ID
            AdType.MEDIUM_RECTANGLE -> PROD_MEDIUM_RECTANGLE_AD_ID
        }
    }

    /**
     * Ad formats the views request; each one has its own branch in getAdId.
     */
    enum class AdType {
        INTERSTITIAL,
        BANNER,
        MEDIUM_RECTANGLE
    }
}
