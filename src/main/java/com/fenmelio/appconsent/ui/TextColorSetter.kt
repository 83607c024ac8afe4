/*
 * Stores a color string in the theme's textColor after passing it through getSafeColorValue;
 * invoke forwards to setTextColor.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.textColor]
 */
internal class TextColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setTextColor(value: String) {
        theme.textColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setTextColor(value)
}
