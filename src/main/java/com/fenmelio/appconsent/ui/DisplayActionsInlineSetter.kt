/*
 * Copies a Boolean flag unchanged onto the theme's displayActionsInline field, usable as a
 * (Boolean) -> Unit.
 */
package com.fenmelio.appconsent.ui

internal class DisplayActionsInlineSetter(
        private val theme: AppConsentTheme
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = setDisplayActionsInline(value)

    fun setDisplayActionsInline(value: Boolean) {
        theme.displayActionsInline = value
    }
}
