/*
 * Passes a color string through AppConsentTheme.getSafeColorValue and stores the result as the
 * theme's button background color.
 */
package com.fenmelio.appconsent.ui

internal class ButtonBackgroundColorSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setButtonBackgroundColor(value)

    fun setButtonBackgroundColor(value: String) {
        theme.buttonBackgroundColor = AppConsentTheme.getSafeColorValue(value)
    }
}
