/*
 * Passes a color string through AppConsentTheme.getSafeColorValue and stores the result as the
 * theme's banner title color.
 */
package com.fenmelio.appconsent.ui

internal class BannerTitleColorSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setBannerTitleColor(value)

    fun setBannerTitleColor(value: String) {
        theme.bannerTitleColor = AppConsentTheme.getSafeColorValue(value)
    }
}
