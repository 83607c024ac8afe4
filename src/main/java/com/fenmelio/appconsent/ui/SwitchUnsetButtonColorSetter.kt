/*
 * Stores a color string in the theme's switchUnsetButtonColor after passing it through
 * getSafeColorValue; invoke forwards to the named setter.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.switchUnsetButtonColor]
 */
internal class SwitchUnsetButtonColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setSwitchUnsetButtonColor(value: String) {
        theme.switchUnsetButtonColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setSwitchUnsetButtonColor(value)
}
