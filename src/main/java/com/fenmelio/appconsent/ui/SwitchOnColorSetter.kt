/*
 * Stores a color string in the theme's switchOnColor after passing it through getSafeColorValue;
 * invoke forwards to setSwitchOnColor.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.switchOnColor]
 */
internal class SwitchOnColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setSwitchOnColor(value: String) {
        theme.switchOnColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setSwitchOnColor(value)
}
