/*
 * Stores a color string in the theme's switchOnButtonColor after passing it through
 * getSafeColorValue; invoke forwards to the named setter.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.switchOnButtonColor]
 */
internal class SwitchOnButtonColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setSwitchOnButtonColor(value: String) {
        theme.switchOnButtonColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setSwitchOnButtonColor(value)
}
