/*
 * Stores the given string unchanged as the theme's geoAdvertisingIconUrl, with no conversion
 * before the write; invoke forwards to the setter.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.geoAdvertisingIconUrl]
 */
internal class GeoAdvertisingIconUrlSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setGeoAdvertisingIconUrl(value: String) {
        theme.geoAdvertisingIconUrl = value
    }

    override fun invoke(value: String) = setGeoAdvertisingIconUrl(value)
}
