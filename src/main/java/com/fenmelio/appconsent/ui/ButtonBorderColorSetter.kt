/*
 * Sets the theme's button border color from a color string and gives the button text the same
 * color.
 */
package com.fenmelio.appconsent.ui

internal class ButtonBorderColorSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setButtonBorderColor(value)

    fun setButtonBorderColor(value: String) {
        theme.buttonBorderColor = AppConsentTheme.getSafeColorValue(value)
        // Reads the field just assigned, so text color always equals the border color after this
        // call.
        theme.buttonTextColor = theme.buttonBorderColor
    }
}
