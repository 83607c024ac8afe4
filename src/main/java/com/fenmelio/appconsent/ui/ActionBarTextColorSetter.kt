/*
 * Stores a color string in the theme's actionBarTextColor after passing it through
 * getSafeColorValue; invoke forwards to the named setter.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.actionBarTextColor]
 */
internal class ActionBarTextColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setActionBarTextColor(value: String) {
        theme.actionBarTextColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setActionBarTextColor(value)
}
