/*
 * Stores a color string in the theme's switchOffColor after passing it through getSafeColorValue;
 * invoke forwards to setSwitchOffColor.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.switchOffColor]
 */
internal class SwitchOffColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setSwitchOffColor(value: String) {
        theme.switchOffColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setSwitchOffColor(value)
}
