/*
 * Stores a color string in the theme's switchOffButtonColor after passing it through
 * getSafeColorValue; invoke forwards to the named setter.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.switchOffButtonColor]
 */
internal class SwitchOffButtonColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setSwitchOffButtonColor(value: String) {
        theme.switchOffButtonColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setSwitchOffButtonColor(value)
}
