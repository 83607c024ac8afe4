package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.ui.di.UIInjector

/**
 * Function returning the [AppConsentTheme] provided by [UIInjector]
 */
internal object AppConsentThemeProvider : () -> AppConsentTheme {

    /**
     * Asks UIInjector on every call; this object keeps no theme of its own.
     */
    override fun invoke(): AppConsentTheme =
        UIInjector.provideAppConsentTheme()
}
