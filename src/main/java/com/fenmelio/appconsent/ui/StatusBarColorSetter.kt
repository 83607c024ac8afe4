/*
 * Stores a color string in the theme's statusBarColor after passing it through getSafeColorValue;
 * invoke forwards to setStatusBarColor.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.statusBarColor]
 */
internal class StatusBarColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setStatusBarColor(value: String) {
        theme.statusBarColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setStatusBarColor(value)
}
