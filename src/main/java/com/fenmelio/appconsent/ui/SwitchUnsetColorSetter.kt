/*
 * Stores a color string in the theme's switchUnsetColor after passing it through
 * getSafeColorValue; invoke forwards to setSwitchUnsetColor.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.switchUnsetColor]
 */
internal class SwitchUnsetColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setSwitchUnsetColor(value: String) {
        theme.switchUnsetColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setSwitchUnsetColor(value)
}
