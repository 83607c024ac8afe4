/*
 * Stores a color string in the theme's geoNoticeBackgroundColor after passing it through
 * getSafeColorValue; invoke forwards to the named setter.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.geoNoticeBackgroundColor]
 */
internal class GeoNoticeBackgroundColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setGeoNoticeBackgroundColor(value: String) {
        theme.geoNoticeBackgroundColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setGeoNoticeBackgroundColor(value)
}
