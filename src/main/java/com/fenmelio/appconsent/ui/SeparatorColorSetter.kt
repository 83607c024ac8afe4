/*
 * Passes a color string through AppConsentTheme.getSafeColorValue and stores the result as the
 * theme's separator color.
 */
package com.fenmelio.appconsent.ui

internal class SeparatorColorSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setSeparatorColor(value)

    fun setSeparatorColor(value: String) {
        theme.separatorColor = AppConsentTheme.getSafeColorValue(value)
    }
}
