/*
 * Resolves the text for the held locale from a TranslatableText list through
 * AppConsentTheme.getTextValue and stores it as the theme's configure button text.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

internal class ButtonConfigureTextSetter(
        private val theme: AppConsentTheme,
        private val remoteTheme: RemoteTheme,
        private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    override fun invoke(value: List<TranslatableText>) = setButtonConfigureText(value)

    fun setButtonConfigureText(value: List<TranslatableText>) {
        // A null result keeps the current text, so an unmatched list leaves the earlier value in
        // place.
        theme.buttonConfigureText =
                AppConsentTheme.getTextValue(value, locale) ?: theme.buttonConfigureText
    }
}
