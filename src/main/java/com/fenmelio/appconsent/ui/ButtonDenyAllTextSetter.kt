/*
 * Resolves the text for the held locale from a TranslatableText list through
 * AppConsentTheme.getTextValue and stores it as the theme's deny-all button text.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

internal class ButtonDenyAllTextSetter(
        private val theme: AppConsentTheme,
        private val remoteTheme: RemoteTheme,
        private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    override fun invoke(value: List<TranslatableText>) = setButtonDenyAllText(value)

    fun setButtonDenyAllText(value: List<TranslatableText>) {
        // A null result keeps the current text, so an unmatched list leaves the earlier value in
        // place.
        theme.buttonDenyAllText =
                AppConsentTheme.getTextValue(value, locale) ?: theme.buttonDenyAllText
    }
}
