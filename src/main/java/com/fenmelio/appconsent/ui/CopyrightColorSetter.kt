package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.copyrightColor]
 */
internal class CopyrightColorSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setCopyrightColor(value: String) {
        // Writes to the theme given at construction and returns nothing.
        theme.copyrightColor = AppConsentTheme.getSafeColorValue(value)
    }

    override fun invoke(value: String) = setCopyrightColor(value)
}
