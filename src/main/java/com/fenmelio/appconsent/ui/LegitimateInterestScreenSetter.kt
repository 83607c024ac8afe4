/*
 * Copies a Boolean flag unchanged onto the theme's legitimateInterestScreen field, usable as a
 * (Boolean) -> Unit callback.
 */
package com.fenmelio.appconsent.ui

internal class LegitimateInterestScreenSetter(
        private val theme: AppConsentTheme
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = setLegitimateInterestScreen(value)

    fun setLegitimateInterestScreen(value: Boolean) {
        theme.legitimateInterestScreen = value
    }
}
