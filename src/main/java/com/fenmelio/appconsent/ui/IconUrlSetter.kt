/*
 * Stores the given string unchanged as the theme's icon URL, with no color or locale handling.
 */
package com.fenmelio.appconsent.ui

internal class IconUrlSetter(
        private val theme: AppConsentTheme
) : (String) -> Unit {
    override fun invoke(value: String) = setIconUrl(value)

    fun setIconUrl(value: String) {
        theme.iconUrl = value
    }
}
