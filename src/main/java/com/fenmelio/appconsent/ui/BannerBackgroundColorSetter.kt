/*
 * Stores a color string as the shared theme's banner background, after passing it through
 * AppConsentTheme.getSafeColorValue.
 */
package com.fenmelio.appconsent.ui

internal class BannerBackgroundColorSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setBannerBackgroundColor(value)

    fun setBannerBackgroundColor(value: String) {
        theme.bannerBackgroundColor = AppConsentTheme.getSafeColorValue(value)
    }
}
