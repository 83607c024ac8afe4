/*
 * Supplies the AppConsent theme from UIInjector each time it is invoked, for use as a lazy
 * initializer.
 */
package com.fenmelio.appconsent.ui.ui.consentable.detail

import com.fenmelio.appconsent.ui.AppConsentTheme
import com.fenmelio.appconsent.ui.di.UIInjector

internal object ThemeProvider : () -> AppConsentTheme {
    override fun invoke(): AppConsentTheme {
        return UIInjector.provideAppConsentTheme()
    }
}
