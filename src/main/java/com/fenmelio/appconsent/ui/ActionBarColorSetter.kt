/*
 * Stores a color string in the shared theme's actionBarColor after passing it through
 * getSafeColorValue, so the object can be called as a (String) -> Unit.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.actionBarColor]
 */
internal class ActionBarColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setActionBarColor(value: String) {
        theme.actionBarColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setActionBarColor(value)
}
