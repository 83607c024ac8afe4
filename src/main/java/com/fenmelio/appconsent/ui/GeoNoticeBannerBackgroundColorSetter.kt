/*
 * Stores a color string in the theme's geoNoticeBannerBackgroundColor after passing it through
 * getSafeColorValue; invoke forwards to the named setter method.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.geoNoticeBannerBackgroundColor]
 */
internal class GeoNoticeBannerBackgroundColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setGeoNoticeBannerBackgroundColor(value: String) {
        theme.geoNoticeBannerBackgroundColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setGeoNoticeBannerBackgroundColor(value)
}
