/*
 * Chooses the held locale's text from the translations through getTextValue and writes it to the
 * theme's buttonRefineByPartner. invoke forwards to setButtonRefineByPartner.
 */
package com.fenmelio.appconsent.ui

import com.fenmelio.appconsent.core.model.RemoteTheme
import com.fenmelio.appconsent.core.model.TranslatableText
import java.util.Locale

/**
 * see [AppConsentTheme.buttonRefineByPartner]
 */
internal class ButtonRefineByPartnerSetter(
    private val theme: AppConsentTheme,
    private val remoteTheme: RemoteTheme,
    private val locale: Locale
) : (List<TranslatableText>) -> Unit {
    fun setButtonRefineByPartner(value: List<TranslatableText>) {
        // If getTextValue returns null, the elvis keeps the value that buttonRefineByPartner
        // already holds instead of clearing it.
        theme.buttonRefineByPartner = AppConsentTheme.getTextValue(value, locale) ?: theme.buttonRefineByPartner
    }

    override fun invoke(value: List<TranslatableText>) = setButtonRefineByPartner(value)
}
