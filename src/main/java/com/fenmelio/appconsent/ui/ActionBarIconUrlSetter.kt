/*
 * Stores the given string unchanged as the theme's actionBarIconUrl; unlike the color setters, it
 * does no conversion before the write.
 */
package com.fenmelio.appconsent.ui

/**
 * see [AppConsentTheme.actionBarIconUrl]
 */
internal class ActionBarIconUrlSetter(private val theme: AppConsentTheme) : (String) -> Unit {
    fun setActionBarIconUrl(value: String) {
        theme.actionBarIconUrl = value
    }

    override fun invoke(value: String) = setActionBarIconUrl(value)
}
